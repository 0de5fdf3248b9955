/*
 * Supplies the English names for the coloured mural blocks and the info text that explains how
 * murals join, tile and are cut. CONSUMER walks every colour-to-block entry from HumanMuralBlocks,
 * turns the colour name into title case with title and appends a fixed suffix. It then adds four
 * fixed info keys.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.registry.init.block.HumanMuralBlocks;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsMuralProvider {
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = translationBuilder -> {
        // One name is added per entry in the map, so a colour added to HumanMuralBlocks gets its
        // name here with no further change.
        HumanMuralBlocks.blocks().forEach((colour, block) ->
                translationBuilder.add(block.get(), title(colour.getName()) + " Panel Padding Mural"));

        translationBuilder.add("info.avp_human.panel_padding_mural.title", "Panel Padding Mural");
        translationBuilder.add("info.avp_human.panel_padding_mural.join", "Place 9 of the same colour in a 3x3 and they join into one mural. It works on walls, floors and ceilings, and a block can be part of a wall mural and a floor mural at once.");
        translationBuilder.add("info.avp_human.panel_padding_mural.tiling", "Bigger groups tile into repeating murals, counted in threes from the bottom corner. Blocks outside a complete 3x3 look like plain Panel Padding.");
        translationBuilder.add("info.avp_human.panel_padding_mural.cutting", "Cut Panel Padding into a Panel Padding Mural of the same colour in a stonecutter, or a mural back into Panel Padding.");
    };

    private EnUsMuralProvider() {
        // static only
    }

    /**
     * Splits on underscores, uppercases the first letter of each part with the root locale and
     * rejoins with spaces. For example, light_blue becomes Light Blue, which gives Light Blue
     * Panel Padding Mural. Every part needs at least one character, because substring(0, 1) is
     * taken from each one.
     */
    private static String title(String name) {
        return Arrays.stream(name.split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
    }
}
