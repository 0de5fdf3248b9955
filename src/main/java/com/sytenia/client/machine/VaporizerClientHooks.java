package com.sytenia.client.machine;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Client side of the vaporizer animation. Switches playback when the machine's working state changes rather than every
 * tick: both animations loop, so one switch lasts until the state flips. The WeakHashMap lets entries go once the
 * block entity is no longer referenced.
 */
public final class VaporizerClientHooks {

    private static final AzCommand<ElectricMachineBlockEntity> RUNNING = AzCommand.idempotent()
            .play(AzTarget.track("base_controller"), "running", AzPlayBehaviors.LOOP)
            .build();
    private static final AzCommand<ElectricMachineBlockEntity> IDLE = AzCommand.idempotent()
            .play(AzTarget.track("base_controller"), "idle", AzPlayBehaviors.LOOP)
            .build();

    /**
     * Last animation sent per machine; absence means none has been dispatched yet.
     */
    private static final Map<ElectricMachineBlockEntity, Boolean> PLAYED = new WeakHashMap<>();

    private VaporizerClientHooks() {
    }

    public static void tick(ElectricMachineBlockEntity machine, boolean working) {
        Boolean played = PLAYED.get(machine);
        if (played != null && played == working) {
            return;
        }
        // Without an animator yet, nothing is recorded, so the dispatch is retried next tick.
        if (AzAnimatorAccessor.getOrNull(machine) == null) {
            return;
        }
        (working ? RUNNING : IDLE).dispatchForBlockEntity(machine);
        PLAYED.put(machine, working);
    }
}
