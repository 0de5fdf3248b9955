package com.sytenia.common.gameplay.block.entity.workstation;

import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inventory block entity for the Electronics Workstation. Every slot is exposed on every face; items can be
 * inserted through any face but never extracted.
 */
public class ElectronicsWorkstationBlockEntity extends class_2586 implements class_1278, class_3908 {

    public static final int SIZE = 56;
    /**
     * One shared array holding slots 0 to 55 is returned for every side, so callers must not
     * modify it.
     */
    private static final int[] ALL_SLOTS = new int[SIZE];

    static {
        for (int i = 0; i < SIZE; i++) {
            ALL_SLOTS[i] = i;
        }
    }

    /**
     * Always exactly SIZE entries, and empty slots hold the empty stack rather than null.
     */
    private final class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);

    public ElectronicsWorkstationBlockEntity(class_2338 pos, class_2680 state) {
        super(HumanBlockEntityTypes.ELECTRONICS_WORKSTATION.get(), pos, state);
    }

    public class_2371<class_1799> getItems() {
        return this.items;
    }

    @Override
    public int @NotNull [] method_5494(@NotNull class_2350 side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean method_5492(int index, @NotNull class_1799 itemStack, @Nullable class_2350 direction) {
        // Any item may enter any slot from any side, including a null direction.
        return true;
    }

    @Override
    public boolean method_5493(int index, @NotNull class_1799 stack, @NotNull class_2350 direction) {
        // Extraction through faces is always refused. Items leave only through the menu or the
        // direct slot methods.
        return false;
    }

    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    public boolean method_5442() {
        for (class_1799 itemStack : this.items) {
            if (!itemStack.method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public @NotNull class_1799 method_5438(int index) {
        return this.items.get(index);
    }

    @Override
    public @NotNull class_1799 method_5434(int index, int count) {
        // The entity is marked changed only when something was actually removed.
        class_1799 itemStack = class_1262.method_5430(this.items, index, count);
        if (!itemStack.method_7960()) {
            method_5431();
        }
        return itemStack;
    }

    @Override
    public @NotNull class_1799 method_5441(int index) {
        // Unlike the counted removal above, this does not mark the entity changed.
        return class_1262.method_5428(this.items, index);
    }

    @Override
    public void method_5447(int index, @NotNull class_1799 stack) {
        this.items.set(index, stack);
        // The stored stack is trimmed in place to this container's per-stack limit for its item.
        stack.method_58408(method_58350(stack));
        method_5431();
    }

    @Override
    public boolean method_5443(@NotNull class_1657 player) {
        return class_1263.method_49105(this, player);
    }

    @Override
    public void method_5448() {
        this.items.clear();
    }

    @Override
    public @NotNull class_2561 method_5476() {
        return this.method_11010().method_26204().method_9518();
    }

    @Override
    @Nullable
    public class_1703 createMenu(int containerId, @NotNull class_1661 inventory, @NotNull class_1657 player) {
        return new ElectronicsWorkstationMenu(containerId, inventory, this);
    }

    @Override
    protected void method_11007(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11007(tag, registries);
        class_1262.method_5426(tag, this.items, registries);
    }

    @Override
    protected void method_11014(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11014(tag, registries);
        // Loading fills only the slots present in the tag, so clearing first keeps stale items
        // from surviving in slots saved as empty.
        this.items.clear();
        class_1262.method_5429(tag, this.items, registries);
    }
}
