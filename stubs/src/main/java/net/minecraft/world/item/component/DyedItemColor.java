// Stand-in for Minecraft 1.21.1's DyedItemColor: only what this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public static final Codec<DyedItemColor> FULL_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("rgb").forGetter(DyedItemColor::rgb),
            Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(DyedItemColor::showInTooltip)
    ).apply(i, DyedItemColor::new));
    public static final Codec<DyedItemColor> CODEC = Codec.withAlternative(FULL_CODEC, Codec.INT, rgb -> new DyedItemColor(rgb, true));

}
