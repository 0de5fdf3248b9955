package com.sytenia.mixin.client;

import com.sytenia.client.CosmeticFabricColors;

import net.minecraft.client.color.block.BlockColors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Registers the cosmetic fabric block colors on the default
 * {@code BlockColors}, after vanilla's own defaults.
 */
@Mixin(BlockColors.class)
public class MixinBlockColors_CosmeticFabric {

    /**
     * Injected at RETURN so registration gets the fully built default instance that createDefault
     * returns.
     */
    @Inject(
            method = "createDefault",
            at = @At("RETURN")
    )
    private static void avp_human$registerCosmeticFabric(CallbackInfoReturnable<BlockColors> cir) {
        // Entries are registered after vanilla's defaults on the same instance.
        CosmeticFabricColors.register(cir.getReturnValue());
    }
}
