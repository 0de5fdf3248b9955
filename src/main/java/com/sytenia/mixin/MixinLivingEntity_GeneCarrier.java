/*
 * Attaches a lazily made gene manager to each living entity and keeps it in step with the entity's
 * lifecycle. The tick and save hooks act only once a manager exists, so an entity that never asked
 * for one does no gene work and writes no genes tag. Loading a tag that holds saved genes creates
 * the manager and fills it, so the genes come back after a reload.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.model.GeneCarrier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes every living entity a {@link GeneCarrier}: it owns a {@link GeneManager}, created on first
 * use, ticked with the entity and saved with it.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_GeneCarrier implements GeneCarrier {

    /**
     * Key of the child compound inside the entity's save tag; saving and loading must use the same
     * key.
     */
    @Unique
    private static final String avp_human$NBT_GENES = "avp_human_genes";

    @Unique
    private GeneManager avp_human$geneManager;

    @Override
    public GeneManager getOrCreateGeneManager() {
        if (avp_human$geneManager == null) {
            avp_human$geneManager = new GeneManager((LivingEntity) (Object) this);
        }
        return avp_human$geneManager;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void avp_human$tickGenes(CallbackInfo ci) {
        // Stays null until first requested or loaded, so most entities skip this.
        if (avp_human$geneManager != null) {
            avp_human$geneManager.tick();
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void avp_human$saveGenes(CompoundTag tag, CallbackInfo ci) {
        // With no manager no key is written, so loading that tag later leaves the field null.
        if (avp_human$geneManager != null) {
            CompoundTag genes = new CompoundTag();
            avp_human$geneManager.save(genes);
            tag.put(avp_human$NBT_GENES, genes);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void avp_human$loadGenes(CompoundTag tag, CallbackInfo ci) {
        // A manager is created only when saved genes are present, matching the save side.
        if (tag.contains(avp_human$NBT_GENES)) {
            getOrCreateGeneManager().load(tag.getCompound(avp_human$NBT_GENES));
        }
    }
}
