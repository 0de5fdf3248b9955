package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.infusion.PlayerGeneInfusion;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the gene infusion over from the old player instance to the new one whenever
 * {@code restoreFrom} copies a player.
 */
@Mixin(ServerPlayer.class)
public abstract class MixinServerPlayer_GeneInfusionRespawn {

    /**
     * TAIL, so vanilla's copying is finished and cannot overwrite the infusion. This runs both
     * after death and on keepAll copies such as leaving the End.
     */
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void avp_human$keepGeneInfusion(ServerPlayer old, boolean keepAll, CallbackInfo ci) {
        PlayerGeneInfusion.carryOver(old, (ServerPlayer) (Object) this);
    }
}
