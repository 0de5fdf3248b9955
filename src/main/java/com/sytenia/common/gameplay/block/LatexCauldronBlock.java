package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.HumanCauldronInteractions;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

public class LatexCauldronBlock extends LayeredCauldronBlock {
    public static final BooleanProperty CURED = BooleanProperty.create("cured");
    /**
     * Compared with nextFloat, so about one in two eligible random ticks cures the cauldron.
     */
    public static final float CURE_CHANCE_PER_RANDOM_TICK = 0.5F;

    public LatexCauldronBlock(BlockBehaviour.Properties properties) {
        super(Biome.Precipitation.NONE, HumanCauldronInteractions.LATEX, properties);
        // A new cauldron starts at level 1 and uncured.
        registerDefaultState(defaultBlockState()
                .setValue(LEVEL, 1)
                .setValue(CURED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(CURED);
    }

    @Override
    protected boolean isRandomlyTicking(@NotNull BlockState state) {
        // Always random-ticks, so curing can happen at any level; randomTick filters.
        return true;
    }

    @Override
    protected void randomTick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos, @NotNull RandomSource random) {
        // Only an uncured cauldron with LEVEL of at least 3 can cure.
        if (!state.getValue(CURED) && state.getValue(LEVEL) >= 3) {
            if (random.nextFloat() >= CURE_CHANCE_PER_RANDOM_TICK) {
                return;
            }

            level.setBlockAndUpdate(pos, state.setValue(CURED, true));
        }
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // Uncured cauldrons pass the use on with PASS.
        if (!state.getValue(CURED)) {
            return InteractionResult.PASS;
        }

        // Only the side with isClientSide unset drops the LATEX_BLOCK item, swaps in
        // Blocks.CAULDRON and plays the sound; the other side only returns the result.
        if (!level.isClientSide) {
            popResource(level, pos, new ItemStack(CoreBlocks.LATEX_BLOCK.get()));
            level.setBlockAndUpdate(pos, Blocks.CAULDRON.defaultBlockState());
            level.playSound(null, pos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
