package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.fabrication.Faction;

import net.minecraft.world.entity.player.Player;

/**
 * Whether a soldier will work for a player at all: only USCM soldiers can be hired.
 */
public final class SoldierHiring {

    /** Translation key of the refusal message. */
    public static final String CONTRACT_ONLY = "message.avp_human.soldier.contract_only";

    private SoldierHiring() {
    }

    /**
     * Only the soldier's faction decides. A WY soldier, for example, is always refused.
     */
    public static boolean canHire(Marine soldier, Player player) {
        return soldier.faction() == Faction.USCM;
    }
}
