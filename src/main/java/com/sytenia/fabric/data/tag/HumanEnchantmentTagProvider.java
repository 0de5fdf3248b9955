/*
 * Adds four vanilla enchantment keys to the mod's GUN_ENCHANTMENTS tag. The tag is written against
 * the enchantment registry lookup passed to the constructor.
 */
package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.tag.HumanEnchantmentTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Enchantment tags: the enchantments that the guns read (power, punch and flame on the shot, quick
 * charge on the reload).
 */
public class HumanEnchantmentTagProvider extends FabricTagProvider<Enchantment> {
    public HumanEnchantmentTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, Registries.ENCHANTMENT, registries);
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        // Entries are added by ResourceKey because enchantments live in a data-driven registry,
        // not as static objects that could be referenced directly.
        getOrCreateTagBuilder(HumanEnchantmentTags.GUN_ENCHANTMENTS)
                .add(Enchantments.POWER, Enchantments.PUNCH, Enchantments.FLAME, Enchantments.QUICK_CHARGE);
    }
}
