package com.sytenia.client.machine;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.MachineState;
import com.sytenia.common.gameplay.uranium.UraniumProcessorBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Plays the uranium processor's lid, rotor and screen clips. Each clip is declared
 * once as a command; the hook just decides which should be playing and
 * dispatches the transitions.
 *
 * The rotor clips form a chain: spin-up plays first, then the loop, and
 * spin-down waits for the loop counter to reach a multiple of the loop step.
 */
public final class UraniumProcessorClientHooks {

    // Ticks from dispatching the spin-up until the loop is dispatched, and the
    // step of the loop counter at which a pending spin-down may land.
    private static final int SPIN_UP_TICKS = 40;
    /**
     * A pending spin-down lands only when the loop counter is a multiple of 10, such as 10, 20 or
     * 30.
     */
    private static final int SPIN_LOOP_TICKS = 10;

    private static AzCommand<ElectricMachineBlockEntity> clip(String track, String clip, AzPlayBehavior behavior) {
        return AzCommand.idempotent().play(AzTarget.track(track), clip, behavior).build();
    }

    private static final AzCommand<ElectricMachineBlockEntity> LID_OPEN =
            clip("lid", "lid_open", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<ElectricMachineBlockEntity> LID_CLOSE =
            clip("lid", "lid_close", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<ElectricMachineBlockEntity> SPIN_UP =
            clip("rotor", "spin_up", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<ElectricMachineBlockEntity> SPINNING =
            clip("rotor", "spinning", AzPlayBehaviors.LOOP);
    private static final AzCommand<ElectricMachineBlockEntity> SPIN_DOWN =
            clip("rotor", "spin_down", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<ElectricMachineBlockEntity> SCREEN_OFF =
            clip("screen", "screen_off", AzPlayBehaviors.LOOP);
    private static final AzCommand<ElectricMachineBlockEntity> SCREEN_ON =
            clip("screen", "screen_on", AzPlayBehaviors.LOOP);
    private static final AzCommand<ElectricMachineBlockEntity> SCREEN_WORKING =
            clip("screen", "screen_working", AzPlayBehaviors.LOOP);

    private static final class Shown {
        /**
         * Starting at -1 means a closed lid or still rotor on the first tick dispatches nothing,
         * while the screen always gets its first clip.
         */
        int lid = -1;          // -1 unknown, 0 closed, 1 open
        int rotor = -1;        // -1 unknown, 0 still, 1 spinning
        int screen = -1;       // 0 off, 1 on, 2 working
        int spinChain = -1;    // ticks until the loop follows the spin-up, -1 = none pending
        int spinLoopTicks = -1; // >= 0: the loop is the last rotor command dispatched
        boolean spinDownPending; // work ended during the loop: spin down at the next loop step
    }

    /**
     * Weak keys, so state for a block entity no longer referenced elsewhere can be dropped.
     */
    private static final Map<ElectricMachineBlockEntity, Shown> SHOWN = new WeakHashMap<>();

    private UraniumProcessorClientHooks() {
    }

    public static void tick(ElectricMachineBlockEntity be, boolean working) {
        // Returns before any state is recorded, so the first tick with a ready model dispatches
        // from the unknown state.
        if (AzAnimatorAccessor.getOrNull(be) == null) return; // model not ready yet
        Shown shown = SHOWN.computeIfAbsent(be, key -> new Shown());
        BlockState state = be.getBlockState();
        MachineState machine = state.hasProperty(ElectricMachineBlock.STATE)
                ? state.getValue(ElectricMachineBlock.STATE)
                : MachineState.OFF;
        // The lid is open only while the processor reports it open and no work runs.
        int lid = be instanceof UraniumProcessorBlockEntity processor
                && processor.clientLidOpen && !working ? 1 : 0;
        // A close is dispatched only when the lid was last shown open. A first tick with the lid
        // closed just records 0.
        if (lid != shown.lid) {
            if (lid == 1) {
                LID_OPEN.dispatchForBlockEntity(be);
            } else if (shown.lid == 1) {
                LID_CLOSE.dispatchForBlockEntity(be);
            }
            shown.lid = lid;
        }
        int rotor = working ? 1 : 0;
        if (rotor != shown.rotor) {
            if (rotor == 1) {
                // Resuming cancels a pending spin-down and replays the spin-up from the start.
                shown.spinDownPending = false; // work resumed — keep spinning
                shown.spinLoopTicks = -1;
                SPIN_UP.dispatchForBlockEntity(be);
                shown.spinChain = SPIN_UP_TICKS;
            } else if (shown.rotor == 1) {
                shown.spinChain = -1;
                // This includes stopping during the spin-up, whose pending loop is cancelled just
                // above.
                if (shown.spinLoopTicks < 0) {
                    // The loop was never reached: spin down right away.
                    SPIN_DOWN.dispatchForBlockEntity(be);
                } else {
                    shown.spinDownPending = true; // lands when the loop counter reaches a step
                }
            }
            shown.rotor = rotor;
        }
        // The countdown is decremented on the tick it is set. A spin-up on tick T gets its loop on
        // tick T+39.
        if (shown.spinChain >= 0 && --shown.spinChain == 0) {
            SPINNING.dispatchForBlockEntity(be);
            shown.spinChain = -1;
            shown.spinLoopTicks = 0;
        } else if (shown.spinLoopTicks >= 0) {
            // Counts ticks since the loop was dispatched. It is never wrapped, only reset when a
            // spin-down lands or work resumes.
            shown.spinLoopTicks++;
        }
        // Work ending at counter 23 spins down at 30, seven ticks later. Ending at 9, the counter
        // reaches 10 on the same tick and spins down at once.
        if (shown.spinDownPending
                && (shown.spinLoopTicks < 0 || shown.spinLoopTicks % SPIN_LOOP_TICKS == 0)) {
            shown.spinDownPending = false;
            shown.spinLoopTicks = -1;
            SPIN_DOWN.dispatchForBlockEntity(be);
        }
        // Exhaustive over MachineState. A new constant needs a screen value here, or this no
        // longer compiles.
        int screen = switch (machine) {
            case OFF -> 0;
            case ON -> 1;
            case WORKING -> 2;
        };
        if (screen != shown.screen) {
            (screen == 0 ? SCREEN_OFF : screen == 1 ? SCREEN_ON : SCREEN_WORKING).dispatchForBlockEntity(be);
            shown.screen = screen;
        }
    }
}
