// Stand-in for Minecraft 1.21.1's RandomizableContainerBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container that may carry a loot table key; the key is saved and loaded with it. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected boolean tryLoadLootTable(CompoundTag tag) {
        if (!tag.contains("LootTable", Tag.TAG_STRING)) return false;
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("LootTable"));
        lootTable = id == null ? null : ResourceKey.create(Registries.LOOT_TABLE, id);
        lootTableSeed = tag.getLong("LootTableSeed");
        return lootTable != null;
    }
    protected boolean trySaveLootTable(CompoundTag tag) {
        if (lootTable == null) return false;
        tag.putString("LootTable", lootTable.location().toString());
        if (lootTableSeed != 0L) tag.putLong("LootTableSeed", lootTableSeed);
        return true;
    }
    /** The loot is not rolled here; the key is just dropped once the container is opened. */
    public void unpackLootTable(Player player) { lootTable = null; }

    /**
     * Because unpackLootTable here only clears the key, these slot reads and writes see the stored
     * items with nothing filled in first, unlike Minecraft, where the first such access rolls the
     * loot table into the slots.
     */
    @Override public boolean isEmpty() { unpackLootTable(null); return super.isEmpty(); }
    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return super.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { unpackLootTable(null); return super.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { unpackLootTable(null); return super.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); super.setItem(slot, stack); }
}
