// Stand-in for BLib's UnequipItemAction: only what this project calls.
package com.blib.api.common.goap.v1.action.impl;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Puts what is worn in an equipment slot back into the inventory, if it fits. */
public final class UnequipItemAction {
    private UnequipItemAction() {}

    public static <T extends LivingEntity & BLibInventoryHolder> Action.Signal perform(T actor, EquipmentSlot slot) {
        ItemStack worn = actor.getItemBySlot(slot);
        if (worn.isEmpty()) return Action.Signal.COMPLETE;
        BLibInventory.AddResult result = actor.getInventory().addItemStack(worn);
        switch (result) {
            case BLibInventory.AddResult.Success s -> {
                actor.setItemSlot(slot, ItemStack.EMPTY);
                return Action.Signal.COMPLETE;
            }
            case BLibInventory.AddResult.Partial p -> {
                ItemStack rest = worn.copy();
                rest.shrink(p.count());
                actor.setItemSlot(slot, rest);
                return Action.Signal.ABORT;
            }
            case BLibInventory.AddResult.Failure f -> {
                return Action.Signal.ABORT;
            }
        }
    }
}
