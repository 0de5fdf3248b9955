package com.sytenia.common.gameplay.vaporizer;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The slice of a Vaporizer's inventory that automation is allowed to see.
 *
 * Every inventory call delegates to the machine; face access is limited to the ports, which exist
 * only on the top container and never on its bottom face.
 */
public final class VaporizerPortContainer implements WorldlyContainer
{
    private static final int[] NONE = new int[0];
    private final ElectricMachineBlockEntity machine;
    private final boolean top;

    public VaporizerPortContainer(ElectricMachineBlockEntity machine, boolean top)
    {
        this.machine = machine;
        this.top = top;
    }

    /**
     * A face is a port only on the top container, and never the bottom face.
     */
    private boolean isPort(@Nullable Direction side)
    {
        // A null side is not DOWN, so on the top container it counts as a port.
        return top && side != Direction.DOWN;
    }

    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side)
    {
        // Faces that are not ports report no slots, so automation sees nothing to insert into or
        // extract from there.
        return isPort(side) ? machine.getSlotsForFace(side) : NONE;
    }

    public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction side)
    {
        // A null side bypasses the port check on either container. Only the machine's own rule
        // decides the result.
        return (side == null || isPort(side)) && machine.canPlaceItemThroughFace(slot, stack, side);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction side)
    {
        return isPort(side) && machine.canTakeItemThroughFace(slot, stack, side);
    }

    @Override
    public int getContainerSize()
    {
        return machine.getContainerSize();
    }

    @Override
    public boolean isEmpty()
    {
        return machine.isEmpty();
    }

    @Override
    public @NotNull ItemStack getItem(int slot)
    {
        return machine.getItem(slot);
    }

    @Override
    public @NotNull ItemStack removeItem(int slot, int amount)
    {
        return machine.removeItem(slot, amount);
    }

    @Override
    public @NotNull ItemStack removeItemNoUpdate(int slot)
    {
        return machine.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, @NotNull ItemStack stack)
    {
        machine.setItem(slot, stack);
    }

    @Override
    public int getMaxStackSize()
    {
        return machine.getMaxStackSize();
    }

    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack)
    {
        return machine.canPlaceItem(slot, stack);
    }

    @Override
    public void setChanged()
    {
        machine.setChanged();
    }

    @Override
    public boolean stillValid(@NotNull Player player)
    {
        return machine.stillValid(player);
    }

    public void clearContent()
    {
        machine.clearContent();
    }

    /** The machine this exposes. */
    public ElectricMachineBlockEntity machine()
    {
        return machine;
    }

    /**
     * Containers exposing the same machine are equal, whatever part of the block they were reached
     * through.
     */
    @Override
    public boolean equals(Object other)
    {
        // Machines are compared by identity, not by equals, and this matches the identityHashCode
        // below.
        return other instanceof VaporizerPortContainer port && port.machine == machine;
    }

    @Override
    public int hashCode()
    {
        // This must stay consistent with equals: containers for the same machine have to hash
        // alike.
        return System.identityHashCode(machine);
    }
}
