package com.sytenia.common.gameplay.fabrication;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;

/**
 * Drives the fabricator animation from the core block entity: the printing
 * cycle loops while a design prints, the idle loop otherwise.
 */
public class FabricatorAnimationDispatcher {

    private static final String TRACK = "base_controller";

    private static final AzCommand<FabricatorBlockEntity> PRINTING = AzCommand.<FabricatorBlockEntity>idempotent()
            .play(AzTarget.track(TRACK), "fabricating", AzPlayBehaviors.LOOP)
            .build();

    private static final AzCommand<FabricatorBlockEntity> IDLE = AzCommand.<FabricatorBlockEntity>idempotent()
            .play(AzTarget.track(TRACK), "idle.loop", AzPlayBehaviors.LOOP)
            .build();

    /**
     * @return true when the block entity is on the client and has an animator to receive
     * the dispatch; false when nothing was dispatched.
     */
    public boolean play(FabricatorBlockEntity fabricator, boolean printing) {
        // The server, or a block entity not yet in a level, never dispatches.
        if (fabricator.getLevel() == null || !fabricator.getLevel().isClientSide()) {
            return false;
        }
        // With no animator attached yet, nothing is sent and the call reports false.
        if (AzAnimatorAccessor.getOrNull(fabricator) == null) {
            return false;
        }
        (printing ? PRINTING : IDLE).dispatchForBlockEntity(fabricator);
        return true;
    }
}
