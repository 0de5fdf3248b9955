// Stand-in for BLib's EquipItemAction: only what this project calls.
package com.blib.api.common.goap.v1.action.impl;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Moves an inventory entry into an equipment slot; what was worn there goes back into the inventory. */
public final class EquipItemAction {
    private EquipItemAction() {}

    public static <T extends LivingEntity & BLibInventoryHolder> Action.Signal perform(
            T actor, BLibInventory.Entry entry, EquipmentSlot slot) {
        BLibInventory inventory = actor.getInventory();
        if (!inventory.isValid(entry)) return Action.Signal.ABORT;
        ItemStack taken = inventory.extract(entry);
        ItemStack worn = actor.getItemBySlot(slot);
        actor.setItemSlot(slot, taken);
        if (!worn.isEmpty()) {
            BLibInventory.AddResult result = inventory.addItemStack(worn);
            if (result instanceof BLibInventory.AddResult.Partial partial) {
                worn.shrink(partial.count());
                actor.spawnAtLocation(worn);
            } else if (result instanceof BLibInventory.AddResult.Failure) {
                actor.spawnAtLocation(worn);
            }
        }
        return Action.Signal.COMPLETE;
    }
}
