package com.sytenia.mixin;

import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A bunk bed is never reported as blocked by {@link ServerPlayer#bedBlocked}.
 */
@Mixin(ServerPlayer.class)
public abstract class MixinServerPlayer_CosmeticBunk {

    /**
     * Hooks ServerPlayer.bedBlocked at its head. A position that CosmeticBunks reports as a bunk
     * answers false straight away, so vanilla's blockage test is skipped for it. Every other bed
     * falls through to vanilla.
     */
    @Inject(method = "bedBlocked", at = @At("HEAD"), cancellable = true)
    private void avp_human$bunkNeverBlocked(BlockPos bedPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;

        // The lookup uses the level the player is in, with the bed position vanilla passed in.
        if (CosmeticBunks.isBunkBed(self.level(), bedPos)) {
            cir.setReturnValue(false);
        }
    }
}
