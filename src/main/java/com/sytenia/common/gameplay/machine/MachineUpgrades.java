package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.item.power.HubChipItem;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCardItem;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Cases d'amélioration d'une machine : quelles cartes/puces y vont, et ce
 * qu'une machine en lit (redstone, nombre de cartes vitesse…).
 */
public final class MachineUpgrades {

    private MachineUpgrades() {
    }

    /** Mode de pilotage au signal redstone. */
    public enum RedstoneMode {
        IGNORE, HIGH, LOW;

        /** Si la machine a le droit de tourner selon le signal. */
        public boolean allows(boolean powered) {
            return switch (this) {
                case IGNORE -> true;
                case HIGH -> powered;
                case LOW -> !powered;
            };
        }

        /** Le mode suivant, en boucle. */
        public RedstoneMode next() {
            // Cycles IGNORE, HIGH, LOW, then back to IGNORE. Reordering the constants changes both
            // this cycle and what a stored ordinal maps to.
            return values()[(ordinal() + 1) % values().length];
        }

        /** Mode d'après son ordinal ; hors-borne → IGNORE. */
        public static RedstoneMode byOrdinal(int ordinal) {
            // An out-of-range ordinal, negative or too large, falls back to IGNORE instead of
            // throwing.
            return ordinal >= 0 && ordinal < values().length
                    ? values()[ordinal] : IGNORE;
        }
    }

    /** Une carte/puce de la famille machine peut-elle aller dans une case upgrade ? */
    public static boolean fits(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof UpgradeCardItem card) {
            return card.getCard().fits(UpgradeCard.Target.MACHINE);
        }
        // Besides machine cards, only hub chips and the REDSTONE battery upgrade fit. Every other
        // battery upgrade is refused.
        return stack.getItem() instanceof HubChipItem
                || stack.getItem() instanceof BatteryUpgradeItem bu && bu.getUpgrade() == BatteryUpgrade.REDSTONE;
    }

    /**
     * Pose dans la {@code slot} de {@code upgrades} : les cartes empilables
     * passent toujours, les autres doivent être uniques par clé.
     */
    public static boolean mayPlace(Container upgrades, int slot, ItemStack stack) {
        if (!fits(stack)) {
            return false;
        }
        // Stackable cards skip the uniqueness check, so several slots may hold the same card.
        if (stack.getItem() instanceof UpgradeCardItem card && card.getCard().stackable()) {
            return true;
        }
        String key = key(stack);
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            // The target slot is skipped so a slot's own content never blocks replacing it. Empty
            // slots give "" and never match the key of a fitting stack.
            if (i != slot && key.equals(key(upgrades.getItem(i)))) {
                return false; // déjà quelque chose de cette famille + palier
            }
        }
        return true;
    }

    /** Nombre de cases contenant une carte de ce type. */
    public static int count(Container upgrades, UpgradeCard card) {
        int total = 0;
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            // Counts slots, not stack sizes: a slot holding 3 speed cards adds 1.
            if (upgrades.getItem(i).getItem() instanceof UpgradeCardItem item && item.getCard() == card) {
                total++;
            }
        }
        return total;
    }

    public static boolean hasHub(Container upgrades) {
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            if (upgrades.getItem(i).getItem() instanceof HubChipItem) {
                return true;
            }
        }
        return false;
    }

    /** La machine a-t-elle la puce redstone ? */
    public static boolean hasRedstone(Container upgrades) {
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            if (upgrades.getItem(i).getItem() instanceof BatteryUpgradeItem bu
                    && bu.getUpgrade() == BatteryUpgrade.REDSTONE) {
                return true;
            }
        }
        return false;
    }

    /** Multiplicateur de débit énergie de la machine selon les cartes vitesse et efficacité. */
    public static double drawMultiplier(Container upgrades) {
        return UpgradeCard.drawMultiplier(
                count(upgrades, UpgradeCard.SPEED), count(upgrades, UpgradeCard.EFFICIENCY));
    }

    /** Durée corrigée par les cartes vitesse (jamais sous 1 tick). */
    public static int effectiveTicks(Container upgrades, int recipeTicks) {
        // Zero or negative durations are returned unchanged and never raised to 1.
        if (recipeTicks <= 0) {
            return recipeTicks;
        }
        // Rounds up, then floors at 1. For example, 100 ticks with a multiplier of 3 gives
        // ceil(33.33) = 34.
        return Math.max(1, (int) Math.ceil(recipeTicks
                / UpgradeCard.speedMultiplier(count(upgrades, UpgradeCard.SPEED))));
    }

    /** Clé "famille+palier" pour l'unicité upgrade-par-case. */
    private static String key(ItemStack stack) {
        if (stack.getItem() instanceof UpgradeCardItem card) {
            return card.getCard().id();
        }
        if (stack.getItem() instanceof HubChipItem) {
            return "hub";
        }
        if (stack.getItem() instanceof BatteryUpgradeItem bu) {
            return "battery:" + bu.getUpgrade().id();
        }
        // Only reached for stacks outside the three families, which fits() already rejects before
        // mayPlace asks for a key.
        return "";
    }
}
