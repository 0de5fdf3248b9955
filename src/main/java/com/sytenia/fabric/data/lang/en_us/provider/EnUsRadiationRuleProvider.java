/*
 * Adds the English name and description for the radioactiveItems game rule.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsRadiationRuleProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = translationBuilder -> {
        // The key uses gamerule. plus the exact rule name with no namespace; the .description
        // entry supplies the longer explanation and must be renamed along with it.
        translationBuilder.add("gamerule.radioactiveItems", "Radioactive Items");
        translationBuilder.add("gamerule.radioactiveItems.description", "Radioactive items and blocks players place give off radiation. Off: they don't; natural ore, nuke fallout, trinitite from nukes and attacks still do.");
    };

    private EnUsRadiationRuleProvider() {
        // static only
    }
}
