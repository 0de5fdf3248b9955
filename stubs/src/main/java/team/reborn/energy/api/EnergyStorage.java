// Stand-in for Team Reborn Energy's EnergyStorage: only what this project calls.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/** Energy as a long amount moved inside transactions. */
public interface EnergyStorage {
    BlockApiLookup<EnergyStorage, Direction> SIDED =
            BlockApiLookup.get(ResourceLocation.fromNamespaceAndPath("team_reborn_energy", "sided_energy"), EnergyStorage.class, Direction.class);

    ItemApiLookup<EnergyStorage, ContainerItemContext> ITEM =
            ItemApiLookup.get(ResourceLocation.fromNamespaceAndPath("team_reborn_energy", "energy"), EnergyStorage.class, ContainerItemContext.class);

    default boolean supportsInsertion() {
        return true;
    }

    long insert(long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    long extract(long maxAmount, TransactionContext transaction);

    long getAmount();

    long getCapacity();
}
