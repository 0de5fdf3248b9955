// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A player's block actions on the server. Starting to break a block (a left click) first asks the loader's hooks
 * (Fabric's AttackBlockCallback, NeoForge's PlayerInteractEvent.LeftClickBlock), which may take the attack; the digging
 * itself is not modelled, a finished break is {@link #destroyBlock}.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            for (StandInServerEvents.AttackBlock hook : StandInServerEvents.ATTACK_BLOCK) {
                if (hook.attack(player, player.level(), InteractionHand.MAIN_HAND, pos, face) != InteractionResult.PASS) return;
            }
        }
    }

    /**
     * The player breaks the block: the loader's hooks may cancel it, the block is told (playerWillDestroy) and removed,
     * and outside creative it drops its loot with the tool in hand, when that tool harvests it.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (state.isAir()) return false;
        for (StandInServerEvents.BlockBreak hook : StandInServerEvents.BEFORE_BLOCK_BREAK) {
            if (!hook.onBreak(level, player, pos, state, blockEntity)) return false;
        }
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !player.isCreative() && player.hasCorrectToolForDrops(broken)) {
            ItemStack tool = player.getMainHandItem().copy();
            broken.getBlock().playerDestroy(level, player, pos, broken, blockEntity, tool);
        }
        if (removed) for (StandInServerEvents.BlockBreak hook : StandInServerEvents.AFTER_BLOCK_BREAK) hook.onBreak(level, player, pos, broken, blockEntity);
        return removed;
    }
}
