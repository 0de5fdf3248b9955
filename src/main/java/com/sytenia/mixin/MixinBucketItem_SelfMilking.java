/*
 * Intercepts an empty bucket's use on the server before vanilla's fluid pickup. It checks in turn
 * for a server player, the Milkable gene and a miss within block reach, and only then cancels
 * vanilla with the milk result.
 */
package com.sytenia.mixin;

import com.sytenia.common.data.HumanAdvancements;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.model.GeneCarrier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Milkable, cashed in by hand (see {@link HarvestGenes}): with the Milkable gene, using an empty
 * bucket while aiming at nothing in reach fills it with milk, merged into the inventory the way
 * vanilla milking does it. Plays the cow milking sound and grants the self-milking advancement.
 */
@Mixin(BucketItem.class)
public abstract class MixinBucketItem_SelfMilking {

    /**
     * Fluid this bucket holds; only the empty bucket, Fluids.EMPTY, can be turned into milk.
     */
    @Shadow
    @Final
    private Fluid content;

    @Inject(at = @At("HEAD"), method = "use", cancellable = true)
    private void avp_human$milkYourself(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cbi) {
        // On the client nothing is cancelled, so vanilla's use runs there unchanged.
        if (level.isClientSide || this.content != Fluids.EMPTY || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        GeneContainer genes = ((GeneCarrier) player).getOrCreateGeneManager().getGeneContainer();
        if (!HarvestGenes.carries(genes, Genes.MILKABLE)) {
            return;
        }
        // The third argument makes fluids count as hits, so water or lava in reach stops this and
        // leaves the pickup to vanilla.
        if (player.pick(player.blockInteractionRange(), 0.0F, true).getType() != HitResult.Type.MISS) {
            return;
        }
        ItemStack held = player.getItemInHand(hand);
        // A single empty bucket is replaced by the milk, while a larger stack loses one bucket and
        // the milk goes into the inventory.
        ItemStack milkBucket = ItemUtils.createFilledResult(held, player, new ItemStack(Items.MILK_BUCKET));
        level.playSound(null, player.blockPosition(), SoundEvents.COW_MILK, SoundSource.PLAYERS, 1.0F, 1.0F);
        HumanAdvancements.SELF_MILKER.grant(serverPlayer);
        // With false, sidedSuccess yields CONSUME, which fits since this branch only runs on the
        // server.
        cbi.setReturnValue(InteractionResultHolder.sidedSuccess(milkBucket, false));
    }
}
