package com.sytenia.client.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.distributor.DistributorBlockEntity;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/**
 * Client-side per-machine tick: works out when a machine's {@link
 * MachineWorkingSound} should be playing (its {@code MachineState} says work is
 * happening <em>and</em> the player is close enough to care), starts it
 * accordingly, and forwards to the kind-specific effect hooks.
 */
public final class MachineClientHooks {

    private MachineClientHooks() {
    }

    /**
     * Runs every client tick. The sound state is updated first, then the kind-specific effect
     * hooks get the same working flag.
     */
    public static void tick(ElectricMachineBlockEntity be) {
        Level level = be.getLevel();
        if (level == null) return;
        boolean working = MachineWorkingSound.isWorking(be);
        // Reacts only to changes in the working flag. clientWorking holds last tick's value, so
        // the work start time is stamped once per run.
        if (working && !be.clientWorking) {
            // Started work this client tick: remember when, on the local clock.
            be.clientWorking = true;
            be.clientWorkStart = level.getGameTime();
            // startSound does nothing out of range. The handle then stays null, and the branch
            // below starts the hum once the player comes close.
            startSound(be);
        } else if (!working && be.clientWorking) {
            // Stopped working.
            be.clientWorking = false;
        } else if (working && be.clientSound == null
                && MachineWorkingSound.inRange(be)) {
            startSound(be);
        }
        // Drop the handle once the sound stops itself (e.g. walked out of range) or the sound
        // engine no longer plays it, so it starts fresh.
        if (be.clientSound instanceof MachineWorkingSound loop
                && (loop.isStopped() || !Minecraft.getInstance().getSoundManager().isActive(loop))) {
            be.clientSound = null;
        }
        if (be.getKind() == ElectricMachineKind.VAPORIZER) {
            VaporizerClientHooks.tick(be, working);
        }
        if (be.getKind() == ElectricMachineKind.URANIUM_PROCESSOR) {
            UraniumProcessorClientHooks.tick(be, working);
        }
        if (be instanceof DistributorBlockEntity distributor) {
            DistributorClientHooks.tick(distributor, working);
        }
    }

    /**
     * Leaves clientSound untouched when the player is out of range, so it never holds a sound that
     * was never played.
     */
    private static void startSound(ElectricMachineBlockEntity be) {
        if (!MachineWorkingSound.inRange(be)) return;
        MachineWorkingSound sound = new MachineWorkingSound(be);
        be.clientSound = sound;
        Minecraft.getInstance().getSoundManager().play(sound);
    }
}
