package com.sytenia.common.gameplay.freeze;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * The "frozen solid" status effect: holds its bearer in place every tick and
 * keeps it tracked for status syncing. Fire thaws it.
 */
public class FrozenSolidStatusEffect extends MobEffect {

    private static final int ICE_BLUE = 0x9FE6FF;

    public FrozenSolidStatusEffect() {
        super(MobEffectCategory.HARMFUL, ICE_BLUE);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Apply every tick so the hold never lapses.
        return true;
    }

    @Override
    public boolean applyEffectTick(@NotNull LivingEntity entity, int amplifier) {
        if (entity.isOnFire()) {
            // A burning creature thaws: its frozen ticks are cleared and the effect ends.
            entity.setTicksFrozen(0);
            // Returning false ends the effect.
            return false;
        }
        // The stationary freeze: horizontal motion stops and only downward motion
        // survives, so the body can still fall. Tethered mobs stay free to be pulled.
        if (!FrozenSolid.isTethered(entity)) {
            Vec3 motion = entity.getDeltaMovement();
            // Upward motion is clamped to zero, so a frozen body can neither rise nor drift
            // sideways.
            entity.setDeltaMovement(0, Math.min(0, motion.y), 0);
        }
        if (entity instanceof Mob mob
            && mob.isLeashed() && !mob.canBeLeashed()) {
            // Mark a leashed mob that could no longer be leashed.
            mob.addTag(FrozenSolid.FROZEN_LEASH_TAG);
        }
        // Re-added every tick, so a bearer that was pruned or never tracked, such as one loaded
        // from save, still gets its status re-broadcast.
        FrozenSolid.track(entity);
        return true;
    }
}
