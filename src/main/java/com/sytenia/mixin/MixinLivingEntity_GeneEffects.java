/*
 * Collects gene hooks on LivingEntity. Some reshape inputs to vanilla logic: armor and toughness
 * in damage absorption, incoming damage, effect duration and heal amount. Others override vanilla
 * results for visibility, climbing, underwater breathing and effect eligibility. The rest add side
 * effects after hurt, die and the loot drops. Gene values are read through GeneValues. Two
 * instance flags carry state within a single call: one across the head and tail of die, one
 * guarding the forager re-roll.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.LootGenes;
import com.sytenia.common.registry.init.HumanGeneSync;
import com.sytenia.common.util.GeneAcidSplash;
import com.sytenia.common.util.GeneImmunity;
import com.sytenia.common.util.GeneValues;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gene-driven mechanics applied to living entities. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_GeneEffects {

    /**
     * Effect ids matched by the immunity check. The two ids sit in different namespaces, and both
     * are compared against the registry key of the incoming effect.
     */
    @Unique
    private static final ResourceLocation AVP_HUMAN$RADIATION = ResourceLocation.fromNamespaceAndPath("avp_human",
            "radiation");
    @Unique
    private static final ResourceLocation AVP_HUMAN$RADIATION_SICKNESS = ResourceLocation.fromNamespaceAndPath("avp_alien",
            "radiation_sickness");
    @Unique
    private static final double AVP_HUMAN$AMBUSH_RANGE_SQR = 25.0;

    /**
     * Vanilla dead flag, read at the start and end of die to tell whether that call is the one
     * that killed the entity.
     */
    @Shadow
    protected boolean dead;

    /**
     * Armor penetration: the attacker's gene reduces the armor and toughness
     * used in the damage calculation.
     */
    @ModifyArg(method = "getDamageAfterArmorAbsorb",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterAbsorb(Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/world/damagesource/DamageSource;FF)F"),
            index = 3)
    private float avp_human$armorPenetrationArmor(LivingEntity target, float damage,
                                                  DamageSource damageSource, float armor, float toughness) {
        // Scales the armor argument given to CombatRules.getDamageAfterAbsorb. Index 3 picks armor
        // out of the (target, damage, source, armor, toughness) arguments.
        return armor * avp_human$armorKept(damageSource);
    }

    @ModifyArg(method = "getDamageAfterArmorAbsorb",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterAbsorb(Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/world/damagesource/DamageSource;FF)F"),
            index = 4)
    private float avp_human$armorPenetrationToughness(LivingEntity target, float damage,
                                                      DamageSource damageSource, float armor, float toughness) {
        // The same factor is applied to toughness (index 4), so penetration weakens both inputs to
        // the absorption formula.
        return toughness * avp_human$armorKept(damageSource);
    }

    /**
     * Share of armor kept against the source entity's armor penetration, used by both hooks.
     * Example: penetration 0.3 below its cap gives 0.7, so 20 armor counts as 14. A value above
     * Genes.cap is clamped to the cap first.
     */
    @Unique
    private static float avp_human$armorKept(DamageSource damageSource) {
        double penetration = GeneValues.get(damageSource.getEntity(), Genes.ARMOR_PENETRATION);
        // A zero or negative value leaves armor and toughness unchanged.
        if (penetration <= 0) {
            return 1.0F;
        }
        return (float) (1.0 - Math.min(penetration, Genes.cap(Genes.ARMOR_PENETRATION)));
    }

    /** Stealth lowers visibility; Ambusher lowers it further beyond five blocks. */
    @Inject(method = "getVisibilityPercent", at = @At("RETURN"), cancellable = true)
    private void avp_human$stealth(@Nullable Entity lookingEntity, CallbackInfoReturnable<Double> cir) {
        LivingEntity self = (LivingEntity) (Object) this;

        // Stealth multiplies visibility by 1 - 0.5 × stealth, with stealth clamped to 1. So 0.6
        // gives ×0.7, and 1 or more gives ×0.5.
        double stealth = GeneValues.get(self, Genes.STEALTH);
        Double visibility = cir.getReturnValue();
        if (stealth > 0) {
            visibility *= (1.0 - 0.5 * Math.min(stealth, 1.0));
        }

        // Ambusher needs a given viewer more than five blocks away (squared distance above 25).
        // Stacked with full stealth, the result is 0.5 × 0.2 = 0.1 of the vanilla value.
        if (lookingEntity != null && self.distanceToSqr(lookingEntity) > 25
                && GeneValues.hasAdvanced(self, Genes.AMBUSHER)) {
            visibility *= 0.2;
        }

        // The return value is only replaced when at least one factor was applied.
        if (visibility != cir.getReturnValue()) {
            cir.setReturnValue(visibility);
        }
    }

    /**
     * Berserker: the more hurt the attacker, the harder it hits.
     */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private float avp_human$berserker(float damage, DamageSource damageSource) {
        // Changes the damage argument at the head of hurt, before vanilla uses it, when a living
        // source entity has the advanced Berserker gene.
        if (damageSource.getEntity() instanceof LivingEntity attacker
                && GeneValues.hasAdvanced(attacker, Genes.BERSERKER)) {
            // Max health is floored at 1 for the division, and the missing share is floored at 0,
            // so the factor never drops below ×1. Example: 5 of 20 health gives 0.75, so 8 damage
            // becomes 8 × 1.375 = 11.
            float missing = 1.0F - attacker.getHealth() / Math.max(1.0F, attacker.getMaxHealth());
            return damage * (1.0F + 0.5F * Math.max(0, missing));
        }
        return damage;
    }

    /** Hemophage: a landed hit heals the attacker. */
    @Inject(method = "hurt", at = @At("RETURN"))
    private void avp_human$hemophage(DamageSource damageSource, float damage,
                                     CallbackInfoReturnable<Boolean> cir) {
        // Fires only for a hit that hurt reports as landed, dealt by a living attacker other than
        // the victim.
        if (Boolean.TRUE.equals(cir.getReturnValue())
                && damageSource.getEntity() instanceof LivingEntity attacker
                && attacker != (Object) this
                && GeneValues.hasAdvanced(attacker, Genes.HEMOPHAGE)) {
            // Heals a fifth of the damage: 10 gives 2. The heal runs through the Short Lived hook
            // below, so an attacker carrying that defect gets 1.
            attacker.heal(damage * 0.2F);
        }
    }

    /**
     * Climbing: a player with the climbing flag can climb while pressed
     * against a wall.
     */
    @Inject(method = "onClimbable", at = @At("RETURN"), cancellable = true)
    private void avp_human$climbing(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Only turns a vanilla false into true. The entity must be a player pressed against a
        // block horizontally, with the synced climbing flag set.
        if (!cir.getReturnValue() && self.horizontalCollision && self instanceof Player
                && HumanGeneSync.climbing(HumanGeneSync.flags(self))) {
            cir.setReturnValue(true);
        }
    }

    /** Amphibious: can breathe underwater. */
    @Inject(method = "canBreatheUnderwater", at = @At("RETURN"), cancellable = true)
    private void avp_human$amphibious(CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue() && GeneValues.hasAdvanced((Entity) (Object) this, Genes.AMPHIBIOUS)) {
            cir.setReturnValue(true);
        }
    }

    /** Haemophilia: harmful timed effects last half again as long. */
    @ModifyVariable(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), argsOnly = true)
    private MobEffectInstance avp_human$haemophilia(MobEffectInstance instance) {
        // Applies to harmful, finite effects on a carrier of the defect. Infinite effects keep
        // their duration unchanged.
        if (instance.getEffect().value().getCategory() == MobEffectCategory.HARMFUL
                && !instance.isInfiniteDuration()
                && GeneValues.carriesDefect((Entity) (Object) this, Genes.HAEMOPHILIA)) {
            // Builds a new instance with duration × 1.5, truncated to int, so 200 ticks become 300
            // and 7 become 10. The amplifier and the ambient, visible and icon flags are copied
            // over.
            return new MobEffectInstance(instance.getEffect(),
                    (int) (instance.getDuration() * 1.5),
                    instance.getAmplifier(),
                    instance.isAmbient(),
                    instance.isVisible(),
                    instance.showIcon());
        }
        return instance;
    }

    /** Short Lived: halves healing. */
    @ModifyVariable(method = "heal", at = @At("HEAD"), argsOnly = true)
    private float avp_human$shortLived(float amount) {
        // Only positive amounts are halved, so 4 becomes 2. Zero or negative amounts pass through
        // unchanged.
        if (amount > 0
                && GeneValues.carriesDefect((Entity) (Object) this, Genes.SHORT_LIVED)) {
            return amount * 0.5F;
        }
        return amount;
    }

    /**
     * Volatile Acid: an entity with the gene splashes acid when this call to
     * {@code die} actually leaves it dead for the first time.
     */
    @Unique private boolean avp_human$wasDeadBeforeDie;

    @Inject(method = "die", at = @At("HEAD"))
    private void avp_human$markDeathStart(DamageSource damageSource, CallbackInfo ci) {
        this.avp_human$wasDeadBeforeDie = this.dead;
    }

    @Inject(method = "die", at = @At("TAIL"))
    private void avp_human$volatileAcid(DamageSource damageSource, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Splashes only on the server, and only when this call changed dead from false to true. A
        // die call on an already dead entity, or one that leaves it alive, does nothing.
        if (!self.level().isClientSide && !avp_human$wasDeadBeforeDie && this.dead
                && GeneValues.hasAdvanced(self, Genes.VOLATILE_ACID)) {
            GeneAcidSplash.splash(self);
        }
    }

    /**
     * Forager: a chance to drop a second loot roll. Re-runs the shadowed
     * dropFromLootTable with a re-entrancy guard so the re-run can't recurse.
     */
    @Shadow
    protected abstract void dropFromLootTable(DamageSource damageSource, boolean hitByPlayer);

    /**
     * Set during the extra forager roll, so the nested dropFromLootTable's own tail hook returns
     * at once.
     */
    @Unique
    private boolean avp_human$foragerRolling;

    @Inject(method = "dropFromLootTable", at = @At("TAIL"))
    private void avp_human$forager(DamageSource damageSource, boolean hitByPlayer, CallbackInfo ci) {
        if (this.avp_human$foragerRolling) {
            return; // in the second (forager) roll — don't loop
        }
        // The source entity's Forager value is used directly as the chance. 0.25 gives a second
        // roll one time in four, and 1 or more always does.
        double forager = GeneValues.get(damageSource.getEntity(), Genes.FORAGER);
        LivingEntity self = (LivingEntity) (Object) this;
        if (forager > 0 && self.getRandom().nextDouble() < forager) {
            this.avp_human$foragerRolling = true;
            // The finally block clears the guard even if the nested roll throws, so later deaths
            // can still roll again.
            try {
                this.dropFromLootTable(damageSource, hitByPlayer);
            } finally {
                this.avp_human$foragerRolling = false;
            }
        }
    }

    /** Extra gene-granted loot, dropped after the custom death loot (see {@link LootGenes}). */
    @Inject(method = "dropAllDeathLoot",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;dropCustomDeathLoot(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;Z)V",
                    shift = At.Shift.AFTER))
    private void avp_human$lootGenes(ServerLevel level, DamageSource damageSource, CallbackInfo ci) {
        // Runs right after dropCustomDeathLoot returns inside dropAllDeathLoot, so the extra loot
        // comes after the custom drops.
        LootGenes.dropExtra((LivingEntity) (Object) this);
    }

    /** Gene-based immunity to poison, wither and radiation effects (see {@link GeneImmunity}). */
    @Inject(method = "canBeAffected", at = @At("HEAD"), cancellable = true)
    private void avp_human$geneEffectImmunity(MobEffectInstance effectInstance,
                                              CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // Entities with no genes skip every check and keep the vanilla answer.
        if (GeneValues.hasNoGenes(self)) {
            return;
        }
        // This branch alone decides poison and wither, and it returns whether or not the entity is
        // immune, so the radiation check never sees these effects.
        if (effectInstance.is(MobEffects.POISON) || effectInstance.is(MobEffects.WITHER)) {
            if (GeneImmunity.toxinImmune(self)) {
                cir.setReturnValue(false);
            }
            return;
        }
        // Other effects are matched by registry key. They are blocked only on a radiation id when
        // the entity is radiation immune; otherwise vanilla decides.
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effectInstance.getEffect().value());
        if ((AVP_HUMAN$RADIATION.equals(id) || AVP_HUMAN$RADIATION_SICKNESS.equals(id))
                && GeneImmunity.radiationImmune(self)) {
            cir.setReturnValue(false);
        }
    }
}
