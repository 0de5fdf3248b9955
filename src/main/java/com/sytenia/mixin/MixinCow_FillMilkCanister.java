/*
 * Lets adult cows be milked into the mod's canisters. An empty canister is turned into a milk
 * canister, and a milk canister below 8 units gains one unit. Either way the milking sound plays,
 * the held stack is replaced and vanilla cow interaction is cancelled. Baby cows and other items
 * fall through to vanilla.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Cow.class)
public abstract class MixinCow_FillMilkCanister extends Animal {

    protected MixinCow_FillMilkCanister(EntityType<? extends Animal> entityType, Level level) {
        super(entityType, level);
    }


    @Inject(at = @At("HEAD"), method = "mobInteract", cancellable = true)
    private void mobInteractMixin(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack itemStack = player.getItemInHand(hand);
        // Adult cows fill an empty canister or add one unit to a milk canister that isn't full.
        if (!isBaby() && isMilkHoldingCanister(itemStack)) {
            // A stack without the capacity component reads as 0 and is treated as empty.
            int contentAmount = itemStack.getOrDefault(HumanDataComponents.CANISTER_CAPACITY.get(), 0);
            final ItemStack updatedStack;

            if (contentAmount == 0) {
                // The vanilla helper turns one empty canister into a milk canister and returns
                // what should end up in the hand.
                updatedStack = ItemUtils.createFilledResult(itemStack, player, HumanItems.MILK_CANISTER.get().getDefaultInstance());
            } else if (contentAmount < 8) {
                // Passes 1 as the change, so a canister at 7 takes this path and its next
                // interaction reaches the 8 limit below.
                updatedStack = UniversalCanisterItem.updateCapacity(player, itemStack, 1);
            } else {
                // At 8 or more the call returns PASS with no sound and no stack change, and
                // vanilla cow interaction is still skipped.
                cir.setReturnValue(InteractionResult.PASS);
                return;
            }

            // The sound and the hand update run on both client and server.
            player.playSound(SoundEvents.COW_MILK, 1.0F, 1.0F);
            player.setItemInHand(hand, updatedStack);
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            cir.setReturnValue(InteractionResult.sidedSuccess(level().isClientSide));
        }
    }

    @Unique
    private static boolean isMilkHoldingCanister(ItemStack itemStack) {
        // Both item types qualify; the stored amount, not the item type, decides between filling
        // and topping up.
        return itemStack.is(HumanItems.CANISTER.get()) || itemStack.is(HumanItems.MILK_CANISTER.get());
    }
}
