/*
 * Opens the case's armor menu on use, and swaps its four stored pieces with those an armor stand
 * wears. The contents live in a data component on the case stack. Each swap copies stacks both
 * ways, so the case and the stand never hold the same ItemStack object.
 */
package com.sytenia.common.gameplay.item;

import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A case that carries one armor set (head, chest, legs, feet). Using it opens its four slots; using
 * it on an armor stand swaps the stand's armor with the case's.
 */
public class ArmorCaseItem extends Item {

    public ArmorCaseItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened on the server only and is built around the held stack itself.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ArmorCaseMenu(id, inventory, stack),
                    stack.getHoverName()));
        }
        // sidedSuccess gives success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Each case slot goes onto the stand, and the pieces the stand wore become the case's new
     * contents.
     */
    public static void swapArmorSlots(ArmorStand armorStand, ItemStack stack) {
        // A case without the component reads as EMPTY, so its empty slots take the stand's armor
        // off.
        ArmorCaseContainerContents contents = stack.getOrDefault(
                HumanDataComponents.ARMOR_CASE_CONTAINER.get(), ArmorCaseContainerContents.EMPTY);
        // Each call returns what the stand wore in that slot, and those four become the new
        // contents.
        ItemStack head = swap(armorStand, EquipmentSlot.HEAD, contents.head());
        ItemStack chest = swap(armorStand, EquipmentSlot.CHEST, contents.chest());
        ItemStack legs = swap(armorStand, EquipmentSlot.LEGS, contents.legs());
        ItemStack feet = swap(armorStand, EquipmentSlot.FEET, contents.feet());
        stack.set(HumanDataComponents.ARMOR_CASE_CONTAINER.get(), new ArmorCaseContainerContents(head, chest, legs, feet));
        // A null player makes the sound reach everyone nearby, the user included.
        armorStand.level().playSound(null, armorStand.blockPosition(), SoundEvents.ARMOR_EQUIP_GENERIC.value(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private static ItemStack swap(ArmorStand armorStand, EquipmentSlot slot, ItemStack fromCase) {
        // Copied before setItemSlot replaces the slot, so the returned piece is independent of the
        // stand.
        ItemStack worn = armorStand.getItemBySlot(slot).copy();
        armorStand.setItemSlot(slot, fromCase.copy());
        return worn;
    }
}
