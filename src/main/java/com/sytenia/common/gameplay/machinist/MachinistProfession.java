/*
 * Sets up the machinist colonist: its ID, the workbench block it works at, its display title, its
 * welding outfit and the trade list it offers. createOffers builds the trades in a fixed order
 * through the sell and buy helpers, then adds two upgrade cards chosen by cards() from the
 * colonist's UUID, then the shared licence trade. MAX_USES applies to every trade listed here.
 */
package com.sytenia.common.gameplay.machinist;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfession;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistTrades;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The machinist colonist profession. Sells components, manuals and two upgrade
 * cards chosen per colonist; buys intermediate components.
 */
public final class MachinistProfession implements ColonistProfession {
    /**
     * Single shared instance; the constructor is private, so this is the only one.
     */
    public static final MachinistProfession INSTANCE = new MachinistProfession();

    private static final ResourceLocation ID =
            HumanResources.location("machinist");

    /**
     * Use limit for every trade built here, including the cards.
     */
    private static final int MAX_USES = 16;
    /**
     * Emerald cost of each upgrade card, well above the component trades.
     */
    private static final int CARD_PRICE = 28;

    private MachinistProfession() {
    }

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean isWorkstation(BlockState state) {
        return state.is(HumanMachinist.WORKBENCH.get());
    }

    @Override
    public Component title() {
        return Component.translatable("entity.avp_human.colonist.machinist");
    }

    @Override
    public Map<EquipmentSlot, ItemStack> outfit() {
        return Map.of(
                EquipmentSlot.HEAD, new ItemStack(HumanMachinist.WELDING_MASK.get()),
                EquipmentSlot.CHEST, new ItemStack(HumanMachinist.COVERALLS.get()),
                EquipmentSlot.LEGS, new ItemStack(HumanMachinist.COVERALL_LEGS.get()));
    }

    @Override
    public MerchantOffers createOffers(ColonistEntity colonist) {
        // Offers show up in the order they are added, so sells, cards, buys and the licence trade
        // stay grouped.
        MerchantOffers offers = new MerchantOffers();

        sell(offers, 6, HumanItems.COPPER_COIL, 4);
        sell(offers, 6, HumanItems.HEAT_SINK, 2);
        sell(offers, 8, HumanItems.FAN, 2);
        sell(offers, 10, HumanItems.ELECTRIC_MOTOR, 1);
        sell(offers, 20, HumanBlockItems.MACHINE_BLOCK, 1);
        sell(offers, 10, HumanManuals.BUILDING_BETTER_WORLDS_3, 1);
        sell(offers, 8, HumanManuals.FURNISHING_BETTER_WORLDS_1, 1);
        sell(offers, 8, HumanManuals.FURNISHING_BETTER_WORLDS_2, 1);

        // Cards give 10 villager XP per trade where the other trades give 2; with a null colonist
        // all four cards are listed.
        for (Item card : cards(colonist)) {
            offers.add(new MerchantOffer(
                    new ItemCost(Items.EMERALD, CARD_PRICE),
                    new ItemStack(card),
                    MAX_USES, 10, 0.05F));
        }

        buy(offers, HumanItems.STEEL_INGOT, 8, 1);
        buy(offers, HumanItems.NEODYMIUM_MAGNET, 2, 1);
        buy(offers, HumanItems.RAW_MONAZITE, 4, 2);
        buy(offers, HumanItems.ELECTRIC_MOTOR, 1, 6);
        buy(offers, HumanBlockItems.MACHINE_BLOCK, 1, 12);

        ColonistTrades.addWyLicense(offers);
        return offers;
    }

    /**
     * Pick two distinct upgrade cards for this colonist, deterministic per
     * colonist UUID. Without a colonist, all cards are returned.
     */
    private static List<Item> cards(ColonistEntity colonist) {
        List<Item> all = List.of(
                HumanItems.SPEED_UPGRADE.get(),
                HumanItems.EFFICIENCY_UPGRADE.get(),
                HumanItems.HUB_UPGRADE.get(),
                HumanItems.REDSTONE_UPGRADE.get());
        if (colonist == null) {
            return all;
        }
        ArrayList<Item> pool = new ArrayList<>(all);
        // XOR of both UUID halves gives a seed that stays the same for a colonist across reloads,
        // so it always gets the same cards.
        long seed = colonist.getUUID().getLeastSignificantBits()
                ^ colonist.getUUID().getMostSignificantBits();
        // floorMod keeps the index in 0..3 even for negative seeds, and removing the first card
        // means the second pick cannot repeat it. For example, seed 5 removes index 1
        // (efficiency); 5 >>> 16 is 0, so speed is picked from the remaining three.
        Item first = pool.remove(Math.floorMod(seed, pool.size()));
        Item second = pool.get(Math.floorMod(seed >>> 16, pool.size()));
        return List.of(first, second);
    }

    /**
     * Colonist sells count items for the given emeralds; argument order is price, then item and
     * count.
     */
    private static void sell(MerchantOffers offers, int emeralds, Supplier<? extends ItemLike> item, int count) {
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, emeralds), new ItemStack(item.get(), count),
                MAX_USES, 2, 0.05F));
    }

    private static void buy(
            MerchantOffers offers,
            Supplier<? extends ItemLike> item,
            int count,
            int emeralds) {
        offers.add(new MerchantOffer(
                new ItemCost(item.get(), count), new ItemStack(Items.EMERALD, emeralds),
                MAX_USES, 2, 0.05F));
    }
}
