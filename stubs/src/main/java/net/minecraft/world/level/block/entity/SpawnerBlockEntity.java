// Stand-in for Minecraft 1.21.1's SpawnerBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** A mob spawner; here it keeps its spawn data as a plain tag that saves and loads with it. */
public class SpawnerBlockEntity extends BlockEntity {
    private CompoundTag spawnData = new CompoundTag();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.MOB_SPAWNER, pos, state); }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        spawnData = tag.copy();
    }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (String key : spawnData.getAllKeys()) tag.put(key, spawnData.get(key).copy());
    }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveCustomOnly(registries); }
    @Override public boolean onlyOpCanSetNbt() { return true; }
}
