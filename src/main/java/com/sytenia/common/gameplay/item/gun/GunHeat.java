package com.sytenia.common.gameplay.item.gun;

import com.sytenia.common.gameplay.item.ItemCooldownUser;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Per-instance heat state for guns. Every method takes the {@link ItemStack}
 * explicitly, and all state lives in the stack's data components.
 */
public final class GunHeat {
	/** Ticks between warning-message toggles. */
	private static final int WARNING_FLASH_PERIOD_IN_TICKS = 20;

	private GunHeat() {
	}

	public static boolean isOverheated(ItemStack stack) {
		return stack.getOrDefault(HumanDataComponents.GUN_OVERHEATED.get(), false);
	}

	public static int getHeat(ItemStack stack) {
		return stack.getOrDefault(HumanDataComponents.GUN_HEAT.get(), 0);
	}

	public static float getHeatFraction(ItemStack stack, GunHeatProfile profile) {
		return (float) getHeat(stack) / profile.maxHeat();
	}

	/** Adds one shot's worth of heat, overheating and lockout when the cap is hit. */
	public static void addShotHeat(LivingEntity shooter, ItemStack stack, Item gunItem, GunHeatProfile profile) {
		// Heat is capped at maxHeat. With the defaults (420 cap, 4 per shot), about 105 shots from
		// cold reach the cap, ignoring cooling between shots.
		final int heat = Math.min(profile.maxHeat(), getHeat(stack) + profile.heatPerShot());
		stack.set(HumanDataComponents.GUN_HEAT.get(), heat);

		// The overheat effects fire only on the shot that first reaches the cap. Later shots while
		// the flag is still set don't repeat the sound, lockout or message.
		if (heat < profile.maxHeat() || isOverheated(stack))
			return;

		stack.set(HumanDataComponents.GUN_OVERHEATED.get(), true);
		shooter.level().playSound(
				null,
				shooter.getX(), shooter.getY(), shooter.getZ(),
				SoundEvents.LAVA_EXTINGUISH,
				SoundSource.PLAYERS,
				1.0f,
				0.8f + (shooter.getRandom().nextFloat() * 0.2f)
		);

		// If the shooter has no cooldowns, there is no lockout. Only the flag and the sound mark
		// the overheat.
		final ItemCooldowns cooldowns = ItemCooldownUser.getItemCooldownsOrNull(shooter);
		if (cooldowns != null)
			cooldowns.addCooldown(gunItem, profile.lockoutTicks());

		final String overheatedMessage = profile.overheatedMessage();
		if (shooter instanceof final Player player && overheatedMessage != null)
			player.displayClientMessage(Component.literal(overheatedMessage), true);
	}

	/** Removes one tick's worth of heat, faster while overheated; clears the overheat flag at zero. */
	public static void cool(ItemStack stack, GunHeatProfile profile) {
		int heat = getHeat(stack);
		// A stack already at zero heat also drops any leftover overheat flag.
		if (heat <= 0) {
			stack.remove(HumanDataComponents.GUN_OVERHEATED.get());
			return;
		}

		// The flag stays set until heat reaches zero, so the faster rate applies for the whole
		// cooldown. With the defaults, 420 heat at 4 per tick takes 105 ticks, against 420 ticks
		// at the passive 1 per tick.
		final int coolingRate = isOverheated(stack)
				? profile.overheatedCoolingPerTick()
				: profile.passiveCoolingPerTick();
		heat = Math.max(0, heat - coolingRate);
		stack.set(HumanDataComponents.GUN_HEAT.get(), heat);

		if (heat == 0)
			stack.remove(HumanDataComponents.GUN_OVERHEATED.get());
	}

	/**
	 * Flashes the overheating or overheated message on the holding player's
	 * action bar once heat passes the profile's warning threshold.
	 */
	public static void tickWarning(Entity holder, ItemStack stack, GunHeatProfile profile) {
		// A threshold of zero or below disables warnings. The builder leaves it at zero unless it
		// is set.
		if (profile.warningThreshold() <= 0.0f || !(holder instanceof final Player player))
			return;
		final int heat = getHeat(stack);
		if (heat <= 0)
			return;

		final boolean overheated = isOverheated(stack);
		// While overheated, the message shows below the threshold too. Otherwise, at 0.8 of 420
		// the warning starts at 336 heat.
		if (!overheated && heat < profile.maxHeat() * profile.warningThreshold())
			return;

		// The text is sent at phase 0 and cleared at phase 10, so it blinks on a 20-tick cycle.
		final int phase = holder.tickCount % WARNING_FLASH_PERIOD_IN_TICKS;
		if (phase == 0) {
			final String message = overheated
					? profile.overheatedMessage()
					: profile.overheatingMessage();
			if (message != null)
				player.displayClientMessage(Component.literal(message),true);
		} else if (phase == WARNING_FLASH_PERIOD_IN_TICKS / 2) { // blank frame so the message reads as blinking
			player.displayClientMessage(Component.empty(), true);
		}
	}

	/** Server-side: wisps of smoke once heat crosses the profile's threshold. */
	public static void tickSmoke(Entity holder, ItemStack stack, GunHeatProfile profile) {
		// Particles are spawned only on the server.
		if (!(holder.level() instanceof final ServerLevel serverLevel))
			return;
		final float heatFraction = getHeatFraction(stack, profile);
		// The heat fraction never exceeds 1, so a threshold of 1 or above disables smoke. That
		// also keeps the division below from hitting zero.
		if (heatFraction <= profile.smokeThreshold())
			return;

		// spawn interval shrinks linearly as heat rises (20 ticks at the threshold, down to 2 at full heat)
		final float intensity = (heatFraction - profile.smokeThreshold()) / (1.0f - profile.smokeThreshold());
		// With a 0.3 threshold and a 0.65 fraction, intensity is 0.5, giving 2 + 9 = 11 ticks
		// between puffs.
		final int interval = Math.max(2, Math.round(2 + (1.0f - intensity) * 18));
		if (holder.tickCount % interval != 0)
			return;

		final Vec3 look = holder.getLookAngle().scale(0.6); // a little in front of the holder
		final double x = holder.getX() + look.x;
		final double y = holder.getEyeY() - 0.15;
		final double z = holder.getZ() + look.z;

		final int count = isOverheated(stack) ? 2 : 1; // doubled once overheated
		serverLevel.sendParticles(
				ParticleTypes.SMOKE, x, y, z, count, 0.02, 0.01, 0.02, 0.005
		);
	}
}
