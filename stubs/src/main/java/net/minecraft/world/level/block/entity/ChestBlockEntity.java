// Stand-in for Minecraft 1.21.1's ChestBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 27-slot chest with a lid that opens while players look inside. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity implements LidBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
        // Both hooks are empty in this stub; in Minecraft the chest plays its open sound on the
        // first opener and its close sound on the last.
        @Override protected void onOpen(Level level, BlockPos pos, BlockState state) {}
        @Override protected void onClose(Level level, BlockPos pos, BlockState state) {}
        @Override protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int previousCount, int currentCount) {
            ChestBlockEntity.this.signalOpenCount(level, pos, state, previousCount, currentCount);
        }
        @Override protected boolean isOwnContainer(Player player) {
            return player.containerMenu instanceof ChestMenu menu && menu.getContainer() == ChestBlockEntity.this;
        }
    };
    private float openness;
    private float oldOpenness;
    private boolean shouldBeOpen;

    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public int getContainerSize() { return 27; }
    @Override protected Component getDefaultName() { return Component.translatable("container.chest"); }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, ChestBlockEntity chest) {
        chest.oldOpenness = chest.openness;
        float target = chest.shouldBeOpen ? 1.0f : 0.0f;
        if (chest.openness < target) chest.openness = Math.min(target, chest.openness + 0.1f);
        else if (chest.openness > target) chest.openness = Math.max(target, chest.openness - 0.1f);
    }

    @Override public boolean triggerEvent(int id, int param) {
        if (id == 1) { shouldBeOpen = param > 0; return true; }
        return super.triggerEvent(id, param);
    }
    @Override public void startOpen(Player player) {
        if (!remove && !player.isSpectator() && level != null) openersCounter.incrementOpeners(player, level, getBlockPos(), getBlockState());
    }
    @Override public void stopOpen(Player player) {
        if (!remove && !player.isSpectator() && level != null) openersCounter.decrementOpeners(player, level, getBlockPos(), getBlockState());
    }
    public void recheckOpen() {
        if (!remove && level != null) openersCounter.recheckOpeners(level, getBlockPos(), getBlockState());
    }
    protected void signalOpenCount(Level level, BlockPos pos, BlockState state, int previousCount, int currentCount) {
        level.blockEvent(pos, state.getBlock(), 1, currentCount);
        // Setting shouldBeOpen here is this stub's own step; Minecraft's chest only sends block
        // event 1, and its lid target changes when triggerEvent later receives that event.
        shouldBeOpen = currentCount > 0;
    }

    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override public float getOpenNess(float partialTicks) { return oldOpenness + (openness - oldOpenness) * partialTicks; }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return ChestMenu.threeRows(id, inventory, this); }
}
