/*
 * Adds the English display name of one enchantment tag when a language provider passes its
 * translation builder to CONSUMER.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.registry.tag.HumanEnchantmentTags;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public class EnUsEnchantmentTagProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = translationBuilder -> {
        translationBuilder.add(HumanEnchantmentTags.GUN_ENCHANTMENTS, "Gun Enchantments");
    };
}
