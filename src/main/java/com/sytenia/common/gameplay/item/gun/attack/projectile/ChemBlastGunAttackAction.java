package com.sytenia.common.gameplay.item.gun.attack.projectile;

import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineAllyUtil;
import com.sytenia.common.gameplay.entity.projectile.ChemCloud;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackAction;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackConfig;
import com.sytenia.common.gameplay.item.gun.chem.ChemCone;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.gameplay.vapor.VaporBlockEffects;
import com.sytenia.common.gameplay.vapor.VaporEffects;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.network.packet.S2CChemBlastPayload;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The chemical thrower's attack: applies the loaded vapor to living entities inside a cone
 * along the shooter's look direction ({@link ChemCone}), lets the vapor touch blocks at random
 * points inside the cone, feeds the shooter's current {@link ChemCloud} or spawns a new one,
 * and sends the spray parameters to clients ({@link S2CChemBlastPayload}) for rendering.
 */
public class ChemBlastGunAttackAction implements GunAttackAction {

	public static final ChemBlastGunAttackAction INSTANCE = new ChemBlastGunAttackAction();

	/** Ticks after spawning a cloud during which it is fed regardless of where the new cloud center lies. */
	private static final int NEW_CLOUD_TICKS = 4;

	/** Max squared distance between the existing cloud and the new cloud center for the cloud to be
	 *  fed instead of spawning a new one. */
	private static final double FEED_DISTANCE_SQR = 1.0;

	// Shooter -> its current cloud. Weak keys so a removed shooter isn't kept alive by this table;
	// synchronized for concurrent access.
	private static final Map<Entity, ChemCloud> CLOUDS = Collections.synchronizedMap(new WeakHashMap<>());
	// Shooter -> game time of the last cloud we spawned.
	private static final Map<Entity, Long> LAST_SPAWN = Collections.synchronizedMap(new WeakHashMap<>());

	private ChemBlastGunAttackAction() {}

	@Override
	public GunShootResult shoot(GunAttackConfig gunAttackConfig) {
		LivingEntity shooter = gunAttackConfig.shooter();
		// Returns SHOT so the client side still counts the shot as fired.
		if (!(shooter.level() instanceof ServerLevel serverLevel)) {
			// Client side, nothing to do — the server drives the actual effect.
			return GunShootResult.SHOT;
		}
		ItemStack gunItemStack = gunAttackConfig.gunItemStack();
		VaporKind vaporKind = ChemThrowerReloading.onGun(gunItemStack);
		if (vaporKind == null) {
			return GunShootResult.FAILURE;
		}

		// Enchantments shape the cone: Flame widens the far face ({@link ChemCone#farHalf}),
		// Power raises the vapor's potency ({@link ChemCone#potency}), and every level of Punch
		// pushes what the spray reaches away from the nozzle.
		double farHalf = ChemCone.farHalf(serverLevel, gunItemStack);
		int lifetimeTicks = ChemCloud.lifetimeFor(serverLevel, gunItemStack);
		float potency = ChemCone.potency(serverLevel, gunItemStack);
		int punchLevel = ChemCone.punch(serverLevel, gunItemStack);

		Vec3 nozzle = ChemCone.nozzle(shooter);
		Vec3 dir = shooter.getLookAngle().normalize();
		double reach = ChemCone.reach(serverLevel, nozzle, dir);
		Vec3 end = nozzle.add(dir.scale(reach));

		// 1. Every living entity the cone reaches gets the vapor, weighted by the cone strength at
		// its center; walls cut the cone short through {@link ChemCone#reach}.
		AABB region = new AABB(nozzle, end).inflate(farHalf + 0.5);
		// The box spans only the beam axis, so it is widened by the widest half-width plus half a
		// block to catch entities whose edges reach into the cone.
		for (LivingEntity living : serverLevel.getEntitiesOfClass(LivingEntity.class, region, LivingEntity::isAlive)) {
			if (living == shooter || MarineAllyUtil.isMarineAlly(shooter, living) || living.isSpectator()) {
				continue;
			}
			// Half the entity width is passed as the margin, so wide mobs are hit once their side
			// enters the beam.
			float strength = ChemCone.strengthAt(living.getBoundingBox().getCenter(), nozzle, dir, reach, farHalf,
					living.getBbWidth() / 2D);
			if (strength <= 0.0F) {
				continue;
			}
			VaporEffects.apply(serverLevel, vaporKind, living, strength, shooter, VaporEffects.Origin.CHEM_THROWER, 1,
					potency);
			if (punchLevel > 0) {
				// Example: Punch 2 at full strength gives a push speed of 2 * 0.06 * 1 = 0.12.
				push(living, dir, punchLevel * ChemCone.PUNCH_PUSH_PER_LEVEL * strength);
			}
		}
		// 2. The vapor touches blocks at a few random points inside the cone, weighted by the
		// cone strength there.
		for (int sample = 0; sample < 4; sample++) {
			Vec3 probe = ChemCone.randomPoint(nozzle, dir, reach, farHalf, serverLevel.random);
			float strength = ChemCone.strengthAt(probe, nozzle, dir, reach, farHalf, 0);
			VaporBlockEffects.touch(serverLevel, vaporKind, BlockPos.containing(probe), strength,
					serverLevel.random, potency);
		}

		// 3. The lingering cloud near the end of the spray.
		Vec3 cloudCenter = nozzle.add(dir.scale(Math.max(0, reach - farHalf * 0.5)));
		// The cloud sits half the far half-width short of the reach. For example, reach 8 and
		// farHalf 1.5 put it 7.25 blocks out. A reach of 0.5 with farHalf 1.5 clamps it to the
		// nozzle.
		ChemCloud cloud = CLOUDS.get(shooter);
		long gameTime = serverLevel.getGameTime();
		// Defaults to half of Long.MIN_VALUE so that gameTime - lastSpawn stays a large positive
		// number without overflowing. The recent-spawn window therefore never applies to a shooter
		// with no recorded spawn.
		long lastSpawn = LAST_SPAWN.getOrDefault(shooter, Long.MIN_VALUE / 2);
		// Feed the current cloud if it is still alive in this level, holds the same vapor, and
		// either lies close to the new center or was spawned only a moment ago; otherwise spawn a new one.
		if (cloud != null
				&& !cloud.isRemoved()
				&& cloud.level() == serverLevel
				&& cloud.getVapor() == vaporKind
				&& (cloud.position().distanceToSqr(cloudCenter) <= FEED_DISTANCE_SQR
				|| gameTime - lastSpawn < NEW_CLOUD_TICKS)) {
			cloud.feed(cloudCenter.x, cloudCenter.y, cloudCenter.z);
			// Potency is refreshed on every feed, so the cloud follows the gun's current Power
			// level.
			cloud.setPotency(potency);
		} else {
			// The previous cloud is only dropped from the table here, not removed, so it lingers
			// until its own lifetime ends.
			cloud = new ChemCloud(serverLevel, shooter, vaporKind, cloudCenter.x, cloudCenter.y, cloudCenter.z,
					(float) farHalf, lifetimeTicks);
			cloud.setPotency(potency);
			serverLevel.addFreshEntity(cloud);
			CLOUDS.put(shooter, cloud);
			LAST_SPAWN.put(shooter, gameTime);
		}

		// Spray rendering for everyone tracking the shooter and for the shooter itself.
		S2CChemBlastPayload payload = new S2CChemBlastPayload(
				(float) nozzle.x, (float) nozzle.y, (float) nozzle.z,
				(float) dir.x, (float) dir.y, (float) dir.z,
				(float) reach, (float) farHalf,
				vaporKind.ordinal(), shooter.getId());
		Human.MOD.networking().sendToAllClientsTrackingEntity(shooter, payload);
		// A player shooter also gets its own copy, so it sees its own spray.
		if (shooter instanceof ServerPlayer serverPlayer) {
			Human.MOD.networking().sendToClient(serverPlayer, payload);
		}
		return GunShootResult.SHOT;
	}

	/**
	 * Pushes along the spray direction, halved on the vertical, scaled by {@code strength} and
	 * discounted by knockback resistance.
	 */
	private static void push(LivingEntity living, Vec3 dir, double strength) {
		// Clamped so knockback resistance of 1 or more gives no push. Resistance 0.4 keeps 60
		// percent.
		double discount = Math.max(0, 1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
		double speed = strength * discount;
		if (speed <= 0) {
			return;
		}
		living.push(dir.x * speed, dir.y * speed * 0.5, dir.z * speed);
		// Flags the entity so the changed velocity is sent to clients.
		living.hurtMarked = true;
	}
}
