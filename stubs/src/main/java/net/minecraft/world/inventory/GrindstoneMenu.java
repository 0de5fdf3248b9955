// Stand-in for Minecraft 1.21.1's GrindstoneMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GrindstoneMenu extends AbstractContainerMenu {
    private final Container resultSlots = new ResultContainer();
    final Container repairSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            GrindstoneMenu.this.slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;

    public GrindstoneMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public GrindstoneMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.GRINDSTONE, containerId);
        this.access = access;
        addSlot(new Slot(repairSlots, 0, 49, 19) {
            @Override public boolean mayPlace(ItemStack s) { return s.isDamageableItem() || s.isEnchanted(); }
        });
        addSlot(new Slot(repairSlots, 1, 49, 40) {
            @Override public boolean mayPlace(ItemStack s) { return s.isDamageableItem() || s.isEnchanted(); }
        });
        addSlot(new Slot(resultSlots, 2, 129, 34) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
            // Unlike Minecraft, taking the result here awards no experience and plays no event; it
            // only empties both inputs.
            @Override public void onTake(Player p, ItemStack s) {
                repairSlots.setItem(0, ItemStack.EMPTY);
                repairSlots.setItem(1, ItemStack.EMPTY);
            }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == repairSlots) createResult();
    }

    private void createResult() {
        ItemStack a = repairSlots.getItem(0), b = repairSlots.getItem(1);
        ItemStack result;
        if (!a.isEmpty() && !b.isEmpty()) {
            if (!a.is(b.getItem()) || a.getCount() > 1 || b.getCount() > 1 || !a.isDamageableItem()) {
                result = ItemStack.EMPTY;
            } else {
                int max = a.getMaxDamage();
                int left = max - a.getDamageValue() + max - b.getDamageValue() + max * 5 / 100;
                result = a.copyWithCount(1);
                result.setDamageValue(Math.max(max - left, 0));
            }
        } else {
            ItemStack one = a.isEmpty() ? b : a;
            // Minecraft gives nothing when either input holds more than one item; this stub copies
            // a lone stack of any count.
            result = one.isEmpty() || !one.isEnchanted() ? ItemStack.EMPTY : one.copy();
        }
        if (!result.isEmpty()) {
            // Unlike Minecraft, which keeps curses and sets the repair cost from them, this stub
            // strips all enchantments and sets the cost to 0.
            result.remove(DataComponents.ENCHANTMENTS);
            result.remove(DataComponents.STORED_ENCHANTMENTS);
            result.set(DataComponents.REPAIR_COST, 0);
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, repairSlots));
    }

    @Override public boolean stillValid(Player player) { return stillValidById(access, player, "minecraft:grindstone"); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            if (index == 2) {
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
