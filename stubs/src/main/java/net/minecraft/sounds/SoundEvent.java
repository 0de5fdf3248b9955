// Stand-in for Minecraft 1.21.1's SoundEvent: only what this project calls (a value; nothing plays).
package net.minecraft.sounds;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

/**
 * Unlike the game's class, this stub has no getRange(volume), which there returns the fixed range,
 * or 16 scaled up by any volume above 1 for a variable-range sound.
 */
public class SoundEvent {
    public static final Codec<SoundEvent> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("sound_id").forGetter(SoundEvent::getLocation),
            Codec.FLOAT.optionalFieldOf("range").forGetter(SoundEvent::fixedRange)).apply(i, SoundEvent::create));
    public static final Codec<Holder<SoundEvent>> CODEC = BuiltInRegistries.SOUND_EVENT.holderByNameCodec();

    private static final float DEFAULT_RANGE = 16.0F;
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) { this.location = location; this.range = range; this.newSystem = newSystem; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, DEFAULT_RANGE, false); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }
    private static SoundEvent create(ResourceLocation location, Optional<Float> range) {
        return range.map(r -> createFixedRangeEvent(location, r)).orElseGet(() -> createVariableRangeEvent(location));
    }

    public ResourceLocation getLocation() { return location; }
    private Optional<Float> fixedRange() { return newSystem ? Optional.of(range) : Optional.empty(); }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
