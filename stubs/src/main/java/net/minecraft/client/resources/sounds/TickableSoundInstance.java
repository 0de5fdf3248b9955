// Stand-in for Minecraft 1.21.1's TickableSoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

/** A sound that updates itself every client tick until it stops. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
