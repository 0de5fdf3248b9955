/*
 * Holds the commissary trader's offers for levels 1 to 5, one list per level. Each entry is a
 * lambda that ignores the trading entity and the random source and builds a new, fixed
 * MerchantOffer every time it is called. The arguments are the cost, the result, the maximum uses,
 * the experience the trader gains per trade, and the price multiplier. Most levels sell mod gear
 * for emeralds and also buy back a bulk material for emeralds.
 */
package com.sytenia.common.data;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Only static lists are declared here; the choice of level list for a trader's level is made by
 * whatever code reads these fields.
 */
public class CommissaryTradeLevels {
    /**
     * Four offers. The first, for example, gives 6 cornbread for 1 emerald, can be used 12 times
     * before restocking, grants 2 trader experience, and has its price scaled by 0.02. The last
     * offer is a buy-back: 16 gunpowder for 4 emeralds.
     */
    public static List<VillagerTrades.ItemListing> LEVEL_1 = List.of(
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 1),
                    new ItemStack(HumanItems.CORNBREAD.get(), 6),
                    12, 2, 0.02f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 1),
                    new ItemStack(HumanItems.SMALL_BULLET.get(), 8),
                    4,  7, 0.04f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 2),
                    new ItemStack(HumanItems.MEDIUM_BULLET.get(), 16),
                    3,  12, 0.09f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.GUNPOWDER, 16),
                    new ItemStack(Items.EMERALD, 4),
                    3,  12, 0.09f));
    /**
     * Three offers: the camo helmet and chestplate for 5 and 8 emeralds, plus a buy-back of 12
     * clay balls for 2 emeralds.
     */
    public static List<VillagerTrades.ItemListing> LEVEL_2 = List.of(
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 5),
                    new ItemStack(HumanArmorItems.TACTICAL_CAMO_HELMET.get(), 1),
                    4,  7, 0.04f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.CLAY_BALL, 12),
                    new ItemStack(Items.EMERALD, 2),
                    3,  12, 0.09f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 8),
                    new ItemStack(HumanArmorItems.TACTICAL_CAMO_CHESTPLATE.get(), 1),
                    3,  12, 0.09f));
    /**
     * Three offers: a pistol blueprint, the camo leggings, and a buy-back of 8 steel ingots for 8
     * emeralds.
     */
    public static List<VillagerTrades.ItemListing> LEVEL_3 = List.of(
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 15),
                    new ItemStack(HumanItems.BLUEPRINT_M88MOD4_COMBAT_PISTOL.get(), 1),
                    4,  7, 0.04f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 10),
                    new ItemStack(HumanArmorItems.TACTICAL_CAMO_LEGGINGS.get(), 1),
                    3,  12, 0.09f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(HumanItems.STEEL_INGOT.get(), 8),
                    new ItemStack(Items.EMERALD, 8),
                    3,  12, 0.09f));
    /**
     * Three offers: the camo boots, a battle-rifle blueprint, and a buy-back of 12 brass ingots
     * for 10 emeralds.
     */
    public static List<VillagerTrades.ItemListing> LEVEL_4 = List.of(
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 8),
                    new ItemStack(HumanArmorItems.TACTICAL_CAMO_BOOTS.get(), 1),
                    4,  7, 0.04f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 10),
                    new ItemStack(HumanItems.BLUEPRINT_M4RA_BATTLE_RIFLE.get(), 1),
                    3,  12, 0.09f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(HumanItems.BRASS_INGOT.get(), 12),
                    new ItemStack(Items.EMERALD, 10),
                    3,  12, 0.09f));
    /**
     * Five offers, the most of any level. The skin-kit result is built by SkinKitItem.of instead
     * of a plain ItemStack. The license offer costs 32 diamonds, allows 12 uses, grants 30
     * experience and has a multiplier of 0, so demand and reputation do not move its price.
     */
    public static List<VillagerTrades.ItemListing> LEVEL_5 = List.of(
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 25),
                    new ItemStack(HumanBlocks.SENTRY_TURRET.get(), 1),
                    4,  7, 0.04f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 10),
                    new ItemStack(HumanItems.GRENADE.get(), 3),
                    3,  12, 0.09f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 50),
                    new ItemStack(HumanItems.BLUEPRINT_M6B_ROCKET_LAUNCHER.get(), 1),
                    3,  12, 0.09f),
            // A USCM skin kit.
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.EMERALD, 12),
                    SkinKitItem.of(HumanItems.SKIN_KIT.get(), HumanResources.location("uscm")),
                    4,  7, 0.05f),
            (entity, randomSource) -> new MerchantOffer(
                    new ItemCost(Items.DIAMOND, 32),
                    new ItemStack(HumanFabrication.USCM_FACTION_LICENSE.get(), 1),
                    12,  30, 0F));
}
