package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.canister.CanisterItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1429;
import net.minecraft.class_1430;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_5328;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1430.class)
public abstract class MixinCow_FillMilkCanister extends class_1429 {

    protected MixinCow_FillMilkCanister(class_1299<? extends class_1429> entityType, class_1937 level) {
        super(entityType, level);
    }


    @Inject(at = @At("HEAD"), method = "method_5992", cancellable = true)
    private void mobInteractMixin(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        class_1799 itemStack = player.method_5998(hand);
        // Adult cows fill an empty canister or add one unit to a milk canister that isn't full.
        if (!method_6109() && isMilkHoldingCanister(itemStack)) {
            // A stack without the capacity component reads as 0 and is treated like an empty
            // canister.
            int contentAmount = itemStack.method_57825(HumanDataComponents.CANISTER_CAPACITY.get(), 0);
            final class_1799 updatedStack;

            // At 0, either canister kind is swapped for a new milk canister stack.
            if (contentAmount == 0) {
                updatedStack = class_5328.method_30012(itemStack, player, ((class_1792) HumanItems.MILK_CANISTER.get()).method_7854());
            } else if (contentAmount < 8) {
                updatedStack = CanisterItem.updateCapacity(player, itemStack, 1);
            } else {
                // At 8 or more the call returns field_5811 with no sound and no stack change, and
                // vanilla cow interaction is still skipped.
                cir.setReturnValue(class_1269.field_5811);
                return;
            }

            player.method_5783(class_3417.field_14691, 1.0F, 1.0F);
            player.method_6122(hand, updatedStack);
            // Both sides return through the same helper, given whether this is the client.
            cir.setReturnValue(class_1269.method_29236(method_37908().field_9236));
        }
    }

    @Unique
    private static boolean isMilkHoldingCanister(class_1799 itemStack) {
        return itemStack.method_31574(HumanItems.CANISTER.get()) || itemStack.method_31574(HumanItems.MILK_CANISTER.get());
    }
}
