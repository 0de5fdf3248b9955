/*
 * Defines the electrician: a single shared instance, registered by ColonistProfessions, tied to
 * the electronics workstation block and dressed in a hard hat and jacket. createOffers builds a
 * fresh trade list on each call and does not read the colonist passed in. The sell and buy helpers
 * add emerald trades with common limits, and the list ends with a skin kit and the shared faction
 * licence from ColonistTrades.
 */
package com.sytenia.common.gameplay.entity.living.human.colonist;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.common.registry.init.item.HumanItems;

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
import net.minecraft.world.level.block.state.BlockState;

/**
 * The electrician colonist profession.
 *
 * <p>Offers are a plain hand-written list: electronics sold for emeralds, and
 * materials and parts bought back for emeralds.
 */
public final class ElectricianProfession implements ColonistProfession {

    /**
     * The private constructor makes this the only instance; the registry holds this same object.
     */
    public static final ElectricianProfession INSTANCE = new ElectricianProfession();

    private static final ResourceLocation ID = HumanResources.location("electrician");

    /** Trade uses before restock. */
    private static final int MAX_USES = 16;

    private ElectricianProfession() {
    }

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean isWorkstation(BlockState state) {
        // The workstation block is read from its registry holder on every call.
        return state.is(HumanBlocks.ELECTRONICS_WORKSTATION.get());
    }

    @Override
    public Component title() {
        return Component.translatable("entity.avp_human.colonist.electrician");
    }

    @Override
    public Map<EquipmentSlot, ItemStack> outfit() {
        // Map.of builds an immutable map holding new stacks on every call, so each caller gets its
        // own item stacks.
        return Map.of(
                EquipmentSlot.HEAD, new ItemStack((ItemLike) HumanArmorItems.ELECTRICIAN_HARD_HAT.get()),
                EquipmentSlot.CHEST, new ItemStack((ItemLike) HumanArmorItems.ELECTRICIAN_JACKET.get())
        );
    }

    @Override
    public MerchantOffers createOffers(ColonistEntity colonist) {
        // A new list per call, so trades used up by one colonist do not affect another.
        MerchantOffers offers = new MerchantOffers();

        // Basic electronics — everyday components.
        sell(offers, 2, HumanItems.RESISTOR, 16);
        sell(offers, 2, HumanItems.DIODE, 16);
        sell(offers, 3, HumanItems.TRANSISTOR, 8);
        sell(offers, 4, HumanItems.LED, 8);
        sell(offers, 4, HumanItems.CAPACITOR, 4);
        sell(offers, 4, HumanItems.REGULATOR, 4);

        // Integrated circuits.
        sell(offers, 8, HumanItems.INTEGRATED_CIRCUIT, 2);

        // Mid-tier parts.
        sell(offers, 10, HumanItems.SERVO, 4);
        // Read as price, item, amount: the colonist takes 12 emeralds for one LED display.
        sell(offers, 12, HumanItems.LED_DISPLAY, 1);

        // Computing parts.
        sell(offers, 16, HumanItems.CPU, 1);
        sell(offers, 14, HumanItems.RAM, 1);
        sell(offers, 20, HumanItems.MOTHERBOARD, 1);
        sell(offers, 32, HumanItems.SSD, 1);

        // Manual.
        sell(offers, 8, HumanManuals.BUILDING_BETTER_WORLDS_2, 1);

        // Cosmetic: a skin kit with the Weyland-Yutani preset.
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 12),
                SkinKitItem.of(HumanItems.SKIN_KIT.get(), HumanResources.location("weyland_yutani")),
                MAX_USES, 10, 0.05F
        ));

        // Buy loop: materials and parts in for emeralds.
        buy(offers, () -> Items.REDSTONE, 24, 1);
        // buy takes the count before the emeralds, the reverse of sell: here 4 gold ingots fetch 1
        // emerald.
        buy(offers, () -> Items.GOLD_INGOT, 4, 1);
        buy(offers, () -> Items.COPPER_INGOT, 12, 1);
        // A method reference delays the registry lookup until buy calls get.
        buy(offers, HumanItems.SILICON::get, 16, 1);
        buy(offers, HumanItems.INTEGRATED_CIRCUIT::get, 1, 2);
        buy(offers, HumanItems.LED_DISPLAY::get, 1, 4);
        buy(offers, HumanItems.CPU::get, 1, 6);
        // One RAM bought back pays 5 emeralds against 14 to buy it, so buying and reselling loses
        // 9.
        buy(offers, HumanItems.RAM::get, 1, 5);
        buy(offers, HumanItems.MOTHERBOARD::get, 1, 7);
        buy(offers, HumanItems.SSD::get, 1, 11);
        buy(offers, HumanItems.SMART_RECEIVER::get, 1, 12);

        // Faction progression: the Weyland-Yutani License, bought for diamonds.
        ColonistTrades.addWyLicense(offers);

        // Offers keep the order in which they were added, which is the order they are listed to
        // the player.
        return offers;
    }

    private static void sell(MerchantOffers offers, int emeralds, Supplier<? extends Item> item, int count) {
        // Emeralds are the cost and count items the result. Each trade allows 16 uses before
        // restock, gives 2 experience and has a 0.05 price multiplier.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), new ItemStack(item.get(), count), MAX_USES, 2, 0.05F));
    }

    private static void buy(MerchantOffers offers, Supplier<? extends ItemLike> item, int count, int emeralds) {
        // The item count is the cost and the emeralds are the result, with the same uses,
        // experience and multiplier as sell.
        offers.add(new MerchantOffer(new ItemCost(item.get(), count), new ItemStack(Items.EMERALD, emeralds), MAX_USES, 2, 0.05F));
    }
}
