package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.block.power.ResonatorBlock;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.compatibility.avp_alien.AVPAlien;
import com.sytenia.compatibility.avp_alien.AlienResonanceBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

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

	public ResonatorBlockEntity(BlockPos pos, BlockState blockState) {
		super(HumanBlockEntityTypes.RESONATOR.get(), pos, blockState);
	}

	@Override
	public long getRequestedPower() {
		// Asks for the full 500 on every tick, active or not.
		return POWER_PER_TICK;
	}

	@Override
	public boolean canConnectOn(Direction direction) {
		return direction == Direction.DOWN;
	}

	@Override
	public void unpoweredTick(Level level, BlockPos blockPos, BlockState blockState) {
		// Stays active for 20 ticks after the last powered tick, so brief drops do not flicker the
		// state.
		if (level.getGameTime() - this.lastPoweredTick <= ACTIVE_GRACE_TICKS) {
			return;
		}
		ResonatorBlockEntity.setActive(level, blockPos, blockState, false);
	}

	/**
	 * Client only: plays the powered animation while the block state is
	 * active, the unpowered one otherwise.
	 */
	public void clientTick(BlockState state) {
		if (state.hasProperty(ResonatorBlock.ACTIVE) && state.getValue(ResonatorBlock.ACTIVE)) {
			this.animationDispatcher.powered(this);
		} else {
			this.animationDispatcher.unpowered(this);
		}
	}

	private static void setActive(Level level, BlockPos blockPos, BlockState blockState, boolean active) {
		BooleanProperty activeProperty = ResonatorBlock.ACTIVE;
		if (!blockState.hasProperty(activeProperty) || blockState.getValue(activeProperty).booleanValue() == active) {
			return;
		}
		// Flag 2 sends the change to clients without a neighbour update.
		level.setBlock(blockPos, blockState.setValue(activeProperty, active), Block.UPDATE_CLIENTS);
	}

	@Override
	public void poweredTick(Level level, BlockPos blockPos, BlockState blockState) {
		this.lastPoweredTick = level.getGameTime();
		ResonatorBlockEntity.setActive(level, blockPos, blockState, true);

		// Offsetting by the packed position spreads pulses of several resonators across different
		// ticks.
		if ((level.getGameTime() + blockPos.asLong()) % PULSE_INTERVAL_TICKS != 0L) {
			return;
		}
		if (!(level instanceof ServerLevel)) {
			return;
		}
		ServerLevel serverLevel = (ServerLevel)level;
		// Without the alien mod loaded, the resonator stays active but sends no pulse.
		if (!AVPAlien.MOD.isLoaded()) {
			return;
		}
		AlienResonanceBridge.pulse(serverLevel, blockPos);
	}

}
