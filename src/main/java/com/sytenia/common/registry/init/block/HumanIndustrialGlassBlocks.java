/*
 * Declares the industrial glass blocks and a block item for each, held in two registries owned by
 * this class and registered only when initialize runs. Static field initializers call create,
 * either directly or through byColor. create pairs a deferred block supplier with an item supplier
 * that fetches that block. The coloured variants differ from the plain set only by the map colour
 * that glass applies. Stairs suppliers read their base block's holder, so base blocks must exist
 * before stairs are built, and blocks before items.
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
 * Industrial glass: a plain (uncoloured) set and one set per dye colour, each as block, pane, slab, stairs, wall, door and trapdoor, with their block items.
 * The coloured paths start with the colour name, for example "red_industrial_glass".
 */
public final class HumanIndustrialGlassBlocks {
    /**
     * Block and item registries private to this class. Every holder below goes into them, and
     * nothing is registered until initialize calls registerAll.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * Each supplier is a lambda, so the block is built only when the registry calls it, not during
     * class initialization.
     */
    public static final BLibHolder<Block> INDUSTRIAL_GLASS = create("industrial_glass", () -> new TransparentBlock(glass(null)));
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_PANE = create("industrial_glass_pane", () -> new IronBarsBlock(glass(null)));
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_SLAB = create("industrial_glass_slab", () -> new SlabBlock(glass(null)));
    /**
     * The stairs take INDUSTRIAL_GLASS's default state as their base state. INDUSTRIAL_GLASS.get()
     * is read only when this supplier runs, so the plain glass block must exist by then.
     */
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_STAIRS = create("industrial_glass_stairs", () -> new StairBlock(INDUSTRIAL_GLASS.get().defaultBlockState(), glass(null)));
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_WALL = create("industrial_glass_wall", () -> new WallBlock(glass(null)));
    /**
     * HumanBlockSetTypes.STEEL is the set type for the door and trapdoor, which supplies their
     * sounds and opening rules.
     */
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_DOOR = create("industrial_glass_door", () -> new DoorBlock(HumanBlockSetTypes.STEEL, glass(null)));
    public static final BLibHolder<Block> INDUSTRIAL_GLASS_TRAP_DOOR = create("industrial_glass_trapdoor", () -> new TrapDoorBlock(HumanBlockSetTypes.STEEL, glass(null)));

    /**
     * Each byColor call creates one holder per colour right away. Its factory maps a colour to a
     * supplier that builds the block later.
     */
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS = byColor("industrial_glass", color -> () -> new TransparentBlock(glass(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_PANE = byColor("industrial_glass_pane", color -> () -> new IronBarsBlock(glass(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_SLAB = byColor("industrial_glass_slab", color -> () -> new SlabBlock(glass(color)));
    /**
     * The lookup DYE_COLOR_TO_INDUSTRIAL_GLASS.get(color) happens when the supplier runs, after
     * that map field is assigned. For example, red stairs get red_industrial_glass as their base.
     */
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_STAIRS = byColor("industrial_glass_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_INDUSTRIAL_GLASS.get(color).get().defaultBlockState(), glass(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_WALL = byColor("industrial_glass_wall", color -> () -> new WallBlock(glass(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_DOOR = byColor("industrial_glass_door", color -> () -> new DoorBlock(HumanBlockSetTypes.STEEL, glass(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_GLASS_TRAP_DOOR = byColor("industrial_glass_trapdoor", color -> () -> new TrapDoorBlock(HumanBlockSetTypes.STEEL, glass(color)));

    private HumanIndustrialGlassBlocks() {}

    /** INDUSTRIAL_GLASS properties, tinted with the dye's map colour (none for the plain set). */
    private static BlockBehaviour.Properties glass(DyeColor color) {
        // Builds from the shared INDUSTRIAL_GLASS builder. With a null colour the properties are
        // returned untouched, so the plain set keeps whatever map colour that builder sets.
        BlockBehaviour.Properties properties = HumanBlockProperties.INDUSTRIAL_GLASS.build();
        return color == null ? properties : properties.mapColor(color.getMapColor());
    }

    /** One block (and its item) per dye colour, in DyeColor order. */
    private static Map<DyeColor, BLibHolder<Block>> byColor(String suffix, Function<DyeColor, Supplier<Block>> factory) {
        // An EnumMap keyed by DyeColor iterates in declaration order, the same order in which the
        // holders are created.
        Map<DyeColor, BLibHolder<Block>> map = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            // factory.apply runs now but only returns a supplier. The path is the colour's
            // lowercase name plus the suffix, so LIGHT_BLUE with "industrial_glass_pane" gives
            // "light_blue_industrial_glass_pane".
            map.put(color, create(color.getName() + "_" + suffix, factory.apply(color)));
        }
        // Callers get a read-only view; put or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Creates a block holder and an item holder under the same path and returns only the block
     * holder; the item is reachable only through ITEMS.
     */
    private static BLibHolder<Block> create(String path, Supplier<Block> factory) {
        BLibHolder<Block> block = BLOCKS.createHolder(path, factory);
        // The item supplier calls block.get(), so the block must already be available when items
        // are registered.
        ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Call once during mod setup. Blocks are registered before items because every item supplier
     * fetches its block.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
