/*
 * Slot for an armor case that takes at most one equipable item, and only one whose equipment slot
 * matches this slot's. An empty slot shows that armor type's placeholder icon.
 */
package com.sytenia.common.gameplay.menu.armor_case;

import com.mojang.datafixers.util.Pair;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;

/** A slot that accepts only a single piece of equipment for one armor slot. */
public class ArmorCaseArmorSlot extends Slot {
    /**
     * Placeholder textures exist only for the four armor slots; for any other EquipmentSlot the
     * lookup returns null.
     */
    private static final Map<EquipmentSlot, ResourceLocation> TEXTURE_EMPTY_SLOTS = Map.of(
            EquipmentSlot.FEET, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS,
            EquipmentSlot.LEGS, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS,
            EquipmentSlot.CHEST, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            EquipmentSlot.HEAD, InventoryMenu.EMPTY_ARMOR_SLOT_HELMET);

    private final EquipmentSlot equipmentSlot;

    public ArmorCaseArmorSlot(
            Container container,
            EquipmentSlot equipmentSlot,
            int index,
            int x,
            int y) {
        super(container, index, x, y);
        this.equipmentSlot = equipmentSlot;
    }

    @Override
    public boolean mayPlace(ItemStack itemStack) {
        // Equipable.get yields null for items that cannot be equipped, and such items are refused.
        // For example, a chestplate offered to a HEAD slot fails because its slot is CHEST.
        Equipable equippable = Equipable.get(itemStack);
        return equippable != null && equipmentSlot == equippable.getEquipmentSlot();
    }

    @Override
    public int getMaxStackSize() {
        // Capping the slot at 1 keeps a stackable equipable item to one per slot.
        return 1;
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        // The icon texture is read from the block atlas.
        return Pair.of(InventoryMenu.BLOCK_ATLAS, TEXTURE_EMPTY_SLOTS.get(equipmentSlot));
    }
}
