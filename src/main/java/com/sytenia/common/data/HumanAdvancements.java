package com.sytenia.common.data;

import com.sytenia.HumanResources;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's advancements that code grants directly (their criteria are "impossible" triggers in
 * data/avp_human/advancement).
 */
public final class HumanAdvancements {
    /** An empty canister filled up to its eight buckets. */
    public static final Grant FILL_CANISTER = new Grant(HumanResources.location("fill_canister"));
    /** A player who milked themselves with an empty bucket. */
    public static final Grant SELF_MILKER = new Grant(HumanResources.location("self_milker"));

    private HumanAdvancements() {}

    /** An advancement by id, granted whole: every criterion not yet met is awarded. */
    public record Grant(ResourceLocation id) {
        public void grant(ServerPlayer player) {
            AdvancementHolder holder = player.getServer().getAdvancements().get(id);
            // Without its data file the advancement does not exist and nothing is granted.
            if (holder == null) return;
            for (String criterion : player.getAdvancements().getOrStartProgress(holder).getRemainingCriteria()) {
                player.getAdvancements().award(holder, criterion);
            }
        }
    }
}
