package com.sytenia.mixin;

import com.sytenia.common.gameplay.storage.StoredContents;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A protected crate item lying on the ground neither despawns nor takes
 * ordinary damage.
 */
@Mixin(ItemEntity.class)
public abstract class MixinItemEntity_CrateProtection {

    /** Keep a protected crate from despawning while it lies on the ground. */
    @Inject(at = @At("HEAD"), method = "tick")
    private void avp_human$keepFullCrate(CallbackInfo callbackInfo) {
        // Checked at HEAD of every tick, before vanilla ages the entity, so a stack that counts as
        // protected never reaches its despawn age.
        ItemEntity self = (ItemEntity) (Object) this;
        if (StoredContents.isProtected(self.getItem())) {
            self.setUnlimitedLifetime();
        }
    }

    /**
     * Make a protected crate immune to ordinary damage. Damage that bypasses
     * invulnerability is left alone so it can still be removed deliberately.
     */
    @Inject(at = @At("HEAD"), method = "hurt", cancellable = true)
    private void avp_human$protectFullCrate(DamageSource source, float amount,
                                            CallbackInfoReturnable<Boolean> callbackInfo) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (StoredContents.isProtected(self.getItem())
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Returning false at HEAD cancels the whole hurt call, so ordinary sources cause no
            // damage and do not destroy the item entity.
            callbackInfo.setReturnValue(false);
        }
    }
}
