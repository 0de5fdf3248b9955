/*
 * Makes the vapor distributor a placeable electric machine, with each placed block backed by its
 * own DistributorBlockEntity that handles the chamber, room scan and vapor effects.
 */
package com.sytenia.common.gameplay.distributor;

import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <h1>Vapor Distributor — the electric machine that spreads vapor through a room</h1>
 *
 * @see DistributorBlockEntity
 */
public class DistributorBlock extends ElectricMachineBlock {

  public DistributorBlock(BlockBehaviour.Properties properties) {
    // Uses the same DISTRIBUTOR kind that DistributorBlockEntity passes to its own constructor.
    super(properties, ElectricMachineKind.DISTRIBUTOR);
  }

  @Nullable
  @Override
  public BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
    // The entity's game-event listener is anchored at blockPos, so nearby block changes here mark
    // its room for rescan.
    return new DistributorBlockEntity(blockPos, blockState);
  }
}
