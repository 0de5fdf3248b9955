/*
 * Adapts a DistributorBlockEntity to the generic machine logic. It reports work while the
 * distributor wants to pour, and pours once when that work finishes. It admits items that map to a
 * VaporKind tank and fluids that map to a VaporKind.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.distributor.DistributorBlockEntity;
import com.sytenia.common.gameplay.vapor.VaporKind;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

/**
 * Distributor: works while the distributor wants to pour, and accepts vapor
 * tanks and vapor fluids.
 */
public final class DistributorMachineLogic implements MachineLogic {
    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        // A machine that is not a distributor reports 0, and for it finish does nothing.
        return machine instanceof DistributorBlockEntity d && d.wantsToPour(level) ? 1 : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        if (machine instanceof DistributorBlockEntity d) {
            d.pourOne();
        }
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        return VaporKind.fromTank(stack) != null;
    }

    @Override
    public boolean acceptsFluid(ElectricMachineBlockEntity machine, Level level, Fluid fluid) {
        return VaporKind.fromFluid(fluid) != null;
    }
}
