package com.sytenia.common.gameplay.entity.living.human.colonist;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A colonist's occupation. This interface is open: more professions can be
 * added by calling {@link ColonistProfessions#register}.
 */
public interface ColonistProfession {

    /** The profession's id. */
    ResourceLocation id();

    /** Whether the given block is the workstation this profession uses. */
    boolean isWorkstation(BlockState state);

    /** The profession's title. */
    Component title();

    /** The uniform this profession wears, by equipment slot. */
    Map<EquipmentSlot, ItemStack> outfit();

    /** The profession's trade list. */
    MerchantOffers createOffers(ColonistEntity colonist);

    /** Fired after a completed trade. */
    default void onTrade(ColonistEntity colonist, MerchantOffer offer) {
    }

    /** Game-time ticks between stock refills. Half an in-game day by default. */
    default int restockIntervalTicks() {
        // 12000 ticks is half of the 24000-tick day. Override this for a faster or slower refill.
        return 12000;
    }
}
