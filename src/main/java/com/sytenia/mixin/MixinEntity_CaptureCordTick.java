package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.CaptureCordTether;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ticks the capture cord tether (see {@link CaptureCordTether}) for every mob, on the server only.
 */
@Mixin(Entity.class)
public abstract class MixinEntity_CaptureCordTick {

    @Inject(at = @At("HEAD"), method = "baseTick")
    private void avp_human$tickCaptureCord(CallbackInfo callbackInfo) {
        // Mobs only and server only; runs at the start of baseTick, before vanilla's per-tick
        // updates.
        if ((Object) this instanceof Mob mob && !mob.level().isClientSide) {
            CaptureCordTether.tick(mob);
        }
    }
}
