// Stand-in for BLib's BLibBlockBreakEvent: only what this project calls.
package com.blib.api.common.event.v1;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Asked before a player's action breaks a block; false from any listener cancels the break. */
@FunctionalInterface
public interface BLibBlockBreakEvent {
    boolean invoke(Level level, Player player, BlockPos pos, BlockState state);
}
