/*
 * Defines the geneticist colonist profession as a single shared instance. It names the station
 * block that counts as its workstation, its translated title, the gear a geneticist wears and
 * holds, and its trade list. createOffers builds a new MerchantOffers on each call. It starts with
 * five emerald trades for syringes, gene tubes, a gene reader, a cleanser and a manual. Next come
 * five diamond trades, each for the blueprint chip of one gene machine. A licence offer from
 * ColonistTrades is added last.
 */
package com.sytenia.common.gameplay.gene.geneticist;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfession;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistTrades;
import com.sytenia.common.gameplay.fabrication.BlueprintScanning;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneStorage;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.state.BlockState;

public final class GeneticistProfession implements ColonistProfession {
    public static final GeneticistProfession INSTANCE = new GeneticistProfession();
    private static final ResourceLocation ID = HumanResources.location("geneticist");
    /**
     * Each offer here uses this limit for its maximum uses before it needs restocking.
     */
    private static final int MAX_USES = 16;
    private GeneticistProfession() {}
    @Override public ResourceLocation id() { return ID; }
    @Override public boolean isWorkstation(BlockState state) { return state.is(HumanGeneticist.GENETICIST_STATION.get()); }
    @Override public Component title() { return Component.translatable("entity.avp_human.colonist.geneticist"); }
    @Override public Map<EquipmentSlot, ItemStack> outfit() {
        // Map.of returns an immutable map that holds exactly these four slots. The main hand gets
        // the same gene reader that is also sold below.
        return Map.of(
                EquipmentSlot.HEAD, new ItemStack(HumanGeneticist.GENETICIST_GOGGLES.get()),
                EquipmentSlot.CHEST, new ItemStack(HumanGeneticist.GENETICIST_LAB_COAT.get()),
                EquipmentSlot.LEGS, new ItemStack(HumanGeneticist.GENETICIST_COAT_TAILS.get()),
                EquipmentSlot.MAINHAND, new ItemStack(HumanItems.GENE_READER.get()));
    }
    @Override
    public MerchantOffers createOffers(ColonistEntity colonist) {
        MerchantOffers offers = new MerchantOffers();
        // MerchantOffer arguments run cost, result, max uses, villager XP and price multiplier.
        // The cheaper goods give 2 XP and the pricier ones give 5.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 3),
                new ItemStack(HumanItems.SYRINGE.get()), MAX_USES, 2, 0.05F));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 2),
                new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get(), 8), MAX_USES, 2, 0.05F));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 8),
                new ItemStack(HumanItems.GENE_READER.get()), MAX_USES, 5, 0.05F));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 12),
                new ItemStack(HumanGeneticist.CLEANSER.get()), MAX_USES, 5, 0.05F));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 8),
                new ItemStack(HumanManuals.BUILDING_BETTER_LIFE_1.get()), MAX_USES, 5, 0.05F));
        // Offers are added in sequence, so this call order sets the order of the machine chips in
        // the trade list.
        chip(offers, HumanGeneAnalyzer.GENE_ANALYZER_ITEM.get());
        chip(offers, HumanGeneSeparator.GENE_SEPARATOR_ITEM.get());
        chip(offers, HumanGeneStorage.GENE_STORAGE_ITEM.get());
        chip(offers, HumanGeneRecombinator.GENE_RECOMBINATOR_ITEM.get());
        chip(offers, HumanGeneSplicer.GENE_SPLICER_ITEM.get());
        // The licence offer is added after every other trade.
        ColonistTrades.addWyLicense(offers);
        return offers;
    }
    /**
     * Every chip costs 5 diamonds and gives 10 XP. A 0 price multiplier keeps demand from raising
     * the diamond price.
     */
    private static void chip(MerchantOffers offers, Item machine) {
        offers.add(new MerchantOffer(new ItemCost(Items.DIAMOND, 5),
                BlueprintScanning.chipFor(machine), MAX_USES, 10, 0F));
    }
}
