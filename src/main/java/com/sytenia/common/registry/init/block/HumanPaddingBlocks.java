/*
 * Declares twelve dyed padding families: block, slab and stairs for each of the plain, panel, pipe
 * and tile patterns, with one block and one block item per dye colour. Every map is filled by
 * byColor, which calls create for each colour. create pairs a deferred block supplier with an item
 * supplier that fetches that block. Per-colour properties come from
 * HumanBlockProperties.DYE_COLOR_TO_PADDING_PROPERTIES. Nothing is registered until initialize
 * runs, and it registers blocks first.
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.HumanBlockSetTypes;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Padding in every dye colour, in four patterns (plain, panel, pipe, tile), each as block, slab and stairs, with their block items.
 * The coloured paths start with the colour name, for example "red_padding".
 */
public final class HumanPaddingBlocks {
    /**
     * Registries that hold only this class's holders.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * All twelve maps use the same two-level lambda: a colour maps to a supplier that constructs
     * the block later.
     */
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PADDING = byColor("padding", color -> () -> new Block(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PADDING_SLAB = byColor("padding_slab", color -> () -> new SlabBlock(padding(color)));
    /**
     * Each stairs map reads its pattern's base map when the supplier runs; for example, red
     * padding stairs take red_padding's default state. That base map must already be assigned and
     * its block built.
     */
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PADDING_STAIRS = byColor("padding_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_PADDING.get(color).get().defaultBlockState(), padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PANEL_PADDING = byColor("panel_padding", color -> () -> new Block(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PANEL_PADDING_SLAB = byColor("panel_padding_slab", color -> () -> new SlabBlock(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PANEL_PADDING_STAIRS = byColor("panel_padding_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_PANEL_PADDING.get(color).get().defaultBlockState(), padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PIPE_PADDING = byColor("pipe_padding", color -> () -> new Block(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PIPE_PADDING_SLAB = byColor("pipe_padding_slab", color -> () -> new SlabBlock(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_PIPE_PADDING_STAIRS = byColor("pipe_padding_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_PIPE_PADDING.get(color).get().defaultBlockState(), padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_TILE_PADDING = byColor("tile_padding", color -> () -> new Block(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_TILE_PADDING_SLAB = byColor("tile_padding_slab", color -> () -> new SlabBlock(padding(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_TILE_PADDING_STAIRS = byColor("tile_padding_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_TILE_PADDING.get(color).get().defaultBlockState(), padding(color)));

    private HumanPaddingBlocks() {}

    /**
     * Looks up the colour's builder and builds it. A colour missing from that map makes get return
     * null, and build() then throws a NullPointerException when a block supplier runs.
     */
    private static BlockBehaviour.Properties padding(DyeColor color) {
        return HumanBlockProperties.DYE_COLOR_TO_PADDING_PROPERTIES.get(color).build();
    }

    /** One block (and its item) per dye colour, in DyeColor order. */
    private static Map<DyeColor, BLibHolder<Block>> byColor(String suffix, Function<DyeColor, Supplier<Block>> factory) {
        Map<DyeColor, BLibHolder<Block>> map = new EnumMap<>(DyeColor.class);
        // Calls create once per DyeColor constant; RED with "tile_padding_slab" gives the path
        // "red_tile_padding_slab".
        for (DyeColor color : DyeColor.values()) {
            map.put(color, create(color.getName() + "_" + suffix, factory.apply(color)));
        }
        // Returns a read-only view over the EnumMap, which keeps DyeColor order.
        return Collections.unmodifiableMap(map);
    }

    private static BLibHolder<Block> create(String path, Supplier<Block> factory) {
        // Block and item share the path, so each item id matches its block id.
        BLibHolder<Block> block = BLOCKS.createHolder(path, factory);
        // Deferred, so block.get() runs only when items are registered, which is after the blocks.
        ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Registers every padding block, then every item. Swapping the calls would make item suppliers
     * ask for blocks before those blocks are registered.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
