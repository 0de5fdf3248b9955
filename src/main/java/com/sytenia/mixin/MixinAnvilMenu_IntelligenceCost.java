/*
 * Applies the player's intelligence discount to the anvil. Once createResult has written the cost
 * data slot, the value is passed through PlayerIntelligence.cutAnvilCost and written back if it
 * changed.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.PlayerIntelligence;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The player's intelligence cuts the anvil's cost (see {@link PlayerIntelligence#cutAnvilCost}),
 * applied after {@code createResult} has computed it.
 */
@Mixin(AnvilMenu.class)
public abstract class MixinAnvilMenu_IntelligenceCost extends ItemCombinerMenu {

    @Shadow
    @Final
    private DataSlot cost;

    protected MixinAnvilMenu_IntelligenceCost(MenuType<?> menuType, int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(menuType, containerId, playerInventory, access);
    }

    /**
     * At TAIL the cost for the current result is settled, so the cut value is what the data slot
     * syncs to the client.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void avp_human$intelligenceAnvilCost(CallbackInfo callback) {
        // Example: vanilla shows 10, intelligence cuts it to 7, so 7 is stored; if it returns 10
        // the slot is left alone.
        int shown = this.cost.get();
        int paid = PlayerIntelligence.cutAnvilCost(this.player, shown);
        if (paid != shown) {
            this.cost.set(paid);
        }
    }
}
