/*
 * Supplies an English translation step that adds nothing, leaving any builder passed to it
 * unchanged.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public class EnUsConfigProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = (translationBuilder) -> {};
}
