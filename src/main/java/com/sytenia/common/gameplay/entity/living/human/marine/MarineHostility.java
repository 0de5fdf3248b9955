package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.gameplay.entity.living.human.soldier.HumanFactionRelations;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * When marines stop treating one another as allies.
 */
public final class MarineHostility {

    private MarineHostility() {
        throw new UnsupportedOperationException();
    }

    /**
     * The alliance is broken between marines of hostile factions, and between two entities one of
     * which last got hurt by the other.
     */
    public static boolean hasBrokenAlliance(Entity a, Entity b) {
        if (HumanFactionRelations.areHostile(a, b)) {
            return true;
        }
        return a instanceof LivingEntity la && la.getLastHurtByMob() == b
                || b instanceof LivingEntity lb && lb.getLastHurtByMob() == a;
    }
}
