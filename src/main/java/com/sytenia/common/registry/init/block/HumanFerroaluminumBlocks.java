/*
 * Declares 34 ferroaluminum building blocks and pairs each with a block item of the same path,
 * using one block registry and one item registry. The full blocks come straight from the shared
 * STEEL property builder. Stairs, slabs, door, trapdoor, button, pressure plate, column, grate and
 * chain fence each wrap builder output in the matching vanilla block class. Every block passes
 * through the supplier overload of create(), which adds the item holder as a side effect;
 * initialize() registers blocks before items.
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
 * The ferroaluminum building set, made the same way as {@link HumanCompositeBlocks}: every block with its block item.
 */
public final class HumanFerroaluminumBlocks {
    /**
     * Both registries are public, so code outside this class can reach them. For every block
     * holder put in REGISTRY, an item holder with the same path goes into ITEMS.
     */
    public static final BLibRegistry<Block> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    public static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final BLibHolder<Block> CHISELED_FERROALUMINUM = create("chiseled_ferroaluminum", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> CUT_FERROALUMINUM = create("cut_ferroaluminum", HumanBlockProperties.STEEL);
    /**
     * A stairs block takes the default state of its base block, read through
     * CUT_FERROALUMINUM.get() inside the supplier. The base is declared first and must resolve
     * whenever this supplier runs; the same holds for every stairs entry below.
     */
    public static final BLibHolder<Block> CUT_FERROALUMINUM_STAIRS = create("cut_ferroaluminum_stairs", () -> new StairBlock(CUT_FERROALUMINUM.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> CUT_FERROALUMINUM_SLAB = create("cut_ferroaluminum_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_BLOCK = create("ferroaluminum_block", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_STAIRS = create("ferroaluminum_stairs", () -> new StairBlock(FERROALUMINUM_BLOCK.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_SLAB = create("ferroaluminum_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The 20 is how many ticks the button stays pressed, one second at 20 ticks a second. The
     * button's set type comes from HumanBlockSetTypes.STEEL, while the door, pressure plate and
     * trapdoor below use vanilla BlockSetType.COPPER.
     */
    public static final BLibHolder<Block> FERROALUMINUM_BUTTON = create("ferroaluminum_button", () -> new ButtonBlock(HumanBlockSetTypes.STEEL, 20, HumanBlockProperties.STEEL.build()));
    /**
     * IronBarsBlock connects to its neighbours like vanilla iron bars. The sound is switched to
     * chain on the properties built from FERROALUMINUM_BARS.
     */
    public static final BLibHolder<Block> FERROALUMINUM_CHAIN_FENCE = create("ferroaluminum_chain_fence", () -> new IronBarsBlock(HumanBlockProperties.FERROALUMINUM_BARS.build().sound(SoundType.CHAIN)));
    /**
     * RotatedPillarBlock gives the column an axis state, so it lines up with the axis of the face
     * it is placed against.
     */
    public static final BLibHolder<Block> FERROALUMINUM_COLUMN = create("ferroaluminum_column", () -> new RotatedPillarBlock(HumanBlockProperties.STEEL.build()));
    /**
     * noOcclusion keeps the door from hiding the faces of the blocks next to it, which its partial
     * shape needs. BlockSetType.COPPER sets its open and close sounds and whether a hand can open
     * it.
     */
    public static final BLibHolder<Block> FERROALUMINUM_DOOR = create("ferroaluminum_door", () -> new DoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_SIDING = create("ferroaluminum_fastened_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_SIDING_STAIRS = create("ferroaluminum_fastened_siding_stairs", () -> new StairBlock(FERROALUMINUM_FASTENED_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_SIDING_SLAB = create("ferroaluminum_fastened_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_STANDING = create("ferroaluminum_fastened_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_STANDING_STAIRS = create("ferroaluminum_fastened_standing_stairs", () -> new StairBlock(FERROALUMINUM_FASTENED_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_FASTENED_STANDING_SLAB = create("ferroaluminum_fastened_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The grate uses the STEEL_GRATE builder and WaterloggedTransparentBlock, so it can hold
     * water. Its stairs and slab use STEEL with noOcclusion added instead.
     */
    public static final BLibHolder<Block> FERROALUMINUM_GRATE = create("ferroaluminum_grate", () -> new WaterloggedTransparentBlock(HumanBlockProperties.STEEL_GRATE.build()));
    public static final BLibHolder<Block> FERROALUMINUM_GRATE_STAIRS = create("ferroaluminum_grate_stairs", () -> new StairBlock(FERROALUMINUM_GRATE.get().defaultBlockState(), HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> FERROALUMINUM_GRATE_SLAB = create("ferroaluminum_grate_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> FERROALUMINUM_PLATING = create("ferroaluminum_plating", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_PLATING_STAIRS = create("ferroaluminum_plating_stairs", () -> new StairBlock(FERROALUMINUM_PLATING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_PLATING_SLAB = create("ferroaluminum_plating_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The block set type also decides which entities press the plate and what it sounds like.
     */
    public static final BLibHolder<Block> FERROALUMINUM_PRESSURE_PLATE = create("ferroaluminum_pressure_plate", () -> new PressurePlateBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_SIDING = create("ferroaluminum_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_SIDING_STAIRS = create("ferroaluminum_siding_stairs", () -> new StairBlock(FERROALUMINUM_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_SIDING_SLAB = create("ferroaluminum_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_STANDING = create("ferroaluminum_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_STANDING_STAIRS = create("ferroaluminum_standing_stairs", () -> new StairBlock(FERROALUMINUM_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_STANDING_SLAB = create("ferroaluminum_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * Its path is ferroaluminum_trapdoor, without the underscore that the field name has.
     */
    public static final BLibHolder<Block> FERROALUMINUM_TRAP_DOOR = create("ferroaluminum_trapdoor", () -> new TrapDoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_TREAD = create("ferroaluminum_tread", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_TREAD_STAIRS = create("ferroaluminum_tread_stairs", () -> new StairBlock(FERROALUMINUM_TREAD.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> FERROALUMINUM_TREAD_SLAB = create("ferroaluminum_tread_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));

    private HumanFerroaluminumBlocks() {}

    /**
     * This builder form wraps blockPropertyBuilder.build() in a plain Block. build() is called
     * inside the supplier, so it runs when the block is made, not when the class loads.
     */
    private static BLibHolder<Block> create(String path, BlockPropertyBuilder blockPropertyBuilder) {
        return create(path, () -> new Block(blockPropertyBuilder.build()));
    }

    /**
     * Returns only the block holder and keeps no reference to the item holder. The item supplier
     * reads block.get(), so the block must resolve before any item supplier runs.
     */
    private static <T extends Block> BLibHolder<T> create(String path, Supplier<T> blockSupplier) {
        BLibHolder<T> block = REGISTRY.createHolder(path, blockSupplier);
        ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Blocks are registered before items because each BlockItem supplier calls get() on its block
     * holder.
     */
    public static void initialize() {
        REGISTRY.registerAll();
        ITEMS.registerAll();
    }
}
