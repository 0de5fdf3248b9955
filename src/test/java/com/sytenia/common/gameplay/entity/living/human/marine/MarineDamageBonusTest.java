/*
 * Registers creeper-bodied entity types under the avp_alien and avp_predator namespaces and has a
 * marine deal a 4-point mob attack to one of each. It reads the health each victim loses: 6 for
 * drone, 8 for yautja and 4 for predator_dog. The scaling therefore depends on more than the
 * namespace.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.common.registry.init.HumanEntityTypes;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

/** A marine's hits on the alien mod's creatures count half again, on a yautja double, others plain. */
class MarineDamageBonusTest {

    /** A creature type as the alien or predator mod would register it (those mods are not here). */
    private static EntityType<Creeper> otherModType(String namespace, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        // Reuses a type that is already registered, so a second call with the same id does not
        // register it again.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            return (EntityType<Creeper>) BuiltInRegistries.ENTITY_TYPE.get(id);
        }
        EntityType<Creeper> type = EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F).build(id.toString());
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
        // Gives mobs of the new type the creeper's attributes, so each victim starts with the
        // creeper's 20 health.
        DefaultAttributes.put(type, Creeper.createAttributes().build());
        return type;
    }

    /**
     * Returns health before minus health after, so a hit of 20 or more would read as 20. The
     * largest expected result, 8, stays well inside the creeper's 20 health.
     */
    private static float hitBy(Marine marine, EntityType<Creeper> type, ServerLevel level, double x) {
        Creeper victim = type.create(level);
        // Each call passes its own x, so the victims stand a block apart beside the marine at
        // (4200, 100, 4200).
        victim.setPos(x, 100, 4200);
        level.addFreshEntity(victim);
        float before = victim.getHealth();
        victim.hurt(level.damageSources().mobAttack(marine), 4.0F);
        victim.discard();
        return before - victim.getHealth();
    }

    @Test
    void marineHitsOnAliensAndYautjaAreScaled() {
        ServerLevel level = StandInStart.boot().overworld();
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        marine.setPos(4200, 100, 4200);
        level.addFreshEntity(marine);

        assertEquals(6.0F, hitBy(marine, otherModType("avp_alien", "drone"), level, 4201), 0.01F);
        assertEquals(8.0F, hitBy(marine, otherModType("avp_predator", "yautja"), level, 4202), 0.01F);
        assertEquals(4.0F, hitBy(marine, otherModType("avp_predator", "predator_dog"), level, 4203), 0.01F);
        marine.discard();
    }
}
