package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.ArmorCaseItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1531.class)
public abstract class MixinArmorStand_EquipArmorFromArmorCase {

    /**
     * HEAD and cancellable: when the armor case is used, vanilla interaction for this call never
     * runs.
     */
    @Inject(at = @At("HEAD"), method = "method_5664", cancellable = true)
    public void interactAt(class_1657 player, class_243 vec3, class_1268 interactionHand, CallbackInfoReturnable<class_1269> callbackInfo) {
        class_1799 itemStack = player.method_5998(interactionHand);
        // Server only; on the client nothing is returned here, so vanilla handling runs.
        if (!player.method_37908().field_9236 && itemStack.method_31574(HumanItems.ARMOR_CASE.get())) {
            class_1531 armorStand = (class_1531) class_1531.class.cast(this);
            ArmorCaseItem.swapArmorSlots(armorStand, itemStack);
            // Setting a return value cancels the original method.
            callbackInfo.setReturnValue(class_1269.field_5812);
        }
    }
}
