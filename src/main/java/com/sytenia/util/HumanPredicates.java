/*
 * Decides whether an entity can suffer radiation: only living, alive, non-invulnerable entities
 * outside the radiation-resistant type tag qualify, and a full armor set matching the
 * resistant-armor tag still exempts them.
 */
package com.sytenia.util;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;
import com.sytenia.common.registry.tag.HumanItemTags;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class HumanPredicates {
    public static boolean canBeIrradiated(Entity entity) {
        if (entity instanceof LivingEntity livingEntity
                && !livingEntity.getType().is(HumanEntityTypeTags.RADIATION_RESISTANT)
                && !BLibEntityPredicates.isInvulnerable(livingEntity)
                && livingEntity.isAlive()) {
            boolean hasFullRadiationResistantArmor = BLibEntityPredicates.hasFullArmorSetMatching(livingEntity,
                    itemStack -> itemStack.is(HumanItemTags.RADIATION_RESISTANT_ARMORS));
            return !hasFullRadiationResistantArmor;
        }

        // Non-living, dead, invulnerable or tag-resistant entities are never irradiated.
        return false;
    }
}
