// Stand-in for Minecraft 1.21.1's AbstractTickableSoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that ticks until it calls stop(). */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    @Override public boolean isStopped() { return stopped; }

    protected final void stop() {
        this.stopped = true;
        this.looping = false;
    }
}
