package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.registry.init.HumanFluids;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Softens the landing of an entity that falls into a thick fluid.
 *
 * <p>Honey scales down the part of the fall beyond the safe distance.
 *
 * <p>Latex cancels the fall and bounces the entity back up.
 */
public final class FluidFallCushion {

	private FluidFallCushion() {
	}

	/**
	 * Share of the fall beyond the safe distance that still counts in honey.
	 */
	public static final float HONEY_DAMAGE_FACTOR = 0.5F;

	/**
	 * @return vertical velocity to bounce back off, or {@code 0} for no bounce.
	 *         Positive is upward.
	 */
	public static double onLanding(Entity entity) {
		// With no recorded fall, both cushions leave the entity untouched.
		if (entity.fallDistance <= 0.0F) {
			return 0.0;
		}
		// Only the fluid in the entity's own block position is checked.
		FluidState fluid = entity.level().getFluidState(entity.blockPosition());
		if (fluid.isEmpty()) {
			return 0.0;
		}
		Fluid type = fluid.getType();

		if (type.isSame(HumanFluids.LATEX.get())) {
			// No bounce for entities that suppress it.
			if (entity.isSuppressingBounce()) {
				return 0.0;
			}
			// Entities that suppress bounce return before the reset, so they keep their full fall
			// distance.
			double impact = entity.getDeltaMovement().y;
			entity.resetFallDistance();
			// The fall is cancelled, and the rebound is 8% of the downward speed. For example,
			// landing at -1.5 gives 0.12 upward.
			return impact < 0.0 ? -impact * 0.08 : 0.0;
		}

		if (type.isSame(HumanFluids.HONEY.get())) {
			entity.fallDistance = scaledFall(entity, entity.fallDistance, HONEY_DAMAGE_FACTOR);
		}
		return 0.0;
	}

	/**
	 * The part of a fall that counts towards damage: the full safe distance
	 * passes unchanged, and only what exceeds it is scaled.
	 */
	static float scaledFall(Entity entity, float fallDistance, float factor) {
		// Entities that are not living use a fixed safe distance of 3.
		float safe = entity instanceof LivingEntity living
				? (float) living.getAttributeValue(Attributes.SAFE_FALL_DISTANCE)
				: 3.0F;
		if (fallDistance <= safe) {
			return fallDistance;
		}
		// With a safe distance of 3, a fall of 11 and a factor of 0.5, the result is 3 + 8 × 0.5 =
		// 7.
		return safe + (fallDistance - safe) * factor;
	}
}
