/*
 * Declares the mod's decorative composite blocks, each as a holder in one shared block registry
 * whose supplier builds the block only when it is called. Most full blocks use the STEEL
 * properties, and nearly every one has matching stairs and a slab. Each stairs supplier reads its
 * base holder's block through get() to take its default state, so the base holder must already
 * hold its block when that supplier runs. Every base field is declared above its stairs. Nothing
 * is registered until initialize() calls registerAll on the registry.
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class HumanCompositeBlocks {
    /**
     * Every holder in this class is created through this registry, so initialize() registers all
     * of them together; it is created from the mod's registry factory against the vanilla block
     * registry.
     */
    public static final BLibRegistry<Block> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    /**
     * The builder overload wraps the properties in a plain Block supplier, and a fresh properties
     * object is built each time that supplier runs.
     */
    public static final BLibHolder<Block> CHISELED_COMPOSITE = create(
        "chiseled_composite",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> CUT_COMPOSITE = create(
        "cut_composite",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> CUT_COMPOSITE_STAIRS = create(
        "cut_composite_stairs",
        () -> {
            // Taking CUT_COMPOSITE's default state makes the stairs copy that block's look and
            // behaviour. The properties are built from STEEL rather than copied from the base
            // block, so the two stay alike only while the base itself uses STEEL.
            return new StairBlock(CUT_COMPOSITE.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> CUT_COMPOSITE_SLAB = create(
        "cut_composite_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_BLOCK = create(
        "composite_block",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_STAIRS = create(
        "composite_stairs",
        () -> {
            // Unlike the other stairs, these copy every property from COMPOSITE_BLOCK with
            // ofFullCopy. A change to the base block's properties carries over here without
            // editing this line.
            return new StairBlock(COMPOSITE_BLOCK.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(COMPOSITE_BLOCK.get()));
        }
    );

    public static final BLibHolder<Block> COMPOSITE_SLAB = create(
        "composite_slab",
        () -> {
            // Copies the base block's properties in the same way, so this slab and
            // COMPOSITE_STAIRS follow COMPOSITE_BLOCK together.
            return new SlabBlock(BlockBehaviour.Properties.ofFullCopy(COMPOSITE_BLOCK.get()));
        }
    );

    public static final BLibHolder<Block> COMPOSITE_BUTTON = create(
        "composite_button",
        () -> {
            // The 20 is the number of ticks the button stays pressed after being pushed; the steel
            // block set type supplies its press and release sounds.
            return new ButtonBlock(HumanBlockSetTypes.STEEL, 20, HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_CHAIN_FENCE = create(
        "composite_chain_fence",
        () -> {
            // Starts from the STEEL_BARS properties and then replaces only the sound with the
            // chain sound; everything else stays as in STEEL_BARS.
            return new IronBarsBlock(HumanBlockProperties.STEEL_BARS.build().sound(SoundType.CHAIN));
        }
    );

    public static final BLibHolder<Block> COMPOSITE_COLUMN = create(
        "composite_column",
        () -> {
            return new RotatedPillarBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_DOOR = create(
        "composite_door",
        () -> {
            // The door uses the vanilla copper block set type for its open and close behaviour and
            // sounds. noOcclusion stops the door from hiding the faces of the blocks next to it.
            return new DoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build().noOcclusion());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_SIDING = create(
        "composite_fastened_siding",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_SIDING_STAIRS = create(
        "composite_fastened_siding_stairs",
        () -> {
            return new StairBlock(COMPOSITE_FASTENED_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_SIDING_SLAB = create(
        "composite_fastened_siding_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_STANDING = create(
        "composite_fastened_standing",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_STANDING_STAIRS = create(
        "composite_fastened_standing_stairs",
        () -> {
            return new StairBlock(COMPOSITE_FASTENED_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_FASTENED_STANDING_SLAB = create(
        "composite_fastened_standing_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_GRATE = create(
        "composite_grate",
        () -> {
            // The grate can hold water and uses STEEL_GRATE. Its stairs and slab below use STEEL
            // with noOcclusion instead, so they do not share the grate's own properties.
            return new WaterloggedTransparentBlock(HumanBlockProperties.STEEL_GRATE.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_GRATE_STAIRS = create(
        "composite_grate_stairs",
        () -> {
            // The stairs take the grate's state as their base. noOcclusion is added so the blocks
            // behind them are not culled.
            return new StairBlock(COMPOSITE_GRATE.get().defaultBlockState(), HumanBlockProperties.STEEL.build().noOcclusion());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_GRATE_SLAB = create(
        "composite_grate_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build().noOcclusion());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_PLATING = create(
        "composite_plating",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_PLATING_STAIRS = create(
        "composite_plating_stairs",
        () -> {
            return new StairBlock(COMPOSITE_PLATING.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_PLATING_SLAB = create(
        "composite_plating_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_PRESSURE_PLATE = create(
        "composite_pressure_plate",
        () -> {
            // Shares the copper block set type with the door and trapdoor, which sets how the
            // plate is triggered and what it sounds like.
            return new PressurePlateBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_SIDING = create(
        "composite_siding",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_SIDING_STAIRS = create(
        "composite_siding_stairs",
        () -> {
            return new StairBlock(COMPOSITE_SIDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_SIDING_SLAB = create(
        "composite_siding_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_STANDING = create(
        "composite_standing",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_STANDING_STAIRS = create(
        "composite_standing_stairs",
        () -> {
            return new StairBlock(COMPOSITE_STANDING.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_STANDING_SLAB = create(
        "composite_standing_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_TRAP_DOOR = create(
        "composite_trapdoor",
        () -> {
            // The registry path is "composite_trapdoor", written as one word, while the field name
            // splits it into TRAP_DOOR; only the path string decides the registered id.
            return new TrapDoorBlock(BlockSetType.COPPER, HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_TREAD = create(
        "composite_tread",
        HumanBlockProperties.STEEL
    );

    public static final BLibHolder<Block> COMPOSITE_TREAD_STAIRS = create(
        "composite_tread_stairs",
        () -> {
            return new StairBlock(COMPOSITE_TREAD.get().defaultBlockState(), HumanBlockProperties.STEEL.build());
        }
    );

    public static final BLibHolder<Block> COMPOSITE_TREAD_SLAB = create(
        "composite_tread_slab",
        () -> {
            return new SlabBlock(HumanBlockProperties.STEEL.build());
        }
    );

    /**
     * A convenience overload for full blocks, such as create("composite_plating",
     * HumanBlockProperties.STEEL), which yields a plain Block built from STEEL.
     */
    private static BLibHolder<Block> create(String path, BlockPropertyBuilder blockPropertyBuilder) {
        return create(path, () -> {
            return new Block(blockPropertyBuilder.build());
        });
    }

    /**
     * Keeps the holder's generic type T so callers can hold a narrower block type. The supplier is
     * only handed to the registry here and is not run at this point.
     */
    private static <T extends Block> BLibHolder<T> create(String path, Supplier<T> blockSupplier) {
        return REGISTRY.createHolder(path, blockSupplier);
    }

    /**
     * Must be called for these blocks to be registered. Until then a holder's get() cannot be
     * relied on to return a block.
     */
    public static void initialize() {
        REGISTRY.registerAll();
    }
}
