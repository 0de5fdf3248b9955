package com.sytenia.common.gameplay.power;

import net.minecraft.world.item.ItemStack;

/**
 * Static hook through which item charging and discharging is delegated to an installed {@link Bridge}.
 * Without an installed bridge every item reports that it cannot be charged or discharged.
 */
public final class ItemEnergyBridge {

    private ItemEnergyBridge() {}

    /**
     * The default bridge keeps every interface default, so all items report "not supported" until
     * setBridge installs something else.
     */
    private static Bridge bridge = new Bridge() {

    };

    /** Installs the bridge; {@code null} restores the default that does nothing. */
    public static void setBridge(Bridge newBridge) {
        bridge = newBridge == null ? new Bridge() {} : newBridge;
    }

    /** Whether this item can take charge. Always {@code false} while nothing is installed. */
    public static boolean canCharge(ItemStack stack) {
        return !stack.isEmpty() && bridge.canCharge(StackSlot.readOnly(stack));
    }

    /**
     * Passes {@code amount} to the installed bridge and returns what it accepted, clamped to
     * {@code [0, amount]}.
     */
    public static long charge(StackSlot slot, long amount) {
        // A null slot, an empty stack or a non-positive amount returns 0 without consulting the
        // bridge.
        if (slot == null || slot.get().isEmpty() || amount <= 0L) {
            return 0L;
        }
        // For example, with amount 100 a bridge reply of 150 becomes 100 and a reply of -5 becomes
        // 0.
        return Math.max(0L, Math.min(amount, bridge.charge(slot, amount)));
    }

    /** Counterpart of {@code canCharge}. */
    public static boolean canDischarge(ItemStack stack) {
        return !stack.isEmpty() && bridge.canDischarge(StackSlot.readOnly(stack));
    }

    /** The returned value is clamped the same way as in {@link #charge}. */
    public static long discharge(StackSlot slot, long amount) {
        if (slot == null || slot.get().isEmpty() || amount <= 0L) {
            return 0L;
        }
        return Math.max(0L, Math.min(amount, bridge.discharge(slot, amount)));
    }

    /** Fill level of the item; {@code -1} for empty stacks or when the bridge does not report one. */
    public static float chargeFraction(ItemStack stack) {
        // Unlike charge and discharge, the bridge's fraction is passed through unclamped.
        return stack.isEmpty() ? -1F : bridge.chargeFraction(StackSlot.readOnly(stack));
    }

    /** Implementation side of the bridge; every operation defaults to "not supported". */
    public interface Bridge {

        default boolean canCharge(StackSlot slot) {
            return false;
        }

        default long charge(StackSlot slot, long amount) {
            return 0L;
        }

        default boolean canDischarge(StackSlot slot) {
            return false;
        }

        default long discharge(StackSlot slot, long amount) {
            return 0L;
        }

        default float chargeFraction(StackSlot slot) {
            return -1F;
        }

    }
}
