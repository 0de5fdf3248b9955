/*
 * Supplies English texts for the crawl and reload key bindings and their two control categories,
 * added to a Fabric TranslationBuilder when the data generator runs this consumer.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public class EnUsKeybindProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = builder -> {
        // Key bindings
        builder.add("key.avp_human.crawl", "Crawl");
        builder.add("key.avp_human.reload", "Reload");

        // Categories
        builder.add("keybind.category.avp_human.movement", "AVP Movement");
        builder.add("keybind.category.avp_human.weapons", "AVP Weapons");
    };
}
