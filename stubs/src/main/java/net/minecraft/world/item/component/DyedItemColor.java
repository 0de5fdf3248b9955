// Stand-in for Minecraft 1.21.1's DyedItemColor: only what this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public static final Codec<DyedItemColor> FULL_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("rgb").forGetter(DyedItemColor::rgb),
            Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(DyedItemColor::showInTooltip)
    ).apply(i, DyedItemColor::new));
    public static final Codec<DyedItemColor> CODEC = Codec.withAlternative(FULL_CODEC, Codec.INT, rgb -> new DyedItemColor(rgb, true));

    public static int getOrDefault(ItemStack stack, int fallback) {
        DyedItemColor c = stack.get(DataComponents.DYED_COLOR);
        return c != null ? 0xFF000000 | c.rgb() : fallback;
    }

    public DyedItemColor withTooltip(boolean show) { return new DyedItemColor(rgb, show); }
}
