package com.sytenia.common.gameplay.entity.machine;

import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCardItem;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The sentry turret's sixteen slots — nine ammunition, four upgrade cards,
 * a skin kit, a network card and a sensor. Ammunition is rounds or ammo
 * chests; rounds are drawn loose first, then out of the chests.
 */
public final class SentryLoadout {

    /**
     * The layout is slots 0-8 ammo, 9-12 cards, 13 skin, 14 network and 15 sensor, so 9 + 4 + 3 =
     * SIZE. Moving one range means shifting the slots after it.
     */
    public static final int AMMO_FIRST = 0;
    public static final int AMMO_SLOTS = 9;

    public static final int CARD_FIRST = 9;
    public static final int CARD_SLOTS = 4;

    /** The skin kit's slot. */
    public static final int SKIN = 13;

    /** The network card's slot. */
    public static final int NETWORK = 14;
    public static final int SENSOR = 15;

    public static final int SIZE = 16;

    /**
     * Size of the working list a chest's contents are copied into.
     */
    private static final int CHEST_SLOTS = 27;

    private SentryLoadout() {
    }

    public static boolean isAmmoSlot(int slot) {
        return slot >= AMMO_FIRST && slot < AMMO_FIRST + AMMO_SLOTS;
    }

    public static boolean isCardSlot(int slot) {
        return slot >= CARD_FIRST && slot < CARD_FIRST + CARD_SLOTS;
    }

    /**
     * Only ammo slots stack, to 64. Every other slot holds a single item.
     */
    public static int maxStack(int slot) {
        return isAmmoSlot(slot) ? 64 : 1;
    }

    /** Rounds the turret fires. */
    public static boolean isRound(ItemStack stack) {
        return stack.is(HumanItems.MEDIUM_BULLET.get())
                || stack.is(HumanItems.CASELESS_BULLET.get())
                || stack.is(HumanItems.ROCKET.get());
    }

    /** An ammo chest item. */
    public static boolean isAmmoChest(ItemStack stack) {
        return stack.is(HumanBlockItems.AMMO_CHEST.get());
    }

    /** A sensor for the sensor slot. */
    public static boolean isLens(ItemStack stack) {
        return stack.is(HumanItems.MOTION_SENSOR.get())
                || stack.is(HumanItems.EM_SENSOR.get())
                || stack.is(HumanItems.CAMERA_SENSOR.get());
    }

    /** May this stack be put into this slot? */
    public static boolean mayPlace(Container loadout, int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (isAmmoSlot(slot)) {
            // Chests are accepted whatever they hold; their contents are only checked when ammo is
            // looked up.
            return isRound(stack) || isAmmoChest(stack);
        }
        if (isCardSlot(slot)) {
            if (!(stack.getItem() instanceof UpgradeCardItem item)
                    || !item.getCard().fits(UpgradeCard.Target.SENTRY)) {
                return false;
            }
            // No card twice, and no two cards of the same group, across the
            // card slots.
            for (int other = CARD_FIRST; other < CARD_FIRST + CARD_SLOTS; other++) {
                // The target slot itself is skipped, so putting a card into its own slot is not
                // rejected.
                if (other != slot && loadout.getItem(other).getItem() instanceof UpgradeCardItem fitted) {
                    UpgradeCard card = item.getCard();
                    UpgradeCard existing = fitted.getCard();
                    // Cards are compared by identity. A null group never matches, so an ungrouped
                    // card conflicts only with itself.
                    if (existing == card || (card.group() != null && card.group().equals(existing.group()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        // The default case covers any index outside 0-15, such as -1 or 16.
        return switch (slot) {
            // Only a skin kit that carries a skin.
            case SKIN -> stack.is(HumanItems.SKIN_KIT.get()) && SkinKitItem.skinOf(stack) != null;
            case NETWORK -> stack.is(HumanItems.NETWORK_CARD.get());
            case SENSOR -> isLens(stack);
            default -> false;
        };
    }

    /** Is this upgrade card seated right now? */
    public static boolean hasCard(Container loadout, UpgradeCard card) {
        for (int slot = CARD_FIRST; slot < CARD_FIRST + CARD_SLOTS; slot++) {
            if (loadout.getItem(slot).getItem() instanceof UpgradeCardItem item
                    && item.getCard() == card) {
                return true;
            }
        }
        return false;
    }

    /** Is there stored ammo of this type — loose, or packed in a chest? */
    public static boolean hasAmmo(Container loadout, Item type) {
        for (int slot = AMMO_FIRST; slot < AMMO_FIRST + AMMO_SLOTS; slot++) {
            ItemStack stack = loadout.getItem(slot);
            if (stack.is(type)) {
                return true;
            }
            // A chest with no container component is skipped.
            if (isAmmoChest(stack)) {
                ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
                if (contents != null) {
                    for (ItemStack held : contents.nonEmptyItems()) {
                        if (held.is(type)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Uses up one round. Loose rounds first; then the chests' contents. */
    public static boolean consumeAmmo(Container loadout, Item type) {
        // This is the first pass. Loose rounds in all nine slots are used before any chest is
        // opened, even a chest in an earlier slot.
        for (int slot = AMMO_FIRST; slot < AMMO_FIRST + AMMO_SLOTS; slot++) {
            ItemStack stack = loadout.getItem(slot);
            if (stack.is(type)) {
                stack.shrink(1);
                loadout.setChanged();
                return true;
            }
        }
        for (int slot = AMMO_FIRST; slot < AMMO_FIRST + AMMO_SLOTS; slot++) {
            ItemStack stack = loadout.getItem(slot);
            if (!isAmmoChest(stack)) {
                continue;
            }
            ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
            if (contents == null) {
                continue;
            }
            // The contents are copied out, edited, then stored back as a new component, so the
            // chest keeps every other item.
            NonNullList<ItemStack> items = NonNullList.withSize(CHEST_SLOTS, ItemStack.EMPTY);
            contents.copyInto(items);
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).is(type)) {
                    items.get(index).shrink(1);
                    // Keep the chest loaded with what it had, minus the used round:
                    stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                    // Marks the loadout changed so the edit to the chest is kept.
                    loadout.setChanged();
                    return true;
                }
            }
        }
        return false;
    }
}
