/*
 * Supplies the geologist colonist profession as a single shared instance: its workstation is the
 * geologist table block, it wears a hard hat, coat and trousers, and it builds a trade list.
 * createOffers fills a fresh MerchantOffers through the sell and buy helpers, which share
 * MAX_USES, experience and price multiplier, then appends one further trade from ColonistTrades.
 */
package com.sytenia.common.gameplay.geologist;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfession;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistTrades;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The geologist colonist: works at the Geology Table, sells raw ores and geodes
 * and buys vanilla ores for emeralds.
 */
public final class GeologistProfession implements ColonistProfession {

    /**
     * The constructor below is private, so this is the only instance.
     */
    public static final GeologistProfession INSTANCE = new GeologistProfession();

    private static final ResourceLocation ID = HumanResources.location("geologist");
    /**
     * How many times each offer can be traded before it is out of stock.
     */
    private static final int MAX_USES = 16;

    private GeologistProfession() {
    }

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean isWorkstation(BlockState state) {
        // Matches any state of the table block, whatever its block-state properties.
        return state.is(HumanGeologist.TABLE.get());
    }

    @Override
    public Component title() {
        return Component.translatable("entity.avp_human.colonist.geologist");
    }

    @Override
    public Map<EquipmentSlot, ItemStack> outfit() {
        // New stacks are built on every call, so callers never share one stack.
        return Map.of(
                EquipmentSlot.HEAD, new ItemStack(HumanGeologist.HARD_HAT.get()),
                EquipmentSlot.CHEST, new ItemStack(HumanGeologist.COAT.get()),
                EquipmentSlot.LEGS, new ItemStack(HumanGeologist.TROUSERS.get()));
    }

    @Override
    public MerchantOffers createOffers(ColonistEntity colonist) {
        // A new list is built on each call, and its order is the order the trades are listed in.
        MerchantOffers offers = new MerchantOffers();

        // the manual
        sell(offers, 6, HumanManuals.BUILDING_BETTER_WORLDS_1, 1);

        // raw ores
        sell(offers, 4, HumanItems.RAW_BAUXITE, 8);
        sell(offers, 4, HumanItems.RAW_GALENA, 8);
        sell(offers, 4, HumanItems.RAW_ZINC, 8);
        sell(offers, 6, HumanItems.RAW_MONAZITE, 4);
        sell(offers, 8, HumanItems.RAW_TITANIUM, 4);

        sell(offers, 5, HumanGeologist.GEODE, 1);

        // buys vanilla ores for emeralds
        buy(offers, () -> Items.COAL, 16, 1);
        buy(offers, () -> Items.RAW_IRON, 8, 1);
        buy(offers, () -> Items.RAW_COPPER, 16, 1);
        buy(offers, () -> Items.RAW_GOLD, 4, 1);
        buy(offers, () -> Items.AMETHYST_SHARD, 8, 1);

        // Added last, so it appears after every ore trade.
        ColonistTrades.addWyLicense(offers);
        return offers;
    }

    private static void sell(MerchantOffers offers, int emeralds, Supplier<? extends ItemLike> item, int count) {
        // The player pays emeralds and receives count items, for example 8 emeralds for 4 raw
        // titanium; each trade gives 2 experience with a 0.05 price multiplier.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, emeralds),
                new ItemStack(item.get(), count), MAX_USES, 2, 0.05F));
    }

    private static void buy(MerchantOffers offers, Supplier<? extends ItemLike> item, int count, int emeralds) {
        // The reverse of sell: the player hands over count items for emeralds, so 16 coal earns 1
        // emerald.
        offers.add(new MerchantOffer(new ItemCost(item.get(), count),
                new ItemStack(Items.EMERALD, emeralds), MAX_USES, 2, 0.05F));
    }

}
