/*
 * Builds the English translation file by passing one Fabric TranslationBuilder through twelve
 * translation parts in turn. Each part is a Consumer kept as a CONSUMER constant on its provider
 * class, and generateTranslations() feeds the builder to each one. Adding a part means adding its
 * consumer to PARTS.
 */
package com.sytenia.fabric.data.lang.en_us;

import com.sytenia.fabric.data.lang.en_us.provider.EnUsChemicalsProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsConfigProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsCrateProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsDamageTypeTagProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsEnchantmentTagProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsFabricationProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsFacadeProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsGeneProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsKeybindProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsMuralProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsQuarryProvider;
import com.sytenia.fabric.data.lang.en_us.provider.EnUsRadiationRuleProvider;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;
import net.minecraft.core.HolderLookup;

/**
 * en_us.json: every part's translations, each part in its own EnUs*Provider.
 */
public class EnglishLanguageProvider extends FabricLanguageProvider {
    /**
     * List.of builds a fixed list that rejects nulls, so a part whose CONSUMER is still null when
     * this class loads fails here rather than later.
     */
    private static final List<Consumer<TranslationBuilder>> PARTS = List.of(
            EnUsChemicalsProvider.CONSUMER,
            EnUsConfigProvider.CONSUMER,
            EnUsCrateProvider.CONSUMER,
            EnUsDamageTypeTagProvider.CONSUMER,
            EnUsEnchantmentTagProvider.CONSUMER,
            EnUsFabricationProvider.CONSUMER,
            EnUsFacadeProvider.CONSUMER,
            EnUsGeneProvider.CONSUMER,
            EnUsKeybindProvider.CONSUMER,
            EnUsMuralProvider.CONSUMER,
            EnUsQuarryProvider.CONSUMER,
            EnUsRadiationRuleProvider.CONSUMER);

    public EnglishLanguageProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // The two-argument super constructor writes the en_us language file.
        super(output, registries);
    }

    @Override
    public void generateTranslations(HolderLookup.Provider registries, TranslationBuilder builder) {
        // The parts run in list order on one builder. Fabric's builder refuses a key that is
        // already present, so two parts must not translate the same key.
        PARTS.forEach(part -> part.accept(builder));
    }
}
