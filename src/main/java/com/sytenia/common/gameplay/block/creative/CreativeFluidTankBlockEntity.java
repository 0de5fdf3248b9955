package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.registry.init.HumanCreativeBlocks;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The creative fluid endpoint: it reports an effectively unlimited supply of whatever fluid was
 * last set, and accepts or hands out any amount of it.
 *
 * <p>Until a fluid is set it neither accepts nor supplies anything.
 */
public class CreativeFluidTankBlockEntity extends class_2586 implements FluidEndpoint {

    /** The amount this tank always reports holding. */
    private static final int REPORTED_AMOUNT = 1_000_000;
    /**
     * Twice the reported amount, so room is always reported: 2,000,000 - 1,000,000 = 1,000,000.
     */
    private static final int REPORTED_CAPACITY = 1_000_000 * 2;
    private static final String NBT_FLUID = "Fluid";

    /**
     * Empty until a bucket sets it, and while empty nothing is accepted or supplied.
     */
    private class_3611 fluid = class_3612.field_15906;

    public CreativeFluidTankBlockEntity(class_2338 pos, class_2680 state) {
        super(HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY.get(), pos, state);
    }

    public class_3611 fluid() {
        return fluid;
    }

    /** Pick what this tank pours and accepts, by source: a flowing variant of a fluid is the same fluid. */
    public void setFluid(class_3611 newFluid) {
        // Empty stays empty without going through sourceOf; any other fluid is stored as its
        // source, so a flowing variant and its source are the same setting.
        class_3611 source = newFluid == class_3612.field_15906 ? class_3612.field_15906 : FluidContent.sourceOf(newFluid);
        // An unchanged choice skips the save mark and the client resync.
        if (source == fluid) {
            return;
        }
        fluid = source;
        method_5431();
        // Only the server sends the block update; watching clients then read the new fluid from
        // the update packet below.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /** Only the chosen fluid matches; before the first choice, nothing does. */
    private boolean matches(@Nullable class_3611 other) {
        // Compared by source, so a flowing variant of the chosen fluid matches too.
        return fluid != class_3612.field_15906 && other != null && FluidContent.sourceOf(other) == fluid;
    }

    // ----- FluidEndpoint -------------------------------------------------------------------------

    @Override
    public FluidContent getContent() {
        return fluid == class_3612.field_15906 ? FluidContent.EMPTY : FluidContent.of(fluid, REPORTED_AMOUNT);
    }

    @Override
    public int getCapacity() {
        return REPORTED_CAPACITY;
    }

    @Override
    public int insert(class_3611 incoming, int maxAmount, boolean simulate) {
        // Nothing is stored, so simulated and real inserts act the same; a negative request gives
        // 0.
        return matches(incoming) ? Math.max(0, maxAmount) : 0;
    }

    @Override
    public int extract(@Nullable class_3611 wanted, int maxAmount, boolean simulate) {
        // A null wanted fluid means any fluid, so it is served whatever is set.
        if (fluid == class_3612.field_15906 || wanted != null && !matches(wanted)) {
            return 0;
        }
        // Never runs out; the reported amount stays fixed.
        return Math.max(0, maxAmount);
    }

    @Override
    public void setContentSilently(FluidContent content) {
        // A creative tank has no content state to overwrite.
    }

    @Override
    public void notifyContentChanged() {
    }

    @Override
    public boolean canFill(@Nullable class_2350 side) {
        return true;
    }

    @Override
    public boolean canDrain(@Nullable class_2350 side) {
        return true;
    }

    // ----- NBT + client sync ---------------------------------------------------------------------

    @Override
    protected void method_11007(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11007(tag, registries);
        // An empty tank writes no fluid key at all.
        if (fluid != class_3612.field_15906) {
            tag.method_10582(NBT_FLUID, class_7923.field_41173.method_10221(fluid).toString());
        }
    }

    @Override
    protected void method_11014(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11014(tag, registries);
        class_2960 id = class_2960.method_12829(tag.method_10558(NBT_FLUID));
        // An id that doesn't parse or names no registered fluid leaves the tank empty instead of
        // failing the load.
        fluid = id == null ? class_3612.field_15906 : class_7923.field_41173.method_17966(id).orElse(class_3612.field_15906);
    }

    @Override
    @NotNull
    public class_2487 method_16887(class_7225.@NotNull class_7874 registries) {
        // Chunk-load data for clients is the same as a save, so the fluid shows before any later
        // update.
        return method_38244(registries);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
