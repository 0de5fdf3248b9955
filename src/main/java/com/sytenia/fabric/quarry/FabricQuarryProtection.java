package com.sytenia.fabric.quarry;

import com.sytenia.common.gameplay.quarry.QuarryProtection;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Loader-side {@link QuarryProtection}. Uses a fake player with the quarry owner's profile and
 * fires Fabric's {@code PlayerBlockBreakEvents.BEFORE} event so protection / claim mods
 * listening to that event can veto the break.
 */
public final class FabricQuarryProtection implements QuarryProtection {

	private FabricQuarryProtection() {
	}

	public static void install() {
		Holder.install(new FabricQuarryProtection());
	}

	@Override
	public boolean mayBreak(ServerLevel level, BlockPos pos, @Nullable UUID owner) {
		// The fake player carries the owner's profile, so claim checks apply to that owner.
		FakePlayer fakePlayer = FakePlayer.get(level, QuarryProtection.profileFor(level, owner));
		BlockState state = level.getBlockState(pos);
		// Listeners may veto by returning false; this method returns that result, so a veto blocks
		// the break.
		return PlayerBlockBreakEvents.BEFORE
				.invoker()
				.beforeBlockBreak(level, fakePlayer, pos, state, level.getBlockEntity(pos));
	}
}
