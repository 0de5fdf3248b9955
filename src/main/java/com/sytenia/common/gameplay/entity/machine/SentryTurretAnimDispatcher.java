package com.sytenia.common.gameplay.entity.machine;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;

/**
 * Drives the turret's animation. The server records the state in the turret's synced data (only
 * when it changes); each client tick plays the loop of the state it reads.
 */
public class SentryTurretAnimDispatcher {

    private static final String TRACK = "base_controller";

    static final byte IDLE = 0;
    static final byte FIRING = 1;
    static final byte UNPOWERED = 2;

    private static final AzCommand<SentryTurret> IDLE_COMMAND = AzCommand.<SentryTurret>idempotent()
            .play(AzTarget.track(TRACK), "idle.loop", AzPlayBehaviors.LOOP)
            .build();

    private static final AzCommand<SentryTurret> FIRING_COMMAND = AzCommand.<SentryTurret>idempotent()
            .play(AzTarget.track(TRACK), "fire.loop", AzPlayBehaviors.LOOP)
            .build();

    private static final AzCommand<SentryTurret> UNPOWERED_COMMAND = AzCommand.<SentryTurret>idempotent()
            .play(AzTarget.track(TRACK), "unpowered.loop", AzPlayBehaviors.LOOP)
            .build();

    private final SentryTurret turret;

    public SentryTurretAnimDispatcher(SentryTurret turret) {
        this.turret = turret;
    }

    public void idle() {
        turret.setAnimState(IDLE);
    }

    public void firing() {
        turret.setAnimState(FIRING);
    }

    public void unpowered() {
        turret.setAnimState(UNPOWERED);
    }

    /** Client side: plays the loop of the state the server last synced. */
    public void applyOnClient() {
        AzCommand<SentryTurret> command = switch (turret.getAnimState()) {
            case FIRING -> FIRING_COMMAND;
            case UNPOWERED -> UNPOWERED_COMMAND;
            default -> IDLE_COMMAND;
        };
        command.dispatchForEntity(turret);
    }
}
