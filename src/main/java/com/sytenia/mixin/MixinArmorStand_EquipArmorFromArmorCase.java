/*
 * Intercepts armor stand interaction. On the server, using an armor case on a stand swaps armor
 * between the stand and the case through ArmorCaseItem.swapArmorSlots, then returns SUCCESS so the
 * vanilla handling is skipped. Other items fall through unchanged.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.ArmorCaseItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ArmorStand.class)
public abstract class MixinArmorStand_EquipArmorFromArmorCase {

    @Inject(at = @At("HEAD"), method = "interactAt", cancellable = true)
    public void interactAt(Player player, Vec3 vec3, InteractionHand interactionHand, CallbackInfoReturnable<InteractionResult> callbackInfo) {
        ItemStack itemStack = player.getItemInHand(interactionHand);
        // On the client the condition fails, so the vanilla interactAt still runs there for armor
        // cases.
        if (!player.level().isClientSide && itemStack.is(HumanItems.ARMOR_CASE.get())) {
            // The cast works because Mixin merges this class into ArmorStand at runtime.
            ArmorStand armorStand = ArmorStand.class.cast(this);
            ArmorCaseItem.swapArmorSlots(armorStand, itemStack);
            callbackInfo.setReturnValue(InteractionResult.SUCCESS);
        }
    }
}
