package com.sytenia.common.gameplay.entity.living.human.marine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.mixin.EntityWaterAccessor;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

/** Section 13's mixins apply: the marine damage bonus leaves other victims alone, and the water accessor sets the flag. */
class MarineMixinsTest {

    @Test
    void marineHitsAVanillaMobForPlainDamageAndTheWaterFlagCanBeSet() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        Creeper creeper = EntityType.CREEPER.create(level);
        marine.setPos(0, 100, 0);
        creeper.setPos(1, 100, 0);
        level.addFreshEntity(marine);
        level.addFreshEntity(creeper);
        float before = creeper.getHealth();

        creeper.hurt(level.damageSources().mobAttack(marine), 4.0F);
        assertEquals(before - 4.0F, creeper.getHealth(), 0.01F, "no bonus outside the alien and predator mods");

        ((EntityWaterAccessor) creeper).avp_human$setWasTouchingWater(true);
        assertTrue(creeper.isInWater());
        marine.discard();
        creeper.discard();
    }
}
