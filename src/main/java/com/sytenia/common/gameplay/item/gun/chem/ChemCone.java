package com.sytenia.common.gameplay.item.gun.chem;

import com.blib.api.common.enchantment.v1.EnchantmentUtil;
import com.sytenia.common.gameplay.distributor.DistributorRoom;
import com.sytenia.common.gameplay.vapor.VaporShape;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry of the chemical thrower's spray: a beam with a square cross-section along the look
 * direction, widening linearly from {@link #NEAR_HALF} at the nozzle to the far half-width at
 * {@link #LENGTH}, cut short by walls ({@link #reach}) and fading out over the last
 * {@link #TIP_FADE} blocks. See {@link #strengthAt}.
 */
public final class ChemCone {

	/**
	 * Full length of the beam.
	 */
	public static final double LENGTH = 8.0;
	/**
	 * Half-width at the nozzle.
	 */
	public static final double NEAR_HALF = 0.5;
	/**
	 * Half-width at the far end.
	 */
	public static final double FAR_HALF = 1.5;
	/**
	 * Half-width at the far end when the gun has Flame.
	 */
	public static final double FLAME_FAR_HALF = 2.5;
	/**
	 * Distance over which the strength fades out before {@link #LENGTH}.
	 */
	private static final double TIP_FADE = 1.0;
	/**
	 * Maximum opacity of the spray.
	 */
	public static final float MAX_OPACITY = 0.8F;
	/**
	 * Opacity per block, chosen so that {@link #LENGTH} blocks add up to {@link #MAX_OPACITY}.
	 */
	public static final float OPACITY_PER_BLOCK =
			(float) (1.0 - Math.pow(1.0 - MAX_OPACITY, 1.0 / LENGTH));
	/**
	 * Step size when scanning the beam for walls.
	 */
	private static final double WALL_STEP = 0.25;
	/**
	 * Potency added per level of Power.
	 */
	public static final float POWER_PER_LEVEL = 0.25F;
	/**
	 * Push speed per level of Punch at full strength.
	 */
	public static final double PUNCH_PUSH_PER_LEVEL = 0.06;

	private ChemCone() {
	}

	/**
	 * Half-width at a given distance along the beam.
	 */
	public static double halfAt(double t, double farHalf) {
		// Clamped so that distances before the nozzle or past LENGTH stay between NEAR_HALF and
		// farHalf. For example, t = 4 with farHalf 1.5 gives 0.5 + 1.0 * 0.5 = 1.0.
		double fraction = Math.max(0.0, Math.min(1.0, t / LENGTH));
		return NEAR_HALF + (farHalf - NEAR_HALF) * fraction;
	}

	/**
	 * Potency multiplier of the vapor: 1 plus {@link #POWER_PER_LEVEL} per level of Power.
	 */
	public static float potency(Level level, ItemStack gun) {
		// Negative levels count as 0. For example, Power 3 gives 1 + 0.25 * 3 = 1.75.
		return 1.0F + POWER_PER_LEVEL * Math.max(0, enchantment(level, gun, Enchantments.POWER));
	}

	public static int punch(Level level, ItemStack gun) {
		return Math.max(0, enchantment(level, gun, Enchantments.PUNCH));
	}

	private static int enchantment(Level level, ItemStack gun, ResourceKey<Enchantment> enchantment) {
		return EnchantmentUtil.getLevel(level, gun, enchantment);
	}

	/**
	 * Far-end half-width for a specific gun: wider with Flame.
	 */
	public static double farHalf(Level level, ItemStack gun) {
		// Only the presence of Flame counts; its level does not.
		return EnchantmentUtil.getLevel(level, gun, Enchantments.FLAME) > 0 ? FLAME_FAR_HALF : FAR_HALF;
	}

	/**
	 * How far the spray travels: steps along the beam up to {@link #LENGTH} and stops before the
	 * first position that is unloaded or not open.
	 */
	public static double reach(Level level, Vec3 nozzle, Vec3 dir) {
		BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();
		// Starts one step out, so the nozzle block itself is never tested. There are at most 32
		// checks.
		for (double dist = WALL_STEP; dist <= LENGTH; dist += WALL_STEP) {
			blockPos.set(nozzle.x + dir.x * dist,
					nozzle.y + dir.y * dist,
					nozzle.z + dir.z * dist);
			// isLoaded is checked first, so block states are only read at loaded positions.
			if (!level.isLoaded(blockPos) || !DistributorRoom.isOpen(level, blockPos, level.getBlockState(blockPos))) {
				// The last open position is one step back.
				return Math.max(0, dist - WALL_STEP);
			}
		}
		return LENGTH;
	}

	/**
	 * Beam strength at a point (0 = no contact): the square cross-section shape
	 * ({@link VaporShape#square}) at the point's distance along the beam, faded near the tip.
	 * {@code margin} shrinks the sideways offsets, so an entity is hit when its edge is inside
	 * the beam; block samples pass 0.
	 */
	public static float strengthAt(Vec3 point, Vec3 nozzle, Vec3 dir, double reach, double farHalf, double margin) {
		Vec3 rel = point.subtract(nozzle);
		double t = rel.dot(dir);
		if (t < 0 || t > reach) {
			return 0.0F;
		}
		// Looking straight up or down makes this cross product near zero, so the X axis is used as
		// the sideways direction instead.
		Vec3 right = dir.cross(new Vec3(0, 1, 0));
		if (right.lengthSqr() < 1.0e-6) {
			right = new Vec3(1, 0, 0);
		}
		right = right.normalize();
		Vec3 up = right.cross(dir).normalize();
		Vec3 deviation = rel.subtract(dir.scale(t));
		// Margin is subtracted per axis and floored at 0, so any point within margin of the axis
		// counts as centred.
		double du = Math.max(0.0, Math.abs(deviation.dot(right)) - margin);
		double dv = Math.max(0.0, Math.abs(deviation.dot(up)) - margin);
		float strength = VaporShape.square(du, dv, halfAt(t, farHalf));
		// Fade out over the last TIP_FADE blocks before LENGTH.
		double tip = (LENGTH - t) / TIP_FADE;
		// The fade is tied to LENGTH, not reach. A beam cut short by a wall keeps full strength up
		// to the wall. At t = 7.5 the factor is 0.5.
		return (float) (strength * Math.max(0.0, Math.min(1.0, tip)));
	}

	/**
	 * A random point inside the beam: uniform along the reach and uniform over the square
	 * cross-section at that distance.
	 */
	public static Vec3 randomPoint(Vec3 nozzle, Vec3 dir, double reach, double farHalf, RandomSource random) {
		Vec3 right = dir.cross(new Vec3(0, 1, 0));
		if (right.lengthSqr() < 1.0e-6) {
			right = new Vec3(1, 0, 0);
		}
		right = right.normalize();
		Vec3 up = right.cross(dir).normalize();
		// Uniform in distance rather than volume, so samples are denser near the narrow nozzle
		// end.
		double t = random.nextDouble() * reach;
		double half = halfAt(t, farHalf);
		double du = (random.nextDouble() * 2.0 - 1.0) * half;
		double dv = (random.nextDouble() * 2.0 - 1.0) * half;
		return nozzle.add(dir.scale(t)).add(right.scale(du)).add(up.scale(dv));
	}

	/**
	 * Nozzle position: ahead of the eyes, slightly to the shooter's right and a quarter-block below
	 * eye level.
	 */
	public static Vec3 nozzle(LivingEntity shooter) {
		Vec3 look = shooter.getLookAngle();
		double yaw = Math.toRadians(shooter.getYRot());
		// Built from yaw only, so the sideways offset stays horizontal whatever the pitch. Yaw 0
		// gives (-1, 0, 0).
		Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
		return shooter.getEyePosition().add(look.scale(0.8)).add(right.scale(0.2)).add(0.0, -0.25, 0.0);
	}
}
