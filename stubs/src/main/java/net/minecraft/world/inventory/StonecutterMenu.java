// Stand-in for Minecraft 1.21.1's StonecutterMenu: only what this project calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

public class StonecutterMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final DataSlot selectedRecipeIndex = DataSlot.standalone();
    private final Level level;
    private List<RecipeHolder<StonecutterRecipe>> recipes = new ArrayList<>();
    private ItemStack input = ItemStack.EMPTY;
    final Slot inputSlot;
    final Slot resultSlot;
    public final Container container = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            StonecutterMenu.this.slotsChanged(this);
        }
    };
    final ResultContainer resultContainer = new ResultContainer();

    public StonecutterMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, containerId);
        this.access = access;
        this.level = inventory.player.level();
        inputSlot = addSlot(new Slot(container, 0, 20, 33));
        resultSlot = addSlot(new Slot(resultContainer, 1, 143, 33) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
            // Unlike the public class, this onTake does not call onCraftedBy, award the used
            // recipe or play the cutting sound; it only consumes one input and rebuilds the
            // result.
            @Override public void onTake(Player p, ItemStack s) {
                ItemStack in = inputSlot.remove(1);
                if (!in.isEmpty()) setupResultSlot();
                super.onTake(p, s);
            }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addDataSlot(selectedRecipeIndex);
        selectedRecipeIndex.set(-1);
    }

    @Override public boolean stillValid(Player player) { return stillValidById(access, player, "minecraft:stonecutter"); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0 && id < recipes.size()) {
            selectedRecipeIndex.set(id);
            setupResultSlot();
        }
        return true;
    }

    @Override
    public void slotsChanged(Container c) {
        ItemStack now = inputSlot.getItem();
        if (!now.is(input.getItem())) {
            input = now.copy();
            recipes.clear();
            selectedRecipeIndex.set(-1);
            resultSlot.set(ItemStack.EMPTY);
            if (!now.isEmpty())
                recipes = new ArrayList<>(level.getRecipeManager().getRecipesFor(RecipeType.STONECUTTING, new SingleRecipeInput(now), level));
        }
    }

    void setupResultSlot() {
        int i = selectedRecipeIndex.get();
        if (!recipes.isEmpty() && i >= 0 && i < recipes.size() && inputSlot.hasItem()) {
            RecipeHolder<StonecutterRecipe> r = recipes.get(i);
            resultContainer.setRecipeUsed(r);
            resultSlot.set(r.value().assemble(new SingleRecipeInput(inputSlot.getItem()), level.registryAccess()));
        } else {
            resultSlot.set(ItemStack.EMPTY);
        }
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            if (index == 1) {
                if (!moveItemStackTo(s, 2, 38, true)) return ItemStack.EMPTY;
                slot.onQuickCraft(s, result);
            } else if (index == 0) {
                if (!moveItemStackTo(s, 2, 38, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(s, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
            if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            slot.setChanged();
            if (s.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, s);
        }
        return result;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(1);
        access.execute((l, pos) -> clearContainer(player, container));
    }
}
