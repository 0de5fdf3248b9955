/*
 * Shows an armor case as a menu: the case's stored contents are copied into a four-slot container.
 * Menu slots 0 to 3 are head, chest, legs and feet, 4 to 30 the main inventory and 31 to 39 the
 * hotbar. Each container change rewrites the case's component from copies of the four slots, so
 * the case item carries its contents while the menu is still open. On the client the case stack is
 * empty, so nothing is written back and stillValid always holds.
 */
package com.sytenia.common.gameplay.menu.armor_case;

import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanMenuTypes;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The four armor slots of an armor case (head, chest, legs, feet) above the player's inventory.
 * Every change is written back to the case's ARMOR_CASE_CONTAINER component.
 */
public class ArmorCaseMenu extends AbstractContainerMenu {
    /**
     * Indexed by container slot, in the same head, chest, legs, feet order that the contents
     * record and writeBack use.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final int CASE_SLOTS = 4;

    private final ItemStack caseStack;
    private final SimpleContainer container;

    /** Client side: the contents arrive through the menu's slot sync. */
    public ArmorCaseMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ItemStack.EMPTY);
    }

    public ArmorCaseMenu(int containerId, Inventory inventory, ItemStack caseStack) {
        super(HumanMenuTypes.ARMOR_CASE.get(), containerId);
        this.caseStack = caseStack;
        // A case without the component opens as four empty slots.
        ArmorCaseContainerContents contents = caseStack.getOrDefault(
                HumanDataComponents.ARMOR_CASE_CONTAINER.get(), ArmorCaseContainerContents.EMPTY);
        // Copies keep the container's stacks apart from the ones stored in the component, which
        // writeBack replaces wholesale rather than editing in place.
        this.container = new SimpleContainer(contents.head().copy(), contents.chest().copy(),
                contents.legs().copy(), contents.feet().copy()) {
            @Override
            public void setChanged() {
                super.setChanged();
                ArmorCaseMenu.this.writeBack();
            }
        };
        for (int i = 0; i < CASE_SLOTS; i++) {
            // Case slots run left to right from x 53, 18 pixels apart: head at 53, feet at 53 + 3
            // * 18 = 107.
            addSlot(new ArmorCaseArmorSlot(container, SLOTS[i], i, 53 + i * 18, 35));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Adding 9 skips the hotbar's inventory indices 0 to 8; row 2, column 8 maps to 8
                // + 18 + 9 = 35.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private void writeBack() {
        // Empty only for the client constructor, whose ItemStack.EMPTY has nowhere to store
        // contents.
        if (!caseStack.isEmpty()) {
            caseStack.set(HumanDataComponents.ARMOR_CASE_CONTAINER.get(), new ArmorCaseContainerContents(
                    container.getItem(0).copy(), container.getItem(1).copy(),
                    container.getItem(2).copy(), container.getItem(3).copy()));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Case slots move to the player slots searched from the end, so the hotbar fills first;
        // player slots move into the case slots in order.
        if (index < CASE_SLOTS) {
            if (!moveItemStackTo(stack, CASE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, CASE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // Both branches end in the container's setChanged, which is what writes the case component
        // back.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the pre-move copy tells the caller something moved; EMPTY ends its repeat
        // loop.
        return original;
    }

    /** Open only while the player still carries this case. */
    @Override
    public boolean stillValid(Player player) {
        // Identity comparison: only this exact stack object keeps the menu open, not another case
        // with equal contents.
        return caseStack.isEmpty() || player.getInventory().contains(stack -> stack == caseStack);
    }
}
