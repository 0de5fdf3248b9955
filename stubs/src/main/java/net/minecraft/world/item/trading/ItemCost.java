// Stand-in for Minecraft 1.21.1's ItemCost: only what this project calls.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<Item> item, int count, DataComponentPatch components, ItemStack itemStack) {
    /**
     * The count field takes zero and negative values here; Minecraft accepts only a positive
     * count.
     */
    public static final Codec<ItemCost> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(ItemCost::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemCost::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemCost::components)
    ).apply(i, ItemCost::new));

    public ItemCost(ItemLike item) { this(item, 1); }

    public ItemCost(ItemLike item, int count) {
        this(BuiltInRegistries.ITEM.wrapAsHolder(item.asItem()), count, DataComponentPatch.EMPTY);
    }

    public ItemCost(Holder<Item> item, int count, DataComponentPatch components) {
        this(item, count, components, create(item, count, components));
    }

    private static ItemStack create(Holder<Item> item, int count, DataComponentPatch components) {
        return new ItemStack(item, count, components);
    }

    /**
     * Components are a patch here rather than Minecraft's component predicate, so an entry marked
     * removed requires the stack to lack that component.
     */
    public boolean test(ItemStack stack) {
        if (!stack.is(item)) return false;
        for (var e : components.entrySet()) {
            Object have = stack.get(e.getKey());
            if (e.getValue().isPresent() ? !e.getValue().get().equals(have) : have != null) return false;
        }
        return true;
    }
}
