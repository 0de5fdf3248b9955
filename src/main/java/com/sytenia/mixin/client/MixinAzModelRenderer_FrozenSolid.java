package com.sytenia.mixin.client;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.internal.client.render.util.RenderUtil;
import com.sytenia.client.freeze.FrozenSolidClient;
import com.sytenia.compatibility.avp_predator.HumanPredatorNet;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds a frozen-solid entity still. Instead of the normal animation handling,
 * the current animation is applied once and the animation timer's last game
 * tick time is pinned to the current tick, so the animation does not advance.
 * Netted entities keep animating normally.
 */
@Mixin(value = AzModelRenderer.class, remap = false)
public abstract class MixinAzModelRenderer_FrozenSolid {

    @Inject(
            method = "handleAnimation",
            at = @At("HEAD"),
            cancellable = true)
    private void avp_human$holdFrozenPose(
            AzAnimator<?, ?> animator,
            Object animatable,
            float partialTick,
            CallbackInfo ci) {
        // Non-entities and entities that are not frozen fall through to the normal animation
        // handling.
        if (!(animatable instanceof Entity animatedEntity) || !FrozenSolidClient.isFrozen(animatedEntity)) {
            return;
        }
        // A netted body keeps its animation playing.
        if (HumanPredatorNet.isNettedOnClient(animatedEntity)) {
            return;
        }

        var typed = (AzAnimator<Object, Object>) animator;

        // The pose is applied once per call, which keeps the body posed while the timer is held.
        typed.animate(animatable, partialTick, false);

        // Pin the timer's last game tick to now so no time elapses for the animation.
        var timer = typed.context().timer();
        // The accessor interface is mixed into the timer class, so this cast is only valid at
        // runtime.
        var acc = (AzAnimationTimerAccessor) timer;
        // This must come after animate, so the next frame measures elapsed time from this tick.
        acc.avp_human$setLastGameTickTime(RenderUtil.getCurrentTick());
        // Cancelling skips the original handleAnimation, which would otherwise advance the
        // animation.
        ci.cancel();
    }
}
