/*
 * Names eleven item tags in the shared common namespace, built by create() with
 * CommonConstants.location so that matching items from other mods count as well. Most names follow
 * the form/material pattern, such as ingots/steel, while latex, rubber and silicon are flat ids
 * with no folder.
 */
package com.sytenia.compatibility;

import com.blib.api.common.tag.v1.CommonConstants;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Shared item tags in the common namespace that other mods fill too.
 */
public final class HumanCommonItemTags {

    public static final TagKey<Item> DUSTS_LITHIUM = create("dusts/lithium");
    public static final TagKey<Item> INGOTS_ALUMINUM = create("ingots/aluminum");
    public static final TagKey<Item> INGOTS_BRASS = create("ingots/brass");
    public static final TagKey<Item> INGOTS_FERROALUMINUM = create("ingots/ferroaluminum");
    public static final TagKey<Item> INGOTS_STEEL = create("ingots/steel");
    public static final TagKey<Item> INGOTS_TITANIUM = create("ingots/titanium");
    public static final TagKey<Item> INGOTS_ZINC = create("ingots/zinc");
    /**
     * A flat id like this sits at the top of the tag folder, so another mod must use exactly latex
     * to share the tag.
     */
    public static final TagKey<Item> LATEX = create("latex");
    public static final TagKey<Item> NUGGETS_ALUMINUM = create("nuggets/aluminum");
    public static final TagKey<Item> RUBBER = create("rubber");
    public static final TagKey<Item> SILICON = create("silicon");

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, CommonConstants.location(name));
    }

    private HumanCommonItemTags() {}
}
