/*
 * Declares the steel building set (full blocks, stairs, slabs, bars, grate, column, door,
 * trapdoor, button and pressure plate), each paired with a block item of the same path. Simple
 * blocks go through the builder overload of create, which wraps the builder in a plain Block
 * supplier; the others pass their own supplier to the generic overload. Stairs suppliers read
 * their base block's holder when they run, and each base is declared above its stairs. The
 * registries are public, and initialize registers blocks before items.
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.block.v1.BlockPropertyBuilder;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.HumanBlockSetTypes;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WaterloggedTransparentBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * The steel building set, made the same way as {@link HumanCompositeBlocks}: every block with its block item.
 */
public final class HumanSteelBlocks {
    /**
     * Public registries that collect every holder below.
     */
    public static final BLibRegistry<Block> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    public static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * Builder overload: the block is a plain Block built from HumanBlockProperties.STEEL when the
     * supplier runs.
     */
    public static final BLibHolder<Block> CHISELED_STEEL = create("chiseled_steel", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> CUT_STEEL = create("cut_steel", HumanBlockProperties.STEEL);
    /**
     * StairBlock takes CUT_STEEL's default state as its base. CUT_STEEL.get() is called only when
     * this supplier runs, so CUT_STEEL must already be built.
     */
    public static final BLibHolder<Block> CUT_STEEL_STAIRS = create("cut_steel_stairs", () -> new StairBlock(CUT_STEEL.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> CUT_STEEL_SLAB = create("cut_steel_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_BLOCK = create("steel_block", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_STAIRS = create("steel_stairs", () -> new StairBlock(STEEL_BLOCK.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_SLAB = create("steel_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * ButtonBlock's int argument is how many ticks the button stays pressed; 20 ticks is one
     * second at the game's 20 ticks per second.
     */
    public static final BLibHolder<Block> STEEL_BUTTON = create("steel_button", () -> new ButtonBlock(HumanBlockSetTypes.STEEL, 20, HumanBlockProperties.STEEL.build()));
    /**
     * Uses the same bar properties as STEEL_BARS, with the sound replaced by chain sounds.
     */
    public static final BLibHolder<Block> STEEL_CHAIN_FENCE = create("steel_chain_fence", () -> new IronBarsBlock(HumanBlockProperties.STEEL_BARS.build().sound(SoundType.CHAIN)));
    public static final BLibHolder<Block> STEEL_BARS = create("steel_bars", () -> new IronBarsBlock(HumanBlockProperties.STEEL_BARS.build()));
    public static final BLibHolder<Block> STEEL_COLUMN = create("steel_column", () -> new RotatedPillarBlock(HumanBlockProperties.STEEL.build()));
    /**
     * BlockSetType.COPPER gives the door its sounds and opening rules. noOcclusion keeps faces
     * behind the door rendered.
     */
    public static final BLibHolder<Block> STEEL_DOOR = create("steel_door", () -> new DoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> STEEL_FASTENED_SIDING = create("steel_fastened_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_FASTENED_SIDING_STAIRS = create("steel_fastened_siding_stairs", () -> new StairBlock(STEEL_FASTENED_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_FASTENED_SIDING_SLAB = create("steel_fastened_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_FASTENED_STANDING = create("steel_fastened_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_FASTENED_STANDING_STAIRS = create("steel_fastened_standing_stairs", () -> new StairBlock(STEEL_FASTENED_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_FASTENED_STANDING_SLAB = create("steel_fastened_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * WaterloggedTransparentBlock can hold water and is see-through; it is built from the separate
     * STEEL_GRATE builder.
     */
    public static final BLibHolder<Block> STEEL_GRATE = create("steel_grate", () -> new WaterloggedTransparentBlock(HumanBlockProperties.STEEL_GRATE.build()));
    /**
     * The grate stairs and slab add noOcclusion to the STEEL properties, and the stairs take
     * STEEL_GRATE's default state as their base.
     */
    public static final BLibHolder<Block> STEEL_GRATE_STAIRS = create("steel_grate_stairs", () -> new StairBlock(STEEL_GRATE.get().defaultBlockState(), HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> STEEL_GRATE_SLAB = create("steel_grate_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> STEEL_PLATING = create("steel_plating", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_PLATING_STAIRS = create("steel_plating_stairs", () -> new StairBlock(STEEL_PLATING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_PLATING_SLAB = create("steel_plating_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The set type supplies the pressure plate's sounds and activation rules.
     */
    public static final BLibHolder<Block> STEEL_PRESSURE_PLATE = create("steel_pressure_plate", () -> new PressurePlateBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_SIDING = create("steel_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_SIDING_STAIRS = create("steel_siding_stairs", () -> new StairBlock(STEEL_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_SIDING_SLAB = create("steel_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_STANDING = create("steel_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_STANDING_STAIRS = create("steel_standing_stairs", () -> new StairBlock(STEEL_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_STANDING_SLAB = create("steel_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_TRAP_DOOR = create("steel_trapdoor", () -> new TrapDoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_TREAD = create("steel_tread", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> STEEL_TREAD_STAIRS = create("steel_tread_stairs", () -> new StairBlock(STEEL_TREAD.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> STEEL_TREAD_SLAB = create("steel_tread_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));

    private HumanSteelBlocks() {}

    /**
     * Wraps the builder in a supplier, so build() is called separately for each block, at the time
     * the supplier runs.
     */
    private static BLibHolder<Block> create(String path, BlockPropertyBuilder blockPropertyBuilder) {
        return create(path, () -> new Block(blockPropertyBuilder.build()));
    }

    /**
     * Returns a holder typed as T; the fields here all infer Block. The item holder is created but
     * not returned and is reachable only through ITEMS.
     */
    private static <T extends Block> BLibHolder<T> create(String path, Supplier<T> blockSupplier) {
        BLibHolder<T> block = REGISTRY.createHolder(path, blockSupplier);
        // block.get() runs only when the item supplier does, so the block must exist by then;
        // initialize registers REGISTRY first.
        ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Call once during setup. The blocks-then-items order matters for the item suppliers above.
     */
    public static void initialize() {
        REGISTRY.registerAll();
        ITEMS.registerAll();
    }
}
