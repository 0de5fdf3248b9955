package com.sytenia.mixin.client;

import com.blib.internal.client.animation.AzAnimationTimer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for the animation timer's cached last game tick, so it can be
 * kept current while a frozen pose is replayed.
 */
@Mixin(value = AzAnimationTimer.class, remap = false)
public interface AzAnimationTimerAccessor {

    /**
     * Writes the timer's private cached tick, so the next delta it computes starts from the value
     * set here and not from a stale one.
     */
    @Accessor("lastGameTickTime")
    void avp_human$setLastGameTickTime(double value);
}
