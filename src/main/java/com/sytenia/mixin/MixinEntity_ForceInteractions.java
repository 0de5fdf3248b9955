package com.sytenia.mixin;

import com.sytenia.common.gameplay.item.GeneReaderItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class MixinEntity_ForceInteractions {

    /**
     * HEAD and cancellable, so these items are handled before the entity's own interaction logic.
     */
    @Inject(at = @At("HEAD"), method = "method_5688", cancellable = true)
    public void avp_human$interact(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        class_1297 self = (class_1297) class_1297.class.cast(this);
        class_1799 itemstack = player.method_5998(hand);
        if (self instanceof class_1309 && (avp_human$syringeCheck(itemstack) || avp_human$geneReaderCheck(itemstack))) {
            class_1792 item = itemstack.method_7909();
            // On the server, entities whose tag collection contains avp_arena get only a message,
            // and no gene action.
            if (!((class_1309) self).method_37908().field_9236
                    && ((class_1309) self).method_5752().contains("avp_arena")) {
                player.method_7353(class_2561.method_48321("message.avp_human.arena_no_genes",
                        "Genes can't be taken from arena mobs").method_27692(class_124.field_1061), true);
            } else if (!((class_1309) self).method_37908().field_9236) {
                // The stack already matched SYRINGE or GENE_READER; these checks choose the
                // handler, and an item of neither class does nothing.
                if (item instanceof SyringeItem) {
                    SyringeItem.interact(itemstack, player, (class_1309) self, hand);
                } else if (item instanceof GeneReaderItem) {
                    GeneReaderItem.interact(itemstack, player, (class_1309) self, hand);
                }
            }

            // This always cancels vanilla for these two items on both sides, even when the arena
            // check blocked the action.
            cir.setReturnValue(class_1269.method_29236(self.method_37908().field_9236));
        }
    }

    @Unique
    private static boolean avp_human$syringeCheck(class_1799 itemstack) {
        return itemstack.method_31574(HumanItems.SYRINGE.get());
    }

    @Unique
    private static boolean avp_human$geneReaderCheck(class_1799 itemstack) {
        return itemstack.method_31574(HumanItems.GENE_READER.get());
    }
}
