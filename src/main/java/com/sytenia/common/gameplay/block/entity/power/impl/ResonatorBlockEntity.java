package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.block.power.ResonatorBlock;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.compatibility.avp_alien.AVPAlien;
import com.sytenia.compatibility.avp_alien.AlienResonanceBridge;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_3218;

/**
 * The resonator: draws 500 energy per tick from below. While powered it is
 * marked active and, every 20 ticks, sends a pulse through
 * {@link AlienResonanceBridge} when the alien mod is loaded. It goes inactive
 * once it has been without power for more than 20 ticks.
 */
public class ResonatorBlockEntity extends PowerConsumerBlockEntity {

	/** Energy drawn per powered tick. */
	public static final long POWER_PER_TICK = 500L;

	/** Block radius of the pulse. */
	public static final int RADIUS = 32;

	/** How often (in ticks) a pulse fires while active. */
	private static final int PULSE_INTERVAL_TICKS = 20;
	/** Ticks without power after which the resonator goes inactive. */
	private static final int ACTIVE_GRACE_TICKS = 20;

	/** Last world tick a tick received power; drives the active state. */
	private long lastPoweredTick = Long.MIN_VALUE / 2L;

	/** Drives the resonator's animation on the client. */
	private final ResonatorAnimationDispatcher animationDispatcher = new ResonatorAnimationDispatcher();

	public ResonatorBlockEntity(class_2338 pos, class_2680 blockState) {
		super((class_2591)HumanBlockEntityTypes.RESONATOR.get(), pos, blockState);
	}

	@Override
	public long getRequestedPower() {
		// Asks for the full 500 on every tick, active or not.
		return 500L;
	}

	@Override
	public boolean canConnectOn(class_2350 direction) {
		return direction == class_2350.field_11033;
	}

	@Override
	public void unpoweredTick(class_1937 level, class_2338 blockPos, class_2680 blockState) {
		// Stays active for 20 ticks after the last powered tick, so brief drops do not flicker the
		// state.
		if (level.method_8510() - this.lastPoweredTick <= 20L) {
			return;
		}
		ResonatorBlockEntity.setActive(level, blockPos, blockState, false);
	}

	/**
	 * Client only: plays the powered animation while the block state is
	 * active, the unpowered one otherwise.
	 */
	public void clientTick(class_2680 state) {
		if (state.method_28498(ResonatorBlock.ACTIVE) && state.method_11654(ResonatorBlock.ACTIVE)) {
			this.animationDispatcher.powered(this);
		} else {
			this.animationDispatcher.unpowered(this);
		}
	}

	private static void setActive(class_1937 level, class_2338 blockPos, class_2680 blockState, boolean active) {
		class_2746 activeProperty = ResonatorBlock.ACTIVE;
		if (!blockState.method_28498(activeProperty) || blockState.method_11654(activeProperty).booleanValue() == active) {
			return;
		}
		// Flag 2 sends the change to clients without a neighbour update.
		level.method_8652(blockPos, (class_2680) blockState.method_11657(activeProperty, active), 2);
	}

	@Override
	public void poweredTick(class_1937 level, class_2338 blockPos, class_2680 blockState) {
		this.lastPoweredTick = level.method_8510();
		ResonatorBlockEntity.setActive(level, blockPos, blockState, true);

		// Offsetting by the packed position spreads pulses of several resonators across different
		// ticks.
		if ((level.method_8510() + (long)blockPos.method_10063()) % 20L != 0L) {
			return;
		}
		if (!(level instanceof class_3218)) {
			return;
		}
		class_3218 serverLevel = (class_3218)level;
		// Without the alien mod loaded, the resonator stays active but sends no pulse.
		if (!AVPAlien.MOD.isLoaded()) {
			return;
		}
		AlienResonanceBridge.pulse(serverLevel, blockPos);
	}

}
