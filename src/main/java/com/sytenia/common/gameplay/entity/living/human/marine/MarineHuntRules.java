/*
 * Classifies living entities for marine targeting at two strengths. isHuntedOnSight adds the
 * marines' hated tag to generic hostility and honours their ignore tag, while
 * isHostileForTargeting uses generic hostility alone and disregards the ignore tag. Both first
 * exclude players, humans, owned entities, calm neutral mobs and carried-off captives.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;
import com.sytenia.compatibility.avp_alien.AlienCaptives;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

public final class MarineHuntRules {
    /**
     * Common convention tag "c:bosses", so any entity type in it counts as hostile even when it is
     * neither an Enemy nor in the MONSTER category.
     */
    private static final TagKey<EntityType<?>> CONVENTION_BOSSES = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses")
    );

    private MarineHuntRules() {
        throw new UnsupportedOperationException();
    }

    public static boolean isHuntedOnSight(final LivingEntity entity) {
        if (isExcluded(entity, true)) return false;
        // A hated-tag entity is hunted even when it is not generically hostile.
        return entity.getType().is(HumanEntityTypeTags.HATED_BY_MARINES) || isGenericallyHostile(entity);
    }

    public static boolean isHostileForTargeting(final LivingEntity entity) {
        return !isExcluded(entity, false) && isGenericallyHostile(entity);
    }

    private static boolean isGenericallyHostile(final LivingEntity entity) {
        return entity instanceof Enemy
                || entity.getType().getCategory() == MobCategory.MONSTER
                || entity.getType().is(CONVENTION_BOSSES);
    }

    /**
     * The flag decides whether the IGNORED_BY_MARINES tag excludes the entity; targeting passes
     * false so tagged monsters can still be fought.
     */
    private static boolean isExcluded(final LivingEntity entity, final boolean includeMarineIgnored) {
        if (entity instanceof Player || entity instanceof AbstractHuman) return true;
        if (includeMarineIgnored && entity.getType().is(HumanEntityTypeTags.IGNORED_BY_MARINES)) return true;
        // Owned only when an owner UUID is set, so an untamed tamable mob is not excluded here.
        if (entity instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) return true;
        // Neutral mobs become targets only while angry.
        if (entity instanceof NeutralMob neutral && !neutral.isAngry()) return true;
        return AlienCaptives.isCarriedOff(entity);
    }
}
