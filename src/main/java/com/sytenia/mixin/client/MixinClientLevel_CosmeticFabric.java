package com.sytenia.mixin.client;

import com.sytenia.client.CosmeticFabricColors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-registers the cosmetic fabric block colors against the client's current
 * {@code BlockColors} whenever a ClientLevel is created.
 */
@Mixin(ClientLevel.class)
public class MixinClientLevel_CosmeticFabric {

    /**
     * Runs after the constructor finishes, once for each new ClientLevel, so register may run many
     * times.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void avp_human$registerCosmeticFabric(CallbackInfo ci) {
        // Uses whatever BlockColors the client holds when the level is created.
        CosmeticFabricColors.register(Minecraft.getInstance().getBlockColors());
    }
}
