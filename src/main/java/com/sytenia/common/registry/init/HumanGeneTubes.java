/*
 * Registers two items, a plain empty gene tube that stacks to 64 and a GeneTubeItem that stacks to
 * 16, and publishes them when initialize() is called.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class HumanGeneTubes
{
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * A plain Item with no custom behaviour.
     */
    public static final BLibHolder<Item> EMPTY_GENE_TUBE = ITEMS.createHolder("empty_gene_tube",
            () -> new Item(new Item.Properties().stacksTo(64)));

    public static final BLibHolder<Item> GENE_TUBE = ITEMS.createHolder("gene_tube",
            () -> new GeneTubeItem(new Item.Properties().stacksTo(16)));


    private HumanGeneTubes() {}


    public static void initialize() {
        // Registers both tube items.
        ITEMS.registerAll();
    }
}
