// Stand-in for Minecraft 1.21.1's ResultSlot: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override public boolean mayPlace(ItemStack stack) { return false; }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) removeCount += Math.min(amount, getItem().getCount());
        return super.remove(amount);
    }

    @Override protected void onQuickCraft(ItemStack stack, int amount) { removeCount += amount; checkTakeAchievements(stack); }
    @Override protected void onSwapCraft(int amount) { removeCount += amount; }

    /**
     * Unlike the public class, this stub does not award the used recipe to the player; it only
     * calls onCraftedBy with the count taken since the last reset, then clears that count.
     */
    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        if (removeCount > 0) stack.onCraftedBy(player.level(), player, removeCount);
        removeCount = 0;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remaining = player.level().getRecipeManager().getRemainingItemsFor(RecipeType.CRAFTING, input, player.level());
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int slot = x + positioned.left() + (y + positioned.top()) * craftSlots.getWidth();
                ItemStack here = craftSlots.getItem(slot);
                ItemStack rest = remaining.get(x + y * input.width());
                if (!here.isEmpty()) {
                    craftSlots.removeItem(slot, 1);
                    here = craftSlots.getItem(slot);
                }
                if (!rest.isEmpty()) {
                    if (here.isEmpty()) craftSlots.setItem(slot, rest);
                    else if (ItemStack.isSameItemSameComponents(here, rest)) { rest.grow(here.getCount()); craftSlots.setItem(slot, rest); }
                    else if (!player.getInventory().add(rest)) player.drop(rest, false);
                }
            }
        }
    }

}
