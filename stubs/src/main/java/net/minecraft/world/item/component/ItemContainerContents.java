// Stand-in for Minecraft 1.21.1's ItemContainerContents: only what this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(NonNullList.create());
    private static final Codec<Slot> SLOT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::index),
            ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)
    ).apply(i, Slot::new));
    public static final Codec<ItemContainerContents> CODEC = SLOT_CODEC.sizeLimitedListOf(256)
            .xmap(ItemContainerContents::fromSlots, ItemContainerContents::asSlots);
    /**
     * Decoding goes through the List constructor and toNonNull, which drops trailing empty stacks
     * and copies every stack, so a sent list of 5 stacks ending in 2 empty ones comes back with 3
     * slots. Minecraft's List constructor keeps the sent length and the stacks as they are.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC =
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(ItemContainerContents::new, c -> c.items);

    private final NonNullList<ItemStack> items;
    private final int hashCode;

    private ItemContainerContents(NonNullList<ItemStack> items) {
        if (items.size() > 256) throw new IllegalArgumentException("Got " + items.size() + " items, but maximum is 256");
        this.items = items;
        this.hashCode = ItemStack.hashStackList(items);
    }

    private ItemContainerContents(List<ItemStack> items) {
        this(toNonNull(items));
    }

    private static NonNullList<ItemStack> toNonNull(List<ItemStack> items) {
        int n = items.size();
        while (n > 0 && items.get(n - 1).isEmpty()) n--;
        NonNullList<ItemStack> out = NonNullList.withSize(n, ItemStack.EMPTY);
        for (int i = 0; i < n; i++) out.set(i, items.get(i).copy());
        return out;
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        int max = -1;
        for (Slot s : slots) max = Math.max(max, s.index());
        NonNullList<ItemStack> items = NonNullList.withSize(max + 1, ItemStack.EMPTY);
        for (Slot s : slots) items.set(s.index(), s.item());
        return new ItemContainerContents(items);
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items);
    }

    private List<Slot> asSlots() {
        List<Slot> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) out.add(new Slot(i, items.get(i)));
        return out;
    }

    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    public Stream<ItemStack> nonEmptyStream() { return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy); }

    public Iterable<ItemStack> nonEmptyItems() { return items.stream().filter(s -> !s.isEmpty()).toList(); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ItemContainerContents c && ItemStack.listMatches(items, c.items);
    }

    @Override public int hashCode() { return hashCode; }

    record Slot(int index, ItemStack item) {}
}
