/*
 * Makes syringes and gene readers work on any living entity by hooking Entity.interact before the
 * entity's own handling. On the server the matching item's static interact runs, unless the target
 * carries the avp_arena tag, in which case the player gets a red action-bar message instead. Both
 * sides then return success, so vanilla interaction is skipped for these items.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.GeneReaderItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class MixinEntity_ForceInteractions {

    @Inject(at = @At("HEAD"), method = "interact", cancellable = true)
    public void avp_human$interact(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Entity self = Entity.class.cast(this);
        ItemStack itemstack = player.getItemInHand(hand);
        // Non-living entities and other items fall through to vanilla interact untouched.
        if (self instanceof LivingEntity && (avp_human$syringeCheck(itemstack) || avp_human$geneReaderCheck(itemstack))) {
            Item item = itemstack.getItem();
            if (!((LivingEntity) self).level().isClientSide
                    && ((LivingEntity) self).getTags().contains("avp_arena")) {
                // The true flag shows the text above the hotbar instead of in chat; the fallback
                // text is used when no translation exists.
                player.displayClientMessage(Component.translatableWithFallback("message.avp_human.arena_no_genes",
                        "Genes can't be taken from arena mobs").withStyle(ChatFormatting.RED), true);
            } else if (!((LivingEntity) self).level().isClientSide) {
                // Each item type hands off to its own static handler, which gets the stack,
                // player, target and hand.
                if (item instanceof SyringeItem) {
                    SyringeItem.interact(itemstack, player, (LivingEntity) self, hand);
                } else if (item instanceof GeneReaderItem) {
                    GeneReaderItem.interact(itemstack, player, (LivingEntity) self, hand);
                }
            }

            // This also runs for refused arena mobs and on the client, so vanilla handling never
            // runs for these two items on living entities.
            cir.setReturnValue(InteractionResult.sidedSuccess(self.level().isClientSide));
        }
    }

    @Unique
    private static boolean avp_human$syringeCheck(ItemStack itemstack) {
        return itemstack.is(HumanItems.SYRINGE.get());
    }

    @Unique
    private static boolean avp_human$geneReaderCheck(ItemStack itemstack) {
        return itemstack.is(HumanItems.GENE_READER.get());
    }
}
