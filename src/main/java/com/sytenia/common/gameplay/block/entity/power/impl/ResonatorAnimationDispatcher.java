/*
 * Holds two prebuilt looping animation commands for the resonator and sends one of them to a
 * resonator block entity. Callers choose between them by calling powered or unpowered. Both calls
 * go through the same guard in dispatch.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;

/**
 * Drives the resonator animation from its block entity: the active loop while powered, the idle
 * loop otherwise.
 */
public class ResonatorAnimationDispatcher {

    /**
     * Both commands name this one track, so the active and idle loops are played on the same
     * controller.
     */
    private static final String TRACK = "base_controller";

    /**
     * Built once and reused for every resonator that dispatches it.
     */
    private static final AzCommand<ResonatorBlockEntity> POWERED = AzCommand.<ResonatorBlockEntity>idempotent()
            .play(AzTarget.track(TRACK), "active.loop", AzPlayBehaviors.LOOP)
            .build();

    private static final AzCommand<ResonatorBlockEntity> UNPOWERED = AzCommand.<ResonatorBlockEntity>idempotent()
            .play(AzTarget.track(TRACK), "idle.loop", AzPlayBehaviors.LOOP)
            .build();

    public void powered(ResonatorBlockEntity resonator) {
        dispatch(resonator, POWERED);
    }

    public void unpowered(ResonatorBlockEntity resonator) {
        dispatch(resonator, UNPOWERED);
    }

    /**
     * Returns quietly when the level is unset, on the server side, or before an animator is
     * attached, so callers need no side check of their own.
     */
    private static void dispatch(ResonatorBlockEntity resonator, AzCommand<ResonatorBlockEntity> command) {
        // Only a client-side block entity with an attached animator receives the command.
        if (resonator.getLevel() == null || !resonator.getLevel().isClientSide()
                || AzAnimatorAccessor.getOrNull(resonator) == null) {
            return;
        }
        command.dispatchForBlockEntity(resonator);
    }
}
