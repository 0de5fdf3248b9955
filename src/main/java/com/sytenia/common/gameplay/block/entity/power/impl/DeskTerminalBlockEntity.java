package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.menu.terminal.DeskTerminalMenu;
import com.sytenia.common.network.HumanServerListener;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The desk terminal's block entity. Right-clicking opens the terminal menu
 * straight away while the terminal is powered. Otherwise the request is noted
 * and power is requested: the menu opens for that player on the next powered
 * tick (if they are still within 8 blocks), or, if no power arrives within
 * {@link #BOOT_TICKS}, the player is told whether the terminal is unwired or
 * merely unpowered. It draws {@link #DRAW_PER_TICK} energy per tick while a
 * request is pending or a player has the menu open, and connects downwards
 * only to a redstone generator directly below it.
 */
public class DeskTerminalBlockEntity extends PowerConsumerBlockEntity {

	/** Energy drawn per tick while an open request is pending or the terminal is open. */
	public static final long DRAW_PER_TICK = 16L;

	/**
	 * Ticks an unpowered terminal waits for power after a right-click before
	 * telling the player why it would not open.
	 */
	public static final int BOOT_TICKS = 40;

	/** Ticks after the last powered tick during which the terminal still counts as online. */
	public static final int ONLINE_GRACE_TICKS = 10;

	/** World tick of the last successful power tick, or very far in the past. */
	private long lastPoweredTick = Long.MIN_VALUE / 2L;

	/**
	 * The player whose right-click is waiting for power, if any. Cleared once
	 * the menu is opened on a powered tick or the wait has run out.
	 */
	@Nullable
	private UUID pendingOpener;

	/**
	 * The game-time tick at which a pending request gives up if still unpowered.
	 * Only meaningful while {@link #pendingOpener} is set.
	 */
	private long bootUntil;

	public DeskTerminalBlockEntity(BlockPos pos, BlockState blockState) {
		super(HumanBlockEntityTypes.DESK_TERMINAL.get(), pos, blockState);
	}

	/** Connects downwards only, and only to a redstone generator directly below. */
	@Override
	public boolean canConnectOn(Direction direction) {
		// The block below must also be loaded, so an unloaded neighbour reads as not connected
		// rather than forcing a chunk load.
		return direction == Direction.DOWN && this.level != null && this.level.isLoaded(this.getBlockPos().below()) && this.level.getBlockState(this.getBlockPos().below()).is(HumanBlocks.REDSTONE_GENERATOR.get());
	}

	/** Whether the terminal has been powered within the last {@link #ONLINE_GRACE_TICKS} ticks. */
	public boolean isOnline() {
		// Uses the literal 10, matching ONLINE_GRACE_TICKS; lastPoweredTick starts at
		// Long.MIN_VALUE / 2 so this subtraction cannot overflow before the first powered tick.
		return this.level != null && this.level.getGameTime() - this.lastPoweredTick <= 10L;
	}

	/**
	 * Opens the terminal for the player who right-clicked, or queues the
	 * request until power arrives if the terminal is currently offline.
	 */
	public void requestOpen(ServerPlayer player) {
		if (this.isOnline()) {
			this.openFor(player);
		} else {
			// A second right-click while offline replaces the earlier player and restarts the
			// 40-tick wait.
			this.pendingOpener = player.getUUID();
			// For example, a click at tick 1000 gives up at tick 1040 if no powered tick has
			// arrived by then.
			this.bootUntil = player.serverLevel().getGameTime() + BOOT_TICKS;
			player.displayClientMessage(Component.translatable("message.avp_human.terminal.booting"), true);
		}
	}

	/** Opens the terminal's GUI for the given player and sends them the sentry network. */
	private void openFor(ServerPlayer player) {
		BlockPos pos = this.getBlockPos();
		player.openMenu(new SimpleMenuProvider((syncId, inventory, opener) -> new DeskTerminalMenu(syncId, inventory, pos), Component.translatable("gui.avp_human.terminal.title")));
		HumanServerListener.sendSentryNetwork(player);
	}

	@Override
	public void poweredTick(Level level, BlockPos blockPos, BlockState blockState) {
		// Recorded before the pending check so isOnline stays true for the next 10 ticks even when
		// nobody is waiting.
		this.lastPoweredTick = level.getGameTime();
		UUID opener = this.pendingOpener;
		if (opener == null) {
			return;
		}
		// Cleared before the lookup, so a player who has logged out or moved away simply loses the
		// request.
		this.pendingOpener = null;
		if (level instanceof ServerLevel) {
			ServerLevel serverLevel = (ServerLevel)level;
			if (serverLevel.getPlayerByUUID(opener) instanceof ServerPlayer) {
				ServerPlayer player = (ServerPlayer)serverLevel.getPlayerByUUID(opener);
				// Squared distance: 64.0 means within 8 blocks of the block centre.
				if (player.distanceToSqr(blockPos.getCenter()) <= 64.0) {
					this.openFor(player);
				}
			}
		}
	}

	@Override
	public void unpoweredTick(Level level, BlockPos blockPos, BlockState blockState) {
		if (this.pendingOpener != null) {
			if (level.getGameTime() >= this.bootUntil) {
				UUID opener = this.pendingOpener;
				this.pendingOpener = null;
				if (level instanceof ServerLevel) {
					ServerLevel serverLevel = (ServerLevel)level;
					if (serverLevel.getPlayerByUUID(opener) instanceof ServerPlayer) {
						ServerPlayer player = (ServerPlayer)serverLevel.getPlayerByUUID(opener);
						// A fuse panel or a redstone generator directly below means the wiring
						// exists and only power is missing; anything else is reported as unwired.
						String reason = this.getFusePanel() != null || this.canConnectOn(Direction.DOWN) ? "message.avp_human.terminal.no_power" : "message.avp_human.terminal.not_wired";
						player.displayClientMessage(Component.translatable(reason), true);
					}
				}
			}
		}
	}

	@Override
	public long getRequestedPower() {
		// Draws nothing while idle, so an unused terminal does not load its supply.
		return this.pendingOpener == null && !this.hasViewer() ? 0L : DRAW_PER_TICK;
	}

	/** Whether any player has this terminal's GUI open. */
	private boolean hasViewer() {
		if (this.level instanceof ServerLevel) {
			ServerLevel serverLevel = (ServerLevel)this.level;
			// Scans every player in the level on each call, comparing their open menu against this
			// position.
			for (ServerPlayer player : serverLevel.players()) {
				AbstractContainerMenu openMenu = player.containerMenu;
				if (!(openMenu instanceof DeskTerminalMenu)) continue;
				DeskTerminalMenu menu = (DeskTerminalMenu)openMenu;
				if (!menu.isFor(this.getBlockPos())) continue;
				return true;
			}
		}
		return false;
	}
}
