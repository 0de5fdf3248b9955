/*
 * Supplies English texts for storage crates: a block name for each crate type, plus the storage
 * tab, placement message, tooltips and crate screen labels, all added to a Fabric
 * TranslationBuilder when the data generator runs the consumer.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.gameplay.storage.CrateType;
import com.sytenia.common.registry.init.HumanCrates;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsCrateProvider {

    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = builder -> {
        // one block name per crate type
        for (CrateType type : CrateType.ALL) {
            builder.add(HumanCrates.BLOCK_BY_TYPE.get(type).get(), type.displayName());
        }

        // creative tab
        builder.add("creativeModeTab.avp_human.storage", "Storage");

        // block placement
        builder.add("message.avp_human.crate.no_room", "There isn't room to place this here");

        // tooltips
        builder.add("tooltip.avp_human.crate.capacity", "Holds %s slots");
        // The three %s are filled in order; 40, 3 and 27 render as 40 items in 3 / 27 slots.
        builder.add("tooltip.avp_human.crate.contents", "%s items in %s / %s slots");

        builder.add("gui.avp_human.crate.search", "Search...");
        builder.add("gui.avp_human.crate.sort.name", "Name");
        builder.add("gui.avp_human.crate.sort.count", "Count");
        builder.add("gui.avp_human.crate.sort.mod", "Mod");
        builder.add("gui.avp_human.crate.group", "%s versions, %s in total");
        builder.add("gui.avp_human.crate.expand", "Click to show each version");
        builder.add("gui.avp_human.crate.collapse", "Click to collapse");
        builder.add("gui.avp_human.crate.stored", "Stored: %s");
        builder.add("gui.avp_human.crate.slots", "%s / %s slots");
    };

    /**
     * The private constructor keeps the class from being instantiated; CONSUMER is its only use.
     */
    private EnUsCrateProvider() {
    }
}
