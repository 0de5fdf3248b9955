// Stand-in for Minecraft 1.21.1's AnvilMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.standalone();
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access);
        addDataSlot(cost);
    }

    @Override protected boolean isValidBlock(BlockState state) { return state.is(BlockTags.ANVIL); }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-cost.get());
        inputSlots.setItem(0, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && !right.isEmpty() && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(1, right);
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        cost.set(0);
    }

    /**
     * Only material repair and same-item merging are modelled. There is no renaming, no
     * enchantment merging and no cap at 40 levels. The new repair cost doubles the sum of both
     * inputs' costs, while the game doubles the larger of the two.
     */
    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        repairItemCountCost = 0;
        if (left.isEmpty() || right.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        ItemStack result = left.copy();
        int price = left.getOrDefault(DataComponents.REPAIR_COST, 0) + right.getOrDefault(DataComponents.REPAIR_COST, 0);
        int work = 0;
        if (result.isDamageableItem() && result.getItem().isValidRepairItem(left, right)) {
            int step = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
            int used = 0;
            for (; step > 0 && used < right.getCount(); used++) {
                result.setDamageValue(result.getDamageValue() - step);
                work++;
                step = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
            }
            repairItemCountCost = used;
        } else if (result.isDamageableItem() && right.is(result.getItem())) {
            int remaining = left.getMaxDamage() - left.getDamageValue() + right.getMaxDamage() - right.getDamageValue() + result.getMaxDamage() * 12 / 100;
            int damage = Math.max(0, result.getMaxDamage() - remaining);
            if (damage < result.getDamageValue()) { result.setDamageValue(damage); work += 2; }
        }
        if (work <= 0) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        cost.set(price + work);
        result.set(DataComponents.REPAIR_COST, price * 2 + 1);
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

}
