// Stand-in for Minecraft 1.21.1's ThrownPotion: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A thrown splash potion: where it lands, living entities within four blocks get its effects, weaker with distance. */
public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.POTION, shooter, level);
    }

    @Override
    protected Item getDefaultItem() { return Items.SPLASH_POTION; }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Only the splash is modelled. Vanilla also makes a lingering potion leave an effect
        // cloud, lets a water potion put out fire, and fires the splash particle event.
        if (level().isClientSide) return;
        PotionContents contents = getItem().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        applySplash(contents.getAllEffects(), result.getType() == HitResult.Type.ENTITY ? ((EntityHitResult) result).getEntity() : null);
        discard();
    }

    private void applySplash(Iterable<MobEffectInstance> effects, Entity directHit) {
        AABB area = getBoundingBox().inflate(4.0, 2.0, 4.0);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (!target.isAffectedByPotions()) continue;
            double distSqr = distanceToSqr(target);
            if (distSqr >= 16.0) continue;
            double scale = target == directHit ? 1.0 : 1.0 - Math.sqrt(distSqr) / 4.0;
            for (MobEffectInstance instance : effects) {
                MobEffect effect = instance.getEffect().value();
                if (effect.isInstantenous()) {
                    effect.applyInstantenousEffect(this, getOwner(), target, instance.getAmplifier(), scale);
                } else {
                    int duration = instance.mapDuration(d -> (int) (scale * d + 0.5));
                    MobEffectInstance scaled = new MobEffectInstance(instance.getEffect(), duration, instance.getAmplifier(), instance.isAmbient(), instance.isVisible());
                    if (!scaled.endsWithin(20)) target.addEffect(scaled, getEffectSource());
                }
            }
        }
    }

    private Entity getEffectSource() { return getOwner() != null ? getOwner() : this; }
}
