package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanFluids;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Logique « Vaporisateur » : on dépose un tank en aluminium et chaque passe
 * avale {@link #FLUID_PER_TANK} mB du fluide stocké pour sortir un tank plein.
 * Le tank produit dépend du fluide (voir {@link #tankFor}).
 */
public final class VaporizerMachineLogic implements MachineLogic {

    /**
     * Each pass uses one aluminium tank and 1000 mB of the stored fluid, and yields one filled
     * tank.
     */
    public static final int FLUID_PER_TANK = 1000;
    public static final int TICKS_PER_TANK = 200;

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        Item result = resultFor(machine);
        return result != null && machine.canInsertOutputs(List.of(new ItemStack(result)))
                ? TICKS_PER_TANK : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        Item result = resultFor(machine);
        if (result == null || !machine.canInsertOutputs(List.of(new ItemStack(result)))) {
            return;
        }
        // Tank, then fluid, then output, all after the room check above, so a pass never consumes
        // without producing.
        machine.getInput().shrink(1);
        machine.removeFluid(FLUID_PER_TANK);
        machine.insertOutputs(List.of(new ItemStack(result)));
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        // Empty aluminium tanks are always accepted. Other items only if they contain a fluid that
        // maps to a tank.
        if (stack.is(HumanChemicals.ALUMINUM_TANK.get())) {
            return true;
        }
        FluidContent held = MachineFluidItems.contained(stack);
        return !held.isEmpty() && acceptsFluid(machine, level, held.fluid());
    }

    @Override
    public boolean acceptsFluid(ElectricMachineBlockEntity machine, Level level, Fluid fluid) {
        // A fluid is accepted exactly when tankFor maps it to a tank.
        return tankFor(fluid) != null;
    }

    /** Le tank produit, ou {@code null} si la passe ne peut pas tourner. */
    @Nullable
    private static Item resultFor(ElectricMachineBlockEntity machine) {
        FluidContent fluid = machine.getFluid();
        // Below 1000 mB no pass starts. For example, 999 mB waits for more fluid.
        if (!machine.getInput().is(HumanChemicals.ALUMINUM_TANK.get())
                || fluid.isEmpty() || fluid.amount() < FLUID_PER_TANK) {
            return null;
        }
        return tankFor(fluid.fluid());
    }

    /** Tank qu'un fluide (source, flowing ou fluide acide) remplit, sinon {@code null}. */
    @Nullable
    public static Item tankFor(Fluid fluid) {
        // flowing = la source : le vaporiseur ne distingue PAS flowing/source
        Fluid source = FluidContent.sourceOf(fluid);
        // Every comparison is made on the source form. Any fluid not listed returns null.
        if (source.isSame(HumanFluids.CRYOFLUID.get())) {
            return HumanChemicals.CRYO_TANK.get();
        }
        if (source.isSame(Fluids.LAVA)) {
            return HumanChemicals.INFERNIUM_TANK.get();
        }
        if (source.isSame(HumanChemicals.acid(AcidKind.XENO))) {
            return HumanChemicals.ACIDIUM_TANK.get();
        }
        if (source.isSame(HumanChemicals.acid(AcidKind.NETHER))) {
            return HumanChemicals.NETHER_ACIDIUM_TANK.get();
        }
        if (source.isSame(HumanChemicals.acid(AcidKind.IRRADIATED))) {
            return HumanChemicals.IRRADIUM_TANK.get();
        }
        return null;
    }
}
