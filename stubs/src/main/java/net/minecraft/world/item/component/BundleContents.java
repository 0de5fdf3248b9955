// Stand-in for Minecraft 1.21.1's BundleContents: only what this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC = ItemStack.CODEC.listOf().xmap(BundleContents::new, c -> c.items);
    public static final StreamCodec<RegistryFriendlyByteBuf, BundleContents> STREAM_CODEC =
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(BundleContents::new, c -> c.items);

    final List<ItemStack> items;

    /**
     * Minecraft also works out the bundle's fill weight from these items; this stub keeps only the
     * items.
     */
    public BundleContents(List<ItemStack> items) { this.items = items.stream().map(ItemStack::copy).toList(); }

    public Iterable<ItemStack> items() { return items; }
    public int size() { return items.size(); }
    public boolean isEmpty() { return items.isEmpty(); }

    @Override public boolean equals(Object o) { return this == o || o instanceof BundleContents b && ItemStack.listMatches(items, b.items); }
    @Override public int hashCode() { return ItemStack.hashStackList(items); }
}
