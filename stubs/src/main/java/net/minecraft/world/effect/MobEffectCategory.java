// Stand-in for Minecraft 1.21.1's MobEffectCategory: only what this project calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
