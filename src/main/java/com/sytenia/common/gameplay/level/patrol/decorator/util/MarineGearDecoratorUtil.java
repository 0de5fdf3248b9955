package com.sytenia.common.gameplay.level.patrol.decorator.util;

import com.just.core.functional.tuple.Tuple2;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * How gear decorators hand items to a marine: weapons into its hands, armour onto its body, the
 * rest into its pack.
 */
public final class MarineGearDecoratorUtil {

    private MarineGearDecoratorUtil() {
        throw new UnsupportedOperationException();
    }

    /** One of the item into the marine's pack. */
    public static void giveItem(Marine marine, Item item) {
        giveItem(marine, item, 1);
    }

    /** count of the item into the marine's pack, in as many stacks as it takes. */
    public static void giveItem(Marine marine, Item item, int count) {
        int left = count;
        while (left > 0) {
            int size = Math.min(left, new ItemStack(item).getMaxStackSize());
            marine.getInventory().addItemStack(new ItemStack(item, size));
            left -= size;
        }
    }

    /** Puts the item in the off hand, from where it always drops when the marine dies. */
    public static void giveDroppableItem(Marine marine, Item item) {
        marine.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(item));
        marine.setGuaranteedDrop(EquipmentSlot.OFFHAND);
    }

    /** Wears the armour piece in its slot; kit armour never drops. */
    public static void equipArmorItem(Marine marine, ArmorItem armorItem) {
        EquipmentSlot slot = armorItem.getEquipmentSlot();
        marine.setItemSlot(slot, new ItemStack(armorItem));
        marine.setDropChance(slot, 0.0F);
    }

    /** Puts one item, drawn by weight from the pool, into the main hand. */
    public static void giveWeightedItemFromPool(Marine marine, List<Tuple2<Integer, Supplier<Item>>> pool) {
        int total = 0;
        for (Tuple2<Integer, Supplier<Item>> entry : pool) {
            total += entry.v1();
        }
        if (total <= 0) {
            return;
        }
        int pick = marine.getRandom().nextInt(total);
        for (Tuple2<Integer, Supplier<Item>> entry : pool) {
            pick -= entry.v1();
            if (pick < 0) {
                marine.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(entry.v2().get()));
                marine.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                return;
            }
        }
    }
}
