// Stand-in for Minecraft 1.21.1's ItemCombinerMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex = 2;

    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
        this.access = access;
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(2) {
            @Override
            public void setChanged() {
                super.setChanged();
                ItemCombinerMenu.this.slotsChanged(this);
            }
        };
        // Unlike Minecraft, where each subclass supplies the input count, positions and result
        // index, this stub always builds two inputs and a result at fixed positions.
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player p) { return ItemCombinerMenu.this.mayPickup(p, hasItem()); }
            @Override public void onTake(Player p, ItemStack stack) { ItemCombinerMenu.this.onTake(p, stack); }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    public abstract void createResult();
    protected abstract boolean mayPickup(Player player, boolean hasStack);
    protected abstract void onTake(Player player, ItemStack stack);
    protected abstract boolean isValidBlock(BlockState state);

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) createResult();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        // Minecraft asks the player whether the block is within interaction range; this stub uses
        // a fixed 64 squared distance from the block centre.
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            if (index == resultSlotIndex) {
                if (!moveItemStackTo(s, 3, 39, true)) return ItemStack.EMPTY;
                slot.onQuickCraft(s, result);
            } else if (index < 2) {
                if (!moveItemStackTo(s, 3, 39, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(s, 0, 2, false)) {
                return ItemStack.EMPTY;
            }
            if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            if (s.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, s);
        }
        return result;
    }

}
