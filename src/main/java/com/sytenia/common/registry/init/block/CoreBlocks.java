package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.HoneyLiquidBlock;
import com.sytenia.common.gameplay.block.LatexBlock;
import com.sytenia.common.gameplay.block.LatexLiquidBlock;
import com.sytenia.common.registry.init.HumanFluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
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

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    // --- Liquid blocks of the mod's fluids (part pipes/fluids) ---
    public static final BLibHolder<Block> LATEX = BLOCKS.createHolder("latex",
        () -> new LatexLiquidBlock((FlowingFluid) HumanFluids.LATEX.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.SNOW)));
    public static final BLibHolder<Block> HONEY = BLOCKS.createHolder("honey",
        () -> new HoneyLiquidBlock((FlowingFluid) HumanFluids.HONEY.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.COLOR_ORANGE)));
    /** A plain liquid block until the cryo part's CryofluidLiquidBlock (freezing, resin) is in the build. */
    public static final BLibHolder<Block> CRYOFLUID = BLOCKS.createHolder("cryofluid",
        () -> new LiquidBlock((FlowingFluid) HumanFluids.CRYOFLUID.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(MapColor.COLOR_LIGHT_BLUE)));
    /** What latex sets into (see LatexLiquidBlock). */
    public static final BLibHolder<Block> LATEX_BLOCK = BLOCKS.createHolder("latex_block",
        () -> new LatexBlock(BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.5F)));

    private CoreBlocks() {}

    public static void initialize() {
        BLOCKS.registerAll();
    }
}
