/*
 * Turns a canister item into a placed canister block when the player sneak-uses it with the main
 * hand, and moves the item's stored fluid into the new block entity. The checks run on both sides,
 * so the client also reports the interaction as consumed. Only the server sets the block, copies
 * the content, plays the sound, emits the game event and shrinks the stack.
 */
package com.sytenia.common.gameplay.item.canister;

import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Shift-right-click placement: turns a held canister into a placed canister block,
 * carrying its fluid into the block entity.
 */
public final class CanisterPlacement {

    private CanisterPlacement() {
    }

    /** Attempts to place the held canister; returns {@code true} when the interaction is consumed. */
    public static boolean tryPlace(Player player, Level level, InteractionHand hand, BlockPos clicked, Direction face) {
        // Any other hand, a player who is not sneaking, or a spectator returns false so normal use
        // handling continues.
        if (hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown() || player.isSpectator()) return false;
        ItemStack stack = player.getMainHandItem();
        if (!stack.is(HumanItems.CANISTER.get())) return false;

        // Place into the clicked block if it is replaceable, otherwise adjacent.
        BlockPos target = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(face);
        BlockState canister = HumanBlocks.CANISTER_BLOCK.get().defaultBlockState();
        // Every condition must hold. Any failure returns false and leaves the world unchanged.
        if (!level.getBlockState(target).canBeReplaced()
                || !canister.canSurvive(level, target)
                || !level.isUnobstructed(canister, target, CollisionContext.of(player))
                || !level.mayInteract(player, target)
                || !player.mayUseItemAt(target, face, stack)) {
            return false;
        }
        // Once the client has passed the same checks, it reports success and leaves the world
        // change to the server.
        if (level.isClientSide) return true;

        // If the block cannot be set, the stack is not consumed.
        if (!level.setBlock(target, canister, Block.UPDATE_ALL)) return false;
        if (level.getBlockEntity(target) instanceof CanisterBlockEntity be) {
            // Copies the stack's fluid, which is empty when the canister carries none.
            be.setContent(UniversalCanisterItem.getContent(stack));
        }
        var soundType = canister.getSoundType();
        // Volume is averaged with 1 and pitch is scaled by 0.8. For example, volume 1.0 and pitch
        // 1.0 play at 1.0 and 0.8.
        level.playSound(null, target, soundType.getPlaceSound(), SoundSource.BLOCKS,
                (soundType.getVolume() + 1.0F) / 2.0F, soundType.getPitch() * 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, target);
        // Players with instabuild keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return true;
    }
}
