package com.sytenia.common.gameplay.entity.living.human.colonist;

import com.sytenia.common.registry.init.HumanFabrication;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;

/**
 * Shared trade-building blocks for colonist professions.
 */
public final class ColonistTrades {

    /** Trade uses before restock. */
    private static final int MAX_USES = 16;

    /** The Weyland-Yutani License costs this many diamonds. */
    private static final int LICENSE_DIAMONDS = 32;

    private ColonistTrades() {
    }

    /**
     * Appends the Weyland-Yutani faction license, sold for diamonds.
     */
    public static void addWyLicense(MerchantOffers offers) {
        // The offer is 32 diamonds for one license, with 16 uses and 30 merchant XP. A price
        // multiplier of 0 keeps demand from moving the price.
        offers.add(new MerchantOffer(
                new ItemCost(Items.DIAMOND, LICENSE_DIAMONDS),
                new ItemStack((ItemLike) HumanFabrication.WY_FACTION_LICENSE.get()),
                MAX_USES,
                30,
                0.0F
        ));
    }
}
