package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.radiation.PlayerPlacedRadioactiveData;
import com.sytenia.common.model.RadiationExposure;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.util.HumanPredicates;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block that marks living entities touching it as radiation sources unless isSilenced holds. It
 * also tracks positions placed by players.
 */
public class RadiatedBlock extends Block
{
    public RadiatedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * True when this block's irradiation should not be applied: the
     * radioactive-items gamerule is off and the block is either uranium,
     * autunite, or was placed by a player.
     */
    public static boolean isSilenced(ServerLevel level, BlockPos pos, BlockState state) {
        // Gamerule gate - when true, radiation is never silenced
        if (level.getGameRules().getBoolean(HumanGameRules.RADIOACTIVE_ITEMS)) {
            return false;
        }
        // Uranium and autunite blocks are always silenced
        if (state.is(CoreBlocks.URANIUM_BLOCK.get())
                || state.is(CoreBlocks.AUTUNITE_BLOCK.get())) {
            return true;
        }
        // Other blocks are silenced only when a player placed them
        return PlayerPlacedRadioactiveData.getOrCreate(level).contains(pos);
    }

    @Override
    public void stepOn(@NotNull Level level, @NotNull BlockPos blockPos
            , @NotNull BlockState blockState, @NotNull Entity entity)
    {
        // Entities that can be irradiated pick up this block as a radiation source
        if (HumanPredicates.canBeIrradiated(entity) && entity instanceof LivingEntity livingEntity) {
            // Outside server levels the source always applies
            if (!(level instanceof ServerLevel worldLevel) || !isSilenced(worldLevel, blockPos, blockState)) {
                ((RadiationExposure) livingEntity).avp_human$markRadiationSource(2);
            }
        }

        super.stepOn(level, blockPos, blockState, entity);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos
            , @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack)
    {
        super.setPlacedBy(level, pos, state, placer, stack);

        // Placement records are kept only in server levels. Other placements store nothing.
        if (!(level instanceof ServerLevel worldLevel)) {
            return;
        }

        // Record player-placed radioactive blocks; uranium and autunite are already
        // silenced by block type, and non-player placers are not recorded.
        if (placer instanceof Player
                && !state.is(CoreBlocks.URANIUM_BLOCK.get())
                && !state.is(CoreBlocks.AUTUNITE_BLOCK.get())) {
            PlayerPlacedRadioactiveData.getOrCreate(worldLevel).record(pos);
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level
            , @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston)
    {
        // The record is dropped only when the block itself changes. A state change within the same
        // block keeps it.
        if (level instanceof ServerLevel worldLevel && !state.is(newState.getBlock())) {
            PlayerPlacedRadioactiveData.getOrCreate(worldLevel).forget(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
