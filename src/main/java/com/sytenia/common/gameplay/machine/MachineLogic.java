package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

/**
 * The job an electric machine runs: what goes in, what comes out and how long one job takes.
 */
public interface MachineLogic {

    /** Ticks the job available right now takes, or 0 when nothing can run. */
    int work(ElectricMachineBlockEntity machine, Level level);

    /** Completes the current job: consumes its inputs and hands over its outputs. */
    void finish(ElectricMachineBlockEntity machine, Level level);

    /** Whether {@code stack} may be loaded as input. */
    boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack);

    /**
     * By default a machine takes no fluid input.
     */
    default boolean acceptsFluid(ElectricMachineBlockEntity machine, Level level, Fluid fluid) {
        return false;
    }

    /**
     * 1.0 leaves the machine's energy draw unscaled.
     */
    default double drawMultiplier(ElectricMachineBlockEntity machine, Level level) {
        return 1.0;
    }
}
