/*
 * Declares the mod's basic world blocks in one block registry and registers them through
 * initialize(). These are three fluid blocks, the latex tapping chain, ores, raw ore blocks, metal
 * and material storage blocks, soft blocks and radioactive blocks. The property helpers ore(),
 * deepslateOre(), raw() and metal() give most entries shared hardness, tool and sound settings, so
 * changing a helper changes every block built from it. The ash block is a SnowLayerBlock, so it
 * takes vanilla snow's layered state. No block items are made in this class.
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.CryofluidLiquidBlock;
import com.sytenia.common.gameplay.block.HoneyLiquidBlock;
import com.sytenia.common.gameplay.block.LatexBlock;
import com.sytenia.common.gameplay.block.LatexCauldronBlock;
import com.sytenia.common.gameplay.block.LatexLiquidBlock;
import com.sytenia.common.gameplay.block.LatexTapBlock;
import com.sytenia.common.gameplay.block.LithiumBlock;
import com.sytenia.common.gameplay.block.RadiatedBlock;
import com.sytenia.common.registry.init.HumanFluids;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.MapColor;

/**
 * Ores, metal storage blocks and the other core material blocks.
 */
public final class CoreBlocks {

    /**
     * The block() helper and the direct createHolder calls both add to this one registry.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    // --- Liquid blocks of the mod's fluids ---
    public static final BLibHolder<Block> LATEX = BLOCKS.createHolder("latex",
        () -> new LatexLiquidBlock((FlowingFluid) HumanFluids.LATEX.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.SNOW)));
    /**
     * As with LATEX above, the supplier casts the fluid holder's value to FlowingFluid, which the
     * liquid block constructor needs. A fluid of another kind would throw ClassCastException, and
     * the HumanFluids holder must already resolve whenever this supplier runs. Copying all of
     * water's properties keeps liquid behaviour such as no collision and replaceability; only the
     * map colour is changed.
     */
    public static final BLibHolder<Block> HONEY = BLOCKS.createHolder("honey",
        () -> new HoneyLiquidBlock((FlowingFluid) HumanFluids.HONEY.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.COLOR_ORANGE)));
    public static final BLibHolder<Block> CRYOFLUID = BLOCKS.createHolder("cryofluid",
        () -> new CryofluidLiquidBlock((FlowingFluid) HumanFluids.CRYOFLUID.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.COLOR_LIGHT_BLUE)));
    /** What latex sets into (see LatexLiquidBlock). */
    public static final BLibHolder<Block> LATEX_BLOCK = BLOCKS.createHolder("latex_block",
        () -> new LatexBlock(BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.5F)));
    /** A tap on a jungle tree trunk that drips latex into a cauldron below (see LatexTapBlockEntity). */
    public static final BLibHolder<Block> LATEX_TAP = BLOCKS.createHolder("latex_tap",
        () -> new LatexTapBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.0F).sound(SoundType.WOOD).noOcclusion()));
    /** A cauldron filled by a latex tap; it cures once full and then gives a latex block. */
    public static final BLibHolder<Block> LATEX_CAULDRON = BLOCKS.createHolder("latex_cauldron",
        () -> new LatexCauldronBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CAULDRON)));
    // --- Ores ---
    public static final BLibHolder<Block> BAUXITE_ORE = block("bauxite_ore", () -> new Block(ore()));
    public static final BLibHolder<Block> GALENA_ORE = block("galena_ore", () -> new Block(ore()));
    public static final BLibHolder<Block> MONAZITE_ORE = block("monazite_ore", () -> new Block(ore()));
    public static final BLibHolder<Block> ZINC_ORE = block("zinc_ore", () -> new Block(ore()));
    /**
     * deepslateOre() raises hardness from the 3.0 of ore() to 4.5 but keeps blast resistance at
     * 3.0, so these take half again as long to mine.
     */
    public static final BLibHolder<Block> DEEPSLATE_ZINC_ORE = block("deepslate_zinc_ore", () -> new Block(deepslateOre()));
    public static final BLibHolder<Block> DEEPSLATE_TITANIUM_ORE = block("deepslate_titanium_ore", () -> new Block(deepslateOre()));
    /** Lithium ore and the lithium block explode when water reaches them (see LithiumBlock). */
    public static final BLibHolder<Block> LITHIUM_ORE = block("lithium_ore", () -> new LithiumBlock(ore()));

    // --- Raw ore blocks ---
    public static final BLibHolder<Block> RAW_BAUXITE_BLOCK = block("raw_bauxite_block", () -> new Block(raw(MapColor.COLOR_ORANGE)));
    public static final BLibHolder<Block> RAW_GALENA_BLOCK = block("raw_galena_block", () -> new Block(raw(MapColor.COLOR_GRAY)));
    public static final BLibHolder<Block> RAW_MONAZITE_BLOCK = block("raw_monazite_block", () -> new Block(raw(MapColor.COLOR_RED)));
    public static final BLibHolder<Block> RAW_TITANIUM_BLOCK = block("raw_titanium_block", () -> new Block(raw(MapColor.COLOR_LIGHT_GRAY)));
    public static final BLibHolder<Block> RAW_ZINC_BLOCK = block("raw_zinc_block", () -> new Block(raw(MapColor.COLOR_LIGHT_GRAY)));

    // --- Metal and material storage blocks ---
    public static final BLibHolder<Block> ALUMINUM_BLOCK = block("aluminum_block", () -> new Block(metal(MapColor.METAL)));
    public static final BLibHolder<Block> BRASS_BLOCK = block("brass_block", () -> new Block(metal(MapColor.GOLD)));
    public static final BLibHolder<Block> LEAD_BLOCK = block("lead_block", () -> new Block(metal(MapColor.COLOR_GRAY)));
    public static final BLibHolder<Block> ZINC_BLOCK = block("zinc_block", () -> new Block(metal(MapColor.COLOR_LIGHT_GRAY)));
    public static final BLibHolder<Block> SILICON_BLOCK = block("silicon_block", () -> new Block(metal(MapColor.COLOR_GRAY)));
    /**
     * The lithium block gets metal() properties like its neighbours; only its class adds the water
     * reaction noted at LITHIUM_ORE.
     */
    public static final BLibHolder<Block> LITHIUM_BLOCK = block("lithium_block", () -> new LithiumBlock(metal(MapColor.COLOR_LIGHT_GRAY)));

    // --- Soft blocks ---
    public static final BLibHolder<Block> ASH_BLOCK = block("ash_block", () -> new SnowLayerBlock(BlockBehaviour.Properties.of()
        .mapColor(MapColor.COLOR_GRAY).strength(0.5F).sound(SoundType.SAND)));
    public static final BLibHolder<Block> SILICA_GRAVEL = block("silica_gravel", () -> new Block(BlockBehaviour.Properties.of()
        .mapColor(MapColor.SAND).strength(0.6F).sound(SoundType.GRAVEL)));
    /**
     * strength(0.5F, 2.5F) sets hardness 0.5 and a separate blast resistance of 2.5, whereas the
     * single-argument calls above use one value for both.
     */
    public static final BLibHolder<Block> KELP_BLOCK = block("kelp_block", () -> new Block(BlockBehaviour.Properties.of()
        .mapColor(MapColor.COLOR_GREEN).strength(0.5F, 2.5F).sound(SoundType.GRASS)));
    public static final BLibHolder<Block> RUBBER_BLOCK = block("rubber_block", () -> new Block(BlockBehaviour.Properties.of()
        .mapColor(MapColor.COLOR_BLACK).strength(0.8F).sound(SoundType.WOOL)));

    /**
     * The private constructor's place between the field groups does not matter, because static
     * fields are still initialized in textual order.
     */
    private CoreBlocks() {}

    // --- Radioactive blocks: entities standing on them pick up radiation ---
    public static final BLibHolder<Block> AUTUNITE_ORE = block("autunite_ore", () -> new RadiatedBlock(ore()));
    /**
     * The autunite block borrows raw()'s properties and the uranium block borrows metal()'s, so
     * they mine like the other raw and metal blocks; only the RadiatedBlock class differs.
     */
    public static final BLibHolder<Block> AUTUNITE_BLOCK = block("autunite_block", () -> new RadiatedBlock(raw(MapColor.COLOR_YELLOW)));
    public static final BLibHolder<Block> URANIUM_BLOCK = block("uranium_block", () -> new RadiatedBlock(metal(MapColor.COLOR_LIGHT_GREEN)));
    /** The glassy fallout a nuke leaves. */
    public static final BLibHolder<Block> TRINITITE_BLOCK = block("trinitite_block", () -> new RadiatedBlock(BlockBehaviour.Properties.of()
        .mapColor(MapColor.COLOR_GREEN).strength(1.5F, 6.0F).sound(SoundType.GLASS)));

    /**
     * Hardness and blast resistance are both 3.0. requiresCorrectToolForDrops means a wrong tool
     * breaks the block without dropping anything; which tool counts is set by block tags in data,
     * not here.
     */
    private static BlockBehaviour.Properties ore() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F)
            .requiresCorrectToolForDrops().sound(SoundType.STONE);
    }

    private static BlockBehaviour.Properties deepslateOre() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F)
            .requiresCorrectToolForDrops().sound(SoundType.STONE);
    }

    /**
     * raw() and metal() share hardness 5.0 and blast resistance 6.0 and differ only in sound:
     * stone here, metal below.
     */
    private static BlockBehaviour.Properties raw(MapColor color) {
        return BlockBehaviour.Properties.of().mapColor(color).strength(5.0F, 6.0F)
            .requiresCorrectToolForDrops().sound(SoundType.STONE);
    }

    private static BlockBehaviour.Properties metal(MapColor color) {
        return BlockBehaviour.Properties.of().mapColor(color).strength(5.0F, 6.0F)
            .requiresCorrectToolForDrops().sound(SoundType.METAL);
    }

    /**
     * This is shorthand for BLOCKS.createHolder; the liquid and latex blocks above call
     * createHolder directly, with the same result.
     */
    private static BLibHolder<Block> block(String path, Supplier<Block> factory) {
        return BLOCKS.createHolder(path, factory);
    }

    /**
     * Registers every block declared above in one call. Calling this static method first runs all
     * the field initializers, so each holder exists by then.
     */
    public static void initialize() {
        BLOCKS.registerAll();
    }
}
