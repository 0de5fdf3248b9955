/*
 * Intercepts Mob.interact before the mob's own right-click handling. A mob already tethered to
 * this player is released. Otherwise, a titanium capture cord in the used hand is passed to the
 * capture logic. The interaction is only claimed when capture consumes the action, so a failed
 * capture lets vanilla interaction proceed.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.CaptureCordTether;
import com.sytenia.common.gameplay.item.TitaniumCaptureCordItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Right-click a mob held by the player's capture cord to release it, or right-click a mob with a
 * titanium capture cord in hand to bind it.
 */
@Mixin(Mob.class)
public abstract class MixinMob_CaptureCordInteract {

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void avp_human$releaseCaptureCord(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Mob self = (Mob) (Object) this;

        if (CaptureCordTether.isHeldBy(self, player)) {
            // The release happens on the server only. The client still returns a result below, so
            // both sides treat the click as handled.
            if (!self.level().isClientSide) {
                CaptureCordTether.release(self, player);
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            cir.setReturnValue(InteractionResult.sidedSuccess(self.level().isClientSide));
            // Returning here stops a held mob from also being re-captured by a cord in hand.
            return;
        }

        ItemStack inHand = player.getItemInHand(hand);
        if (inHand.getItem() instanceof TitaniumCaptureCordItem) {
            InteractionResult result = TitaniumCaptureCordItem.capture(inHand, player, self);
            // A non-consuming result leaves the callback untouched, and vanilla interact runs as
            // normal.
            if (result.consumesAction()) {
                cir.setReturnValue(result);
            }
        }
    }
}
