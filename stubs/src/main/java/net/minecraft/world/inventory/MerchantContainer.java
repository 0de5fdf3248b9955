// Stand-in for Minecraft 1.21.1's MerchantContainer: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.jetbrains.annotations.Nullable;

public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(3, ItemStack.EMPTY);
    @Nullable private MerchantOffer activeOffer;
    /**
     * Nothing in this stub sets selectionHint, so every offer lookup uses hint 0; the public class
     * has setSelectionHint for the trade picked in the screen.
     */
    private int selectionHint;

    public MerchantContainer(Merchant merchant) { this.merchant = merchant; }

    @Override public int getContainerSize() { return itemStacks.size(); }
    @Override public boolean isEmpty() { for (ItemStack s : itemStacks) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return itemStacks.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = itemStacks.get(slot);
        if (slot == 2 && !s.isEmpty()) return ContainerHelper.removeItem(itemStacks, slot, s.getCount());
        ItemStack out = ContainerHelper.removeItem(itemStacks, slot, amount);
        if (!out.isEmpty() && slot != 2) updateSellItem();
        return out;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(itemStacks, slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        if (slot != 2) updateSellItem();
    }

    @Override public boolean stillValid(Player player) { return merchant.getTradingPlayer() == player; }
    @Override public void setChanged() { updateSellItem(); }

    public void updateSellItem() {
        activeOffer = null;
        ItemStack a = itemStacks.get(0), b = itemStacks.get(1);
        if (a.isEmpty()) { a = b; b = ItemStack.EMPTY; }
        if (a.isEmpty()) {
            itemStacks.set(2, ItemStack.EMPTY);
        } else {
            MerchantOffers offers = merchant.getOffers();
            MerchantOffer offer = offers.getRecipeFor(a, b, selectionHint);
            if (offer == null || offer.isOutOfStock()) {
                activeOffer = offer;
                offer = offers.getRecipeFor(b, a, selectionHint);
            }
            if (offer != null && !offer.isOutOfStock()) {
                activeOffer = offer;
                itemStacks.set(2, offer.assemble());
            } else {
                itemStacks.set(2, ItemStack.EMPTY);
            }
        }
        merchant.notifyTradeUpdated(getItem(2));
    }

    @Nullable public MerchantOffer getActiveOffer() { return activeOffer; }
    @Override public void clearContent() { itemStacks.clear(); }
}
