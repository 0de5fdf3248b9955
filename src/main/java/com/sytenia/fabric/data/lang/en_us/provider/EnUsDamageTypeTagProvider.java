/*
 * Adds the English display name of one damage-type tag when a language provider passes its
 * translation builder to CONSUMER.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.registry.tag.HumanDamageTypesTags;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public class EnUsDamageTypeTagProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = (translationBuilder) -> {
        translationBuilder.add(HumanDamageTypesTags.DOES_NOT_HURT_SENTRY_TURRETS, "Does Not Hurt Sentry Turrets");
    };
}
