// Stand-in for Minecraft 1.21.1's SoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound to be heard: what, where, how loud and whether it loops. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();

    boolean isRelative();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    default boolean canStartSilent() { return false; }

    enum Attenuation { NONE, LINEAR }
}
