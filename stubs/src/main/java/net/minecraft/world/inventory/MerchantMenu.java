// Stand-in for Minecraft 1.21.1's MerchantMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ClientSideMerchant;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer tradeContainer;
    private boolean showProgressBar;
    private boolean canRestock;

    public MerchantMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new ClientSideMerchant(inventory.player));
    }

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
            // Unlike the public class, whose result slot also records the villager trade stat and
            // calls onCraftedBy for the taken stack, this onTake only applies the offer, updates
            // the payment slots and adds XP.
            @Override public void onTake(Player p, ItemStack s) {
                MerchantOffer offer = tradeContainer.getActiveOffer();
                if (offer != null) {
                    ItemStack a = tradeContainer.getItem(0), b = tradeContainer.getItem(1);
                    if (offer.take(a, b) || offer.take(b, a)) {
                        trader.notifyTrade(offer);
                        tradeContainer.setItem(0, a);
                        tradeContainer.setItem(1, b);
                    }
                    trader.overrideXp(trader.getVillagerXp() + offer.getXp());
                }
                super.onTake(p, s);
            }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 108 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 108 + c * 18, 142));
    }

    @Override
    public void slotsChanged(Container container) {
        tradeContainer.updateSellItem();
        super.slotsChanged(container);
    }

    @Override public boolean stillValid(Player player) { return trader.getTradingPlayer() == player; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            if (index == 2) {
                if (!moveItemStackTo(s, 3, 39, true)) return ItemStack.EMPTY;
                // The public class also plays the trade sound after a shift-click on the result;
                // this stub does not.
                slot.onQuickCraft(s, result);
            } else if (index != 0 && index != 1) {
                if (index < 30) { if (!moveItemStackTo(s, 30, 39, false)) return ItemStack.EMPTY; }
                else if (!moveItemStackTo(s, 3, 30, false)) return ItemStack.EMPTY;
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

    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (!trader.isClientSide()) clearContainer(player, tradeContainer);
    }
}
