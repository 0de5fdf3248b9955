package com.sytenia.mixin;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Marine damage scaling, keyed to the attacker being a {@link Marine}.
 *
 * <p>The multiplier is read from the victim's entity id: {@code yautja} in the
 * path of an {@code avp_predator} entity ⇒ ×2.0; any {@code avp_alien} entity
 * ⇒ ×1.5.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_MarineDamageBonus {

    /**
     * Scales the damage at HEAD, so armor and other reductions inside hurt apply to the scaled
     * amount.
     */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private float avp_human$marineDamageBonus(float amount, DamageSource source, float original) {
        if (!(source.getEntity() instanceof Marine)) {
            return amount;
        }
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(
                ((LivingEntity) (Object) this).getType());
        String namespace = key.getNamespace();
        // Predator entities without yautja in their path take normal damage. Example: 6 damage to
        // a yautja becomes 12, to an alien 9.
        if ("avp_predator".equals(namespace) && key.getPath().contains("yautja")) {
            return amount * 2.0F;
        }
        if ("avp_alien".equals(namespace)) {
            return amount * 1.5F;
        }
        return amount;
    }
}
