/*
 * Makes a living entity in a full set of MK50-tagged or pressure-armor-tagged items reject two
 * Gigeresque effects and report itself invulnerable to Ad Astra acid rain. Both hooks run at the
 * head of the vanilla method. Each first matches the incoming effect or damage type against a
 * registry key and returns early on anything else, so the armor scan only runs for the three
 * hazards. The effect hook uses the shared armor helper. The damage hook repeats the same two-set
 * check inline.
 */
package com.sytenia.mixin;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.registry.tag.HumanItemTags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Anything wearing a full MK50 or {@link HumanItemTags#PRESSURE_ARMOR} set is immune to Ad Astra's
 * acid rain and refuses Gigeresque's black goo and neo spore effects.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_SuitHazardImmunity {

    // Ad Astra's acid rain damage type.
    @Unique
    private static final ResourceKey<DamageType> AVP_HUMAN$ACID_RAIN = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ad_astra", "acid_rain"));

    // Gigeresque's black goo effect.
    @Unique
    private static final ResourceLocation AVP_HUMAN$GIG_BLACK_GOO = ResourceLocation.fromNamespaceAndPath("gigeresque", "dna_disintegration");
    // Gigeresque's spore effect.
    @Unique
    private static final ResourceLocation AVP_HUMAN$GIG_SPORE = ResourceLocation.fromNamespaceAndPath("gigeresque", "neo_spore");

    // goo and spores are effects, not damage, so they are refused here rather than in the damage guard below.
    @Inject(method = "canBeAffected", at = @At("HEAD"), cancellable = true)
    private void avp_human$refuseGooAndSporesInSealedSuit(MobEffectInstance effectInstance, CallbackInfoReturnable<Boolean> cir) {
        // An effect holder with no registry key gives a null id, and both equals calls below then
        // fail, so the hook returns without touching the result.
        ResourceLocation id = effectInstance.getEffect().unwrapKey()
                .map(ResourceKey::location).orElse(null);

        if (!AVP_HUMAN$GIG_BLACK_GOO.equals(id) && !AVP_HUMAN$GIG_SPORE.equals(id)) return;
        // The effect was matched before this point, so the armor check only runs for black goo or
        // spores.
        if (avp_human$inSealedSuit((LivingEntity) (Object) this)) {
            // Setting the return value cancels vanilla canBeAffected. Without a sealed suit the
            // callback is left alone and vanilla decides.
            cir.setReturnValue(false);
        }
    }

    /**
     * Either tag's full set qualifies. The tags are tested in two separate calls.
     */
    @Unique
    private static boolean avp_human$inSealedSuit(LivingEntity self) {
        return BLibEntityPredicates.hasFullArmorSetMatching(self, itemStack -> itemStack.is(HumanItemTags.MK50_ARMOR))
                || BLibEntityPredicates.hasFullArmorSetMatching(self, itemStack -> itemStack.is(HumanItemTags.PRESSURE_ARMOR));
    }

    /**
     * Only acid rain is affected; every other damage source falls through to vanilla's own
     * invulnerability check.
     */
    @Inject(method = "isInvulnerableTo", at = @At("HEAD"), cancellable = true)
    private void avp_human$refuseAcidRainInSealedSuit(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // A damage type holder without a key counts as not acid rain.
        boolean acidRain = source.typeHolder().unwrapKey()
                .map(AVP_HUMAN$ACID_RAIN::equals).orElse(false);

        if (!acidRain) return;

        LivingEntity self = (LivingEntity) (Object) this;
        // This is the same test as avp_human$inSealedSuit, written out again, so a change to the
        // armor sets must be made in both places.
        if (BLibEntityPredicates.hasFullArmorSetMatching(self, itemStack -> itemStack.is(HumanItemTags.MK50_ARMOR))
                || BLibEntityPredicates.hasFullArmorSetMatching(self, itemStack -> itemStack.is(HumanItemTags.PRESSURE_ARMOR))) {
            cir.setReturnValue(true);
        }
    }
}
