// Stand-in for Minecraft 1.21.1's SoundType: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /**
     * Vanilla EMPTY uses the single intentionally_empty event for all five sounds. This stub
     * builds block.intentionally_empty.break and so on instead, which are different ids.
     */
    public static final SoundType EMPTY = of("intentionally_empty", 1.0f, 1.0f);
    public static final SoundType WOOD = of("wood", 1.0f, 1.0f);
    public static final SoundType GRAVEL = of("gravel", 1.0f, 1.0f);
    public static final SoundType GRASS = of("grass", 1.0f, 1.0f);
    public static final SoundType STONE = of("stone", 1.0f, 1.0f);
    public static final SoundType METAL = of("metal", 1.0f, 1.5f);
    public static final SoundType GLASS = of("glass", 1.0f, 1.0f);
    public static final SoundType WOOL = of("wool", 1.0f, 1.0f);
    public static final SoundType SAND = of("sand", 1.0f, 1.0f);
    public static final SoundType CHAIN = of("chain", 1.0f, 1.0f);
    public static final SoundType AMETHYST = of("amethyst_block", 1.0f, 1.0f);
    public static final SoundType LADDER = of("ladder", 1.0f, 1.0f);
    public static final SoundType SNOW = of("snow", 1.0f, 1.0f);
    public static final SoundType HONEY_BLOCK = of("honey_block", 1.0f, 1.0f);
    public static final SoundType NETHERRACK = of("netherrack", 1.0f, 1.0f);
    public static final SoundType BASALT = of("basalt", 1.0f, 1.0f);
    public static final SoundType MOSS = of("moss", 1.0f, 1.0f);
    public static final SoundType POWDER_SNOW = of("powder_snow", 1.0f, 1.0f);

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    private static SoundType of(String name, float volume, float pitch) {
        return new SoundType(volume, pitch, event(name, "break"), event(name, "step"), event(name, "place"), event(name, "hit"), event(name, "fall"));
    }
    private static SoundEvent event(String name, String what) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + what));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
