// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

/**
 * A player's block actions on the server. Starting to break a block (a left click) first asks the loader's hooks
 * (Fabric's AttackBlockCallback, NeoForge's PlayerInteractEvent.LeftClickBlock), which may take the attack; the digging
 * itself is not modelled.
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
}
