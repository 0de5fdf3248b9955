/*
 * Sends animation commands to a cosmetic crafter block entity on the base_controller track. loop
 * chooses between the crafting and idle loops from its started flag, and complete plays a single
 * non-looping clip. Both methods first check that the entity sits in a client level and already
 * has an animator. If not, they send nothing and return false.
 */
package com.sytenia.common.gameplay.cosmetic;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;

/// Client-side animation commands for the cosmetic crafter.
public class CosmeticCrafterAnimationDispatcher {

    private static final String TRACK = "base_controller";

    /// Ticks the complete animation runs.
    public static final int COMPLETE_TICKS = 30;

    /**
     * Each command is built once and shared by every crafter; the three differ only in clip name
     * and play behaviour.
     */
    private static final AzCommand<CosmeticCrafterBlockEntity> CRAFTING =
            AzCommand.<CosmeticCrafterBlockEntity>idempotent()
                    .play(AzTarget.track(TRACK), "crafting.loop", AzPlayBehaviors.LOOP)
                    .build();

    private static final AzCommand<CosmeticCrafterBlockEntity> IDLE =
            AzCommand.<CosmeticCrafterBlockEntity>idempotent()
                    .play(AzTarget.track(TRACK), "idle.loop", AzPlayBehaviors.LOOP)
                    .build();

    private static final AzCommand<CosmeticCrafterBlockEntity> COMPLETE =
            AzCommand.<CosmeticCrafterBlockEntity>idempotent()
                    .play(AzTarget.track(TRACK), "complete", AzPlayBehaviors.PLAY_ONCE)
                    .build();

    /**
     * A null level, a server-side level or an entity whose animator lookup returns null all give
     * false.
     */
    private static boolean ready(CosmeticCrafterBlockEntity crafter) {
        return crafter.getLevel() != null && crafter.getLevel().isClientSide()
                && AzAnimatorAccessor.getOrNull(crafter) != null;
    }

    /// Plays the crafting or idle loop; `true` when dispatched.
    public boolean loop(CosmeticCrafterBlockEntity crafter, boolean started) {
        // When nothing is dispatched, false tells the caller that no loop started.
        if (!ready(crafter)) return false;
        (started ? CRAFTING : IDLE).dispatchForBlockEntity(crafter);
        return true;
    }

    /// Plays the one-shot complete animation; `true` when dispatched.
    public boolean complete(CosmeticCrafterBlockEntity crafter) {
        if (!ready(crafter)) return false;
        COMPLETE.dispatchForBlockEntity(crafter);
        return true;
    }

}
