package com.sytenia.common.gameplay.vapor;

import com.sytenia.common.gameplay.machine.VaporizerMachineLogic;
import com.sytenia.common.registry.init.HumanChemicals;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * The vapor kinds, each with an id, a display colour and the tank item it belongs to.
 */
public enum VaporKind {
    /**
     * VaporParticleOptions sends the ordinal, not the id, and byOrdinal reads it back. Changing
     * the constant order changes which kind an ordinal names.
     */
    CRYO("cryo", 0x1025DE, HumanChemicals.CRYO_TANK::get),
    INFERNIUM("infernium", 0xD5570F, HumanChemicals.INFERNIUM_TANK::get),
    ACIDIUM("acidium", 0x98CD2A, HumanChemicals.ACIDIUM_TANK::get),
    NETHER_ACIDIUM("nether_acidium", 0x1670C6, HumanChemicals.NETHER_ACIDIUM_TANK::get),
    IRRADIUM("irradium", 0x66EDE4, HumanChemicals.IRRADIUM_TANK::get);

    /** Vapor amount per tank. */
    public static final int PER_TANK = 1000;

    /** Vapor amount per bucket. */
    public static final int PER_BUCKET = 1000;

    /**
     * Cached so the lookups below do not copy the values array on every call.
     */
    private static final VaporKind[] VALUES = values();

    private final String id;
    private final int colour;
    /**
     * Kept as a supplier, so the item is looked up each time tank() is called rather than when the
     * enum is set up.
     */
    private final Supplier<Item> tank;

    VaporKind(String id, int colour, Supplier<Item> tank) {
        this.id = id;
        this.colour = colour;
        this.tank = tank;
    }

    /** The kind's id — also the suffix of its translation key. */
    public String id() {
        return id;
    }

    /** The RGB colour the vapor is drawn in. */
    public int colour() {
        return colour;
    }

    /** The kind's tank item. */
    public Item tank() {
        return tank.get();
    }

    /** The kind's display-name translation key: {@code vapor.avp_human.cryo} and friends. */
    public String translationKey() {
        return "vapor.avp_human." + id;
    }

    /**
     * The kind whose tank the stack is, or {@code null}.
     */
    public static @Nullable VaporKind fromTank(ItemStack stack) {
        // An empty stack never matches a kind.
        if (stack.isEmpty()) {
            return null;
        }

        for (VaporKind kind : VALUES) {
            // The first match wins, so if two kinds shared a tank item the earlier constant would
            // be returned.
            if (stack.is(kind.tank())) {
                return kind;
            }
        }

        return null;
    }

    /**
     * The kind whose tank the fluid maps to through {@link VaporizerMachineLogic#tankFor}, or {@code null}.
     */
    public static @Nullable VaporKind fromFluid(@Nullable Fluid fluid) {
        // Fluids.EMPTY is turned away before the tank lookup.
        if (fluid == null || fluid == Fluids.EMPTY) {
            return null;
        }

        Item tank = VaporizerMachineLogic.tankFor(fluid);
        if (tank == null) {
            return null;
        }

        for (VaporKind kind : VALUES) {
            // Items are compared by identity, so the kind must return the very instance tankFor
            // gives back.
            if (kind.tank() == tank) {
                return kind;
            }
        }

        return null;
    }

    /**
     * The kind with the given id, or {@code null}.
     */
    public static @Nullable VaporKind byId(@Nullable String id) {
        // Null and empty ids map to null without a search.
        if (id == null || id.isEmpty()) {
            return null;
        }

        for (VaporKind kind : VALUES) {
            if (kind.id.equals(id)) {
                return kind;
            }
        }

        return null;
    }

    /**
     * The kind at an ordinal, or {@code null} when the ordinal is out of range.
     */
    public static @Nullable VaporKind byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
    }
}
