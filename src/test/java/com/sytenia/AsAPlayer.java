package com.sytenia;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What tests do with the shared player's hands. */
public final class AsAPlayer {
    private AsAPlayer() {}

    /** Uses the block item on the top face of {@code on}, as a player places it, and empties the hand again. */
    public static void place(ItemLike item, BlockPos on) {
        place(new ItemStack(item), on);
    }

    /** The same with a given stack, components and all. */
    public static void place(ItemStack stack, BlockPos on) {
        ServerPlayer player = StandInStart.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Breaks the block with the tool in hand, as a player's finished dig does, and empties the hand again. */
    public static void breakBlock(BlockPos pos, ItemStack tool) {
        ServerPlayer player = StandInStart.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        player.gameMode.destroyBlock(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
