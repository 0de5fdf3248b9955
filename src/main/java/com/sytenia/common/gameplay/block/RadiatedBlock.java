package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.radiation.PlayerPlacedRadioactiveData;
import com.sytenia.common.model.RadiationExposure;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.util.HumanPredicates;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block that marks living entities touching it as radiation sources unless isSilenced holds. It
 * also tracks positions placed by players.
 */
public class RadiatedBlock extends class_2248
{
    public RadiatedBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    /**
     * True when this block's irradiation should not be applied: the
     * radioactive-items gamerule is off and the block is either uranium,
     * autunite, or was placed by a player.
     */
    public static boolean isSilenced(class_3218 level, class_2338 pos, class_2680 state) {
        // Gamerule gate - when true, radiation is never silenced
        if (level.method_8450().method_8355(HumanGameRules.RADIOACTIVE_ITEMS)) {
            return false;
        }
        // Uranium and autunite blocks are always silenced
        if (state.method_27852(CoreBlocks.URANIUM_BLOCK.get())
                || state.method_27852(CoreBlocks.AUTUNITE_BLOCK.get())) {
            return true;
        }
        // Other blocks are silenced only when a player placed them
        return PlayerPlacedRadioactiveData.getOrCreate(level).contains(pos);
    }

    @Override
    public void method_9591(@NotNull class_1937 level, @NotNull class_2338 blockPos
            , @NotNull class_2680 blockState, @NotNull class_1297 entity)
    {
        // Entities that can be irradiated pick up this block as a radiation source
        if (HumanPredicates.canBeIrradiated(entity) && entity instanceof class_1309 livingEntity) {
            // Outside server levels the source always applies
            if (!(level instanceof class_3218 worldLevel) || !isSilenced(worldLevel, blockPos, blockState)) {
                ((RadiationExposure) livingEntity).avp_human$markRadiationSource(2);
            }
        }

        super.method_9591(level, blockPos, blockState, entity);
    }

    @Override
    public void method_9567(@NotNull class_1937 level, @NotNull class_2338 pos
            , @NotNull class_2680 state, @Nullable class_1309 placer, @NotNull class_1799 stack)
    {
        super.method_9567(level, pos, state, placer, stack);

        // Placement records are kept only in server levels. Other placements store nothing.
        if (!(level instanceof class_3218 worldLevel)) {
            return;
        }

        // Record player-placed radioactive blocks; uranium and autunite are already
        // silenced by block type, and non-player placers are not recorded.
        if (placer instanceof class_1657
                && !state.method_27852(CoreBlocks.URANIUM_BLOCK.get())
                && !state.method_27852(CoreBlocks.AUTUNITE_BLOCK.get())) {
            PlayerPlacedRadioactiveData.getOrCreate(worldLevel).record(pos);
        }
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level
            , @NotNull class_2338 pos, @NotNull class_2680 newState, boolean movedByPiston)
    {
        // The record is dropped only when the block itself changes. A state change within the same
        // block keeps it.
        if (level instanceof class_3218 worldLevel && !state.method_27852(newState.method_26204())) {
            PlayerPlacedRadioactiveData.getOrCreate(worldLevel).forget(pos);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
