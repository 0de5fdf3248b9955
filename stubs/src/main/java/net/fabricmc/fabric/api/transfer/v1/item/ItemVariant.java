// Stand-in for Fabric API's ItemVariant: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.Objects;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** An item with its component changes, without a count; blank is air. */
public final class ItemVariant implements TransferVariant<Item> {
    private final Item item;
    private final DataComponentPatch components;

    private ItemVariant(Item item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    public static ItemVariant blank() {
        return new ItemVariant(Items.AIR, DataComponentPatch.EMPTY);
    }

    public static ItemVariant of(ItemStack stack) {
        return stack.isEmpty() ? blank() : of(stack.getItem(), stack.getComponentsPatch());
    }

    /**
     * Each call here builds a new instance, whereas Fabric API hands back one cached variant per
     * item when there are no component changes, so compare variants with equals, not ==.
     */
    public static ItemVariant of(ItemLike item) {
        return of(item, DataComponentPatch.EMPTY);
    }

    public static ItemVariant of(ItemLike item, DataComponentPatch components) {
        return new ItemVariant(item.asItem(), components == null ? DataComponentPatch.EMPTY : components);
    }

    public Item getItem() {
        return item;
    }

    @Override
    public Item getObject() {
        return item;
    }

    @Override
    public boolean isBlank() {
        return item == Items.AIR;
    }

    @Override
    public DataComponentPatch getComponents() {
        return components;
    }

    public boolean matches(ItemStack stack) {
        return stack.getItem() == item && stack.getComponentsPatch().equals(components);
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        if (isBlank() || count <= 0) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(components);
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemVariant v && v.item == item && v.components.equals(components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(item), components);
    }

    @Override
    public String toString() {
        return "ItemVariant{" + item + ", " + components + "}";
    }
}
