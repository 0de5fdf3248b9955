// Stand-in for Minecraft 1.21.1's CraftingMenu: only what this project calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingMenu extends RecipeBookMenu<CraftingInput, CraftingRecipe> {
    public static final int RESULT_SLOT = 0;
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Nothing in this stub sets this flag, so grid changes are always re-checked; Minecraft raises
     * it while the recipe book fills the grid.
     */
    private boolean placingRecipe;

    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        this.player = inventory.player;
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 124, 35));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++) addSlot(new Slot(craftSlots, c + r * 3, 30 + c * 18, 17 + r * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player,
                                                  CraftingContainer craftSlots, ResultContainer resultSlots) {
        CraftingInput input = craftSlots.asCraftInput();
        ItemStack result = ItemStack.EMPTY;
        // Unlike Minecraft, this stub runs on either side, takes any found recipe without asking
        // the result container whether the player may use it or whether the item is enabled, and
        // sends no slot packet.
        Optional<RecipeHolder<CraftingRecipe>> recipe = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isPresent()) {
            ItemStack made = recipe.get().value().assemble(input, level.registryAccess());
            result = made;
            resultSlots.setRecipeUsed(recipe.get());
        } else {
            resultSlots.setRecipeUsed(null);
        }
        resultSlots.setItem(0, result);
        menu.setRemoteSlot(0, result);
    }

    @Override
    public void slotsChanged(Container container) {
        if (!placingRecipe) access.execute((level, pos) -> slotChangedCraftingGrid(this, level, player, craftSlots, resultSlots));
    }

    @Override public void clearCraftingContent() { craftSlots.clearContent(); resultSlots.clearContent(); }
    @Override public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) { return recipe.value().matches(craftSlots.asCraftInput(), player.level()); }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override
    public boolean stillValid(Player player) { return stillValidById(access, player, "minecraft:crafting_table"); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            if (index == 0) {
                // Unlike Minecraft, this stub does not call onCraftedBy on the result before
                // shift-moving it.
                if (!moveItemStackTo(s, 10, 46, true)) return ItemStack.EMPTY;
                slot.onQuickCraft(s, result);
            } else if (index >= 10 && index < 46) {
                if (!moveItemStackTo(s, 1, 10, false)) {
                    if (index < 37) { if (!moveItemStackTo(s, 37, 46, false)) return ItemStack.EMPTY; }
                    else if (!moveItemStackTo(s, 10, 37, false)) return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(s, 10, 46, false)) {
                return ItemStack.EMPTY;
            }
            if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            if (s.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, s);
            if (index == 0) player.drop(s, false);
        }
        return result;
    }

    @Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return slot.container != resultSlots; }
    @Override public int getResultSlotIndex() { return 0; }
    @Override public int getGridWidth() { return craftSlots.getWidth(); }
    @Override public int getGridHeight() { return craftSlots.getHeight(); }
    @Override public int getSize() { return 10; }
    @Override public RecipeBookType getRecipeBookType() { return RecipeBookType.CRAFTING; }
    @Override public boolean shouldMoveToInventory(int slot) { return slot != getResultSlotIndex(); }
}
