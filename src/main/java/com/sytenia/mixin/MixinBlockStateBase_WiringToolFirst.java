/*
 * Makes a wiring tool take priority over the block it is used on.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.WiringToolItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class MixinBlockStateBase_WiringToolFirst {

    /**
     * While a wiring tool is used on a block, the block's own item interaction is skipped so the
     * tool's use always gets the click.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void avp_human$wiringToolFirst(
            ItemStack stack,
            Level level,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult,
            CallbackInfoReturnable<ItemInteractionResult> callbackInfo
    ) {
        // Only the held item is checked; the block state, player and hand play no part.
        if (stack.getItem() instanceof WiringToolItem) {
            // Setting a return value at HEAD cancels the block's handling, and
            // SKIP_DEFAULT_BLOCK_INTERACTION makes the caller skip the block's empty-hand use and
            // move on to the item's own use.
            callbackInfo.setReturnValue(ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION);
        }
    }
}
