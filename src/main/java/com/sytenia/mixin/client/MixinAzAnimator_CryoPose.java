package com.sytenia.mixin.client;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.sytenia.client.freeze.FrozenSolidClient;
import com.sytenia.client.render.cryo.CryoDisplay;
import com.sytenia.client.render.cryo.CryoIcon;
import com.sytenia.client.render.cryo.CryoPose;
import com.sytenia.compatibility.avp_predator.HumanPredatorNet;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces the custom-animation step of {@code AzAnimator.animate} with the
 * cryo pose for cryo display and icon entities, and skips it entirely for
 * frozen-solid entities that are not netted. Everything else animates normally.
 */
@Mixin(value = AzAnimator.class, remap = false)
public abstract class MixinAzAnimator_CryoPose {

    /**
     * Only the setCustomAnimations call inside animate is replaced; the rest of animate still runs
     * for every animatable.
     */
    @Redirect(
            method = "animate(Ljava/lang/Object;FZ)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/blib/api/client/animation/v1/animator/AzAnimator;setCustomAnimations(Ljava/lang/Object;F)V"))
    private void avp_human$cryoPose(AzAnimator<?, ?> animator, Object animatable, float partialTicks) {
        if (animatable instanceof Entity entity) {
            // The display pose is tried first. If apply reports false, the entity falls through to
            // the icon and frozen checks.
            if (CryoDisplay.isDisplay(entity) && CryoPose.apply(animator, entity)) {
                return;
            }
            // Icon entities take the icon pose.
            if (CryoIcon.isIcon(entity) && CryoPose.applyIcon(animator, entity)) {
                return;
            }
            // Frozen bodies hold their pose unless they are netted.
            if (FrozenSolidClient.isFrozen(entity) && !HumanPredatorNet.isNettedOnClient(entity)) {
                return;
            }
        }
        ((AzAnimator<Object, Object>) animator).setCustomAnimations(animatable, partialTicks);
    }
}
