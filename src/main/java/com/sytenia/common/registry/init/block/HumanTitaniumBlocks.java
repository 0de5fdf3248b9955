/*
 * Declares the titanium building set as block holders only; no block items are created here.
 * Static fields call one of two create overloads: a builder is wrapped into a plain Block
 * supplier, and any other supplier goes straight to REGISTRY. Each stairs supplier reads its base
 * block's holder when it runs, and the bases are declared above their stairs. initialize registers
 * the whole set in one call.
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
 * The titanium building set, made the same way as {@link HumanCompositeBlocks}; the items are in HumanTitaniumBlockItems.
 */
public final class HumanTitaniumBlocks {
    /**
     * Public registry holding every titanium block. Unlike the other block classes here, this
     * class has no item registry.
     */
    public static final BLibRegistry<Block> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    /**
     * A plain Block from the HumanBlockProperties.STEEL builder, built when the supplier runs.
     */
    public static final BLibHolder<Block> CHISELED_TITANIUM = create("chiseled_titanium", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> CUT_TITANIUM = create("cut_titanium", HumanBlockProperties.STEEL);
    /**
     * The base state comes from CUT_TITANIUM.get() when the supplier runs, so CUT_TITANIUM must
     * already be built.
     */
    public static final BLibHolder<Block> CUT_TITANIUM_STAIRS = create("cut_titanium_stairs", () -> new StairBlock(CUT_TITANIUM.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> CUT_TITANIUM_SLAB = create("cut_titanium_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_BLOCK = create("titanium_block", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_STAIRS = create("titanium_stairs", () -> new StairBlock(TITANIUM_BLOCK.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_SLAB = create("titanium_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The button stays pressed for 20 ticks, one second at 20 ticks per second.
     */
    public static final BLibHolder<Block> TITANIUM_BUTTON = create("titanium_button", () -> new ButtonBlock(HumanBlockSetTypes.STEEL, 20, HumanBlockProperties.STEEL.build()));
    /**
     * TITANIUM_BARS properties with the sound replaced by chain sounds.
     */
    public static final BLibHolder<Block> TITANIUM_CHAIN_FENCE = create("titanium_chain_fence", () -> new IronBarsBlock(HumanBlockProperties.TITANIUM_BARS.build().sound(SoundType.CHAIN)));
    public static final BLibHolder<Block> TITANIUM_COLUMN = create("titanium_column", () -> new RotatedPillarBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The COPPER set type supplies the door's sounds and opening rules; noOcclusion keeps faces
     * behind the door rendered.
     */
    public static final BLibHolder<Block> TITANIUM_DOOR = create("titanium_door", () -> new DoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> TITANIUM_FASTENED_SIDING = create("titanium_fastened_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_FASTENED_SIDING_STAIRS = create("titanium_fastened_siding_stairs", () -> new StairBlock(TITANIUM_FASTENED_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_FASTENED_SIDING_SLAB = create("titanium_fastened_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_FASTENED_STANDING = create("titanium_fastened_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_FASTENED_STANDING_STAIRS = create("titanium_fastened_standing_stairs", () -> new StairBlock(TITANIUM_FASTENED_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_FASTENED_STANDING_SLAB = create("titanium_fastened_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * A waterloggable, see-through grate built from the STEEL_GRATE builder.
     */
    public static final BLibHolder<Block> TITANIUM_GRATE = create("titanium_grate", () -> new WaterloggedTransparentBlock(HumanBlockProperties.STEEL_GRATE.build()));
    /**
     * The grate stairs and slab add noOcclusion to the STEEL properties so they do not hide
     * adjacent faces.
     */
    public static final BLibHolder<Block> TITANIUM_GRATE_STAIRS = create("titanium_grate_stairs", () -> new StairBlock(TITANIUM_GRATE.get().defaultBlockState(), HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> TITANIUM_GRATE_SLAB = create("titanium_grate_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build().noOcclusion()));
    public static final BLibHolder<Block> TITANIUM_PLATING = create("titanium_plating", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_PLATING_STAIRS = create("titanium_plating_stairs", () -> new StairBlock(TITANIUM_PLATING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_PLATING_SLAB = create("titanium_plating_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The pressure plate and trapdoor take BlockSetType.COPPER for their sounds and activation or
     * opening rules.
     */
    public static final BLibHolder<Block> TITANIUM_PRESSURE_PLATE = create("titanium_pressure_plate", () -> new PressurePlateBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_SIDING = create("titanium_siding", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_SIDING_STAIRS = create("titanium_siding_stairs", () -> new StairBlock(TITANIUM_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_SIDING_SLAB = create("titanium_siding_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_STANDING = create("titanium_standing", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_STANDING_STAIRS = create("titanium_standing_stairs", () -> new StairBlock(TITANIUM_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_STANDING_SLAB = create("titanium_standing_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_TRAP_DOOR = create("titanium_trapdoor", () -> new TrapDoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_TREAD = create("titanium_tread", HumanBlockProperties.STEEL);
    public static final BLibHolder<Block> TITANIUM_TREAD_STAIRS = create("titanium_tread_stairs", () -> new StairBlock(TITANIUM_TREAD.get().defaultBlockState(), HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Block> TITANIUM_TREAD_SLAB = create("titanium_tread_slab", () -> new SlabBlock(HumanBlockProperties.STEEL.build()));

    private HumanTitaniumBlocks() {}

    /**
     * build() is deferred into the supplier and runs once per block.
     */
    private static BLibHolder<Block> create(String path, BlockPropertyBuilder blockPropertyBuilder) {
        return create(path, () -> new Block(blockPropertyBuilder.build()));
    }

    /**
     * Only a block holder is created; nothing in this class registers an item for these paths.
     */
    private static <T extends Block> BLibHolder<T> create(String path, Supplier<T> blockSupplier) {
        return REGISTRY.createHolder(path, blockSupplier);
    }

    /**
     * Registers all titanium blocks; call once during mod setup.
     */
    public static void initialize() {
        REGISTRY.registerAll();
    }
}
