/*
 * Drives an armour case from hand to menu to armour stand on a booted server. The held case is
 * used to open its menu, two loose pieces are shift-clicked from the player's inventory into it,
 * and the case's data component is read back to see which slots they reached. The same stack is
 * then used on a stand already wearing a chestplate. Afterwards the stand and the case have traded
 * their whole sets, and the case is still in the main hand.
 */
package com.sytenia.common.gameplay.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The armour case holds one armour set in its menu and swaps it with an armour stand's. */
class ArmorCaseItemTest {

    @Test
    void caseFillsThroughItsMenuAndSwapsWithAnArmorStand() {
        // Clearing the inventory first means only the two pieces placed below can reach the case.
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        player.getInventory().clearContent();
        ItemStack armorCase = new ItemStack(HumanItems.ARMOR_CASE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, armorCase);
        // The boots sit in the lower slot, so the case has to route each piece by its equipment
        // slot rather than by the order it arrives in.
        player.getInventory().setItem(9, new ItemStack(Items.IRON_BOOTS));
        player.getInventory().setItem(10, new ItemStack(Items.IRON_HELMET));

        // Using the case opens its menu on the server; assertInstanceOf both checks the player's
        // open menu type and returns it cast.
        armorCase.use(level, player, InteractionHand.MAIN_HAND);
        ArmorCaseMenu menu = assertInstanceOf(ArmorCaseMenu.class, player.containerMenu);
        // Shift-clicks: each piece goes only into its own slot (boots to feet, not head).
        menu.quickMoveStack(player, 4);
        menu.quickMoveStack(player, 5);
        // The contents are read from the stack's component, not from the menu, so this checks that
        // each move through the menu is written back onto the item.
        ArmorCaseContainerContents contents = armorCase.get(HumanDataComponents.ARMOR_CASE_CONTAINER.get());
        assertEquals(Items.IRON_HELMET, contents.head().getItem());
        assertEquals(Items.IRON_BOOTS, contents.feet().getItem());
        assertTrue(contents.chest().isEmpty());
        // The menu is closed before the stand is used, so the next change to the component can
        // come only from the swap.
        player.closeContainer();

        // Using the case on a stand (MixinArmorStand_EquipArmorFromArmorCase) swaps the two sets.
        ArmorStand stand = new ArmorStand(EntityType.ARMOR_STAND, level);
        // The stand is placed one block along X from the player.
        stand.setPos(player.getX() + 1, player.getY(), player.getZ());
        stand.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // The case's empty chest slot is swapped too, which is why the stand ends up without its
        // chestplate instead of keeping it.
        stand.interactAt(player, new Vec3(0, 1, 0), InteractionHand.MAIN_HAND);
        assertEquals(Items.IRON_HELMET, stand.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(Items.IRON_BOOTS, stand.getItemBySlot(EquipmentSlot.FEET).getItem());
        assertTrue(stand.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        ArmorCaseContainerContents swapped = armorCase.get(HumanDataComponents.ARMOR_CASE_CONTAINER.get());
        assertEquals(Items.DIAMOND_CHESTPLATE, swapped.chest().getItem());
        assertTrue(swapped.head().isEmpty() && swapped.feet().isEmpty());
        // Only the contents move; the case item itself stays in the hand.
        assertEquals(HumanItems.ARMOR_CASE.get(), player.getMainHandItem().getItem());
    }
}
