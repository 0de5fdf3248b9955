// Stand-in for Minecraft 1.21.1's Ingredient: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);
    static { Items.AIR.getClass(); }

    private static final Codec<Value> VALUE_CODEC = Codec.xor(ItemValue.CODEC, TagValue.CODEC).xmap(
            e -> e.map(a -> (Value) a, b -> (Value) b),
            v -> v instanceof TagValue t ? Either.right(t) : Either.left((ItemValue) v));
    private static final Codec<List<Value>> VALUES_CODEC = Codec.either(VALUE_CODEC.listOf(), VALUE_CODEC).xmap(
            e -> e.map(l -> l, List::of),
            l -> l.size() == 1 ? Either.right(l.get(0)) : Either.left(l));
    public static final Codec<Ingredient> CODEC = VALUES_CODEC.xmap(l -> fromValues(l.stream()), i -> List.of(i.values));
    public static final Codec<Ingredient> CODEC_NONEMPTY = VALUES_CODEC.flatXmap(
            l -> l.isEmpty() ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(fromValues(l.stream())),
            i -> i.values.length == 0 ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(List.of(i.values)));
    /**
     * This reads and writes the optional list codec, which accepts empty stacks and turns each
     * into an ItemValue. Minecraft's ingredient stream codec is built on
     * ItemStack.LIST_STREAM_CODEC, which rejects empty stacks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(l -> fromValues(l.stream().map(ItemValue::new)), i -> Arrays.asList(i.getItems()));

    private final Value[] values;
    @Nullable private ItemStack[] itemStacks;

    private Ingredient(Stream<? extends Value> values) { this(values.toArray(Value[]::new)); }

    private Ingredient(Value[] values) { this.values = values; }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        Ingredient i = new Ingredient(values);
        return i.values.length == 0 ? EMPTY : i;
    }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new)); }

    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) { return fromValues(stacks.filter(s -> !s.isEmpty()).map(ItemValue::new)); }

    public static Ingredient of(TagKey<Item> tag) { return fromValues(Stream.of(new TagValue(tag))); }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> out = new ArrayList<>();
            for (Value v : values) {
                for (ItemStack s : v.getItems()) {
                    boolean dup = false;
                    // Stacks of the same item and components coming from different values are
                    // merged into one entry here. Minecraft's getItems uses Stream.distinct, and
                    // ItemStack compares by identity, so it keeps such duplicates.
                    for (ItemStack o : out) if (ItemStack.isSameItemSameComponents(o, s)) { dup = true; break; }
                    if (!dup) out.add(s);
                }
            }
            itemStacks = out.toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value v : values) {
            if (v instanceof TagValue t) {
                if (stack.is(t.tag())) return true;
            } else if (v instanceof ItemValue iv) {
                if (stack.is(iv.item().getItem())) return true;
            }
        }
        return false;
    }

    public boolean isEmpty() { return values.length == 0; }

    @Override
    public boolean equals(Object o) { return o == this || o instanceof Ingredient i && Arrays.equals(values, i.values); }

    @Override public int hashCode() { return Arrays.hashCode(values); }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        static final Codec<ItemValue> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(v -> v.item.getItem())
        ).apply(i, it -> new ItemValue(new ItemStack(it))));

        @Override public Collection<ItemStack> getItems() { return List.of(item); }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemValue v && v.item.getItem() == item.getItem() && v.item.getCount() == item.getCount();
        }

        @Override public int hashCode() { return item.getItem().hashCode(); }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        static final Codec<TagValue> CODEC = RecordCodecBuilder.create(i -> i.group(
                TagKey.codec(Registries.ITEM).fieldOf("tag").forGetter(TagValue::tag)
        ).apply(i, TagValue::new));

        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> out = new ArrayList<>();
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) out.add(new ItemStack(h));
            if (out.isEmpty()) out.add(new ItemStack(Items.BARRIER));
            return out;
        }
    }
}
