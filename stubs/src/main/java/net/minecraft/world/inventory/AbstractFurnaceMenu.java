// Stand-in for Minecraft 1.21.1's AbstractFurnaceMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public abstract class AbstractFurnaceMenu extends RecipeBookMenu<SingleRecipeInput, AbstractCookingRecipe> {
    public static final int RESULT_SLOT = 2;
    public static final int SLOT_COUNT = 3;
    public static final int DATA_COUNT = 4;
    private final Container container;
    private final ContainerData data;
    protected final Level level;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    private final RecipeBookType recipeBookType;

    protected AbstractFurnaceMenu(MenuType<?> type, RecipeType<? extends AbstractCookingRecipe> recipeType, RecipeBookType bookType,
                                  int containerId, Inventory inventory) {
        this(type, recipeType, bookType, containerId, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    protected AbstractFurnaceMenu(MenuType<?> type, RecipeType<? extends AbstractCookingRecipe> recipeType, RecipeBookType bookType,
                                  int containerId, Inventory inventory, Container container, ContainerData data) {
        super(type, containerId);
        this.recipeType = recipeType;
        this.recipeBookType = bookType;
        checkContainerSize(container, 3);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        this.level = inventory.player.level();
        addSlot(new Slot(container, 0, 56, 17));
        // The game's fuel slot also caps a bucket stack at 1. This override only limits what may
        // be placed and keeps the default stack size.
        addSlot(new Slot(container, 1, 56, 53) {
            @Override public boolean mayPlace(ItemStack stack) { return isFuel(stack) || stack.is(Items.BUCKET); }
        });
        // The game's furnace result slot awards experience and the used recipes when items are
        // taken, including through quick move. This plain slot only refuses placement, so the
        // onQuickCraft and onTake calls in quickMoveStack award nothing.
        addSlot(new Slot(container, 2, 116, 35) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addDataSlots(data);
    }

    @Override public void clearCraftingContent() { getSlot(0).set(ItemStack.EMPTY); getSlot(2).set(ItemStack.EMPTY); }

    @Override
    public boolean recipeMatches(RecipeHolder<AbstractCookingRecipe> recipe) {
        return recipe.value().matches(new SingleRecipeInput(container.getItem(0)), level);
    }

    @Override public int getResultSlotIndex() { return 2; }
    @Override public int getGridWidth() { return 1; }
    @Override public int getGridHeight() { return 1; }
    @Override public int getSize() { return 3; }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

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
            } else if (index != 1 && index != 0) {
                if (canSmelt(s)) {
                    if (!moveItemStackTo(s, 0, 1, false)) return ItemStack.EMPTY;
                } else if (isFuel(s)) {
                    if (!moveItemStackTo(s, 1, 2, false)) return ItemStack.EMPTY;
                } else if (index >= 3 && index < 30) {
                    if (!moveItemStackTo(s, 30, 39, false)) return ItemStack.EMPTY;
                } else if (index >= 30 && index < 39 && !moveItemStackTo(s, 3, 30, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(s, 3, 39, false)) {
                return ItemStack.EMPTY;
            }
            if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            if (s.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, s);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected boolean canSmelt(ItemStack stack) {
        return level.getRecipeManager().getRecipeFor((RecipeType<AbstractCookingRecipe>) recipeType, new SingleRecipeInput(stack), level).isPresent();
    }

    protected boolean isFuel(ItemStack stack) { return AbstractFurnaceBlockEntity.isFuel(stack); }

    @Override public RecipeBookType getRecipeBookType() { return recipeBookType; }
    @Override public boolean shouldMoveToInventory(int slot) { return slot != 1; }
}
