/*
 * Takes over Entity#interact when the player holds a harvest tool and the target is a living
 * entity that is alive. The client only predicts the result and the server performs the harvest.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.harvest.HarvestGenes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gene harvesting on {@code Entity#interact} (see {@link HarvestGenes}).
 *
 * <p>The client only predicts success from the synced harvest mask
 * ({@link HarvestGenes#syncedMask}); the server does the actual harvest through
 * {@link HarvestGenes#interact}.
 */
@Mixin(Entity.class)
public abstract class MixinEntity_HarvestGenes {

    /**
     * At HEAD this runs before the entity's own interaction and can replace it.
     */
    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void avp_human$harvestGenes(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (!((Object) this instanceof LivingEntity target) || !target.isAlive()) {
            return;
        }
        // null means the held item is no harvest tool, so vanilla interaction goes ahead
        // untouched.
        HarvestGenes.Tool tool = HarvestGenes.Tool.of(player.getItemInHand(hand));
        if (tool == null) {
            return;
        }
        if (target.level().isClientSide) {
            // The mask holds one bit per tool. Example: mask 0b101 and tool bit 0b100 give a
            // non-zero AND, so success is predicted.
            if ((HarvestGenes.syncedMask(target) & tool.bit) != 0) {
                cir.setReturnValue(InteractionResult.SUCCESS);
            }
            return;
        }
        // A failed harvest leaves the result unset, so vanilla interaction continues.
        if (HarvestGenes.interact(player, hand, target, tool)) {
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}
