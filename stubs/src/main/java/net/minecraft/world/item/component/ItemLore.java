// Stand-in for Minecraft 1.21.1's ItemLore: only what this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record ItemLore(List<Component> lines, List<Component> styledLines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
    public static final int MAX_LINES = 256;
    public static final Codec<ItemLore> CODEC = ComponentSerialization.FLAT_CODEC.sizeLimitedListOf(MAX_LINES).xmap(ItemLore::new, ItemLore::lines);

    /**
     * styledLines is the same list as lines here. Minecraft's constructor merges each line with
     * the dark purple, italic lore style.
     */
    public ItemLore(List<Component> lines) { this(lines, lines); }

}
