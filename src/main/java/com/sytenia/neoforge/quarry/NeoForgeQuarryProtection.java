package com.sytenia.neoforge.quarry;

import com.sytenia.common.gameplay.quarry.QuarryProtection;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Loader-side {@link QuarryProtection} on NeoForge, the twin of the Fabric one: a fake player with the
 * quarry owner's profile breaks the block through NeoForge's {@code BlockEvent.BreakEvent}, so claim
 * mods listening to that event can veto the break by cancelling it.
 */
public final class NeoForgeQuarryProtection implements QuarryProtection {

	private NeoForgeQuarryProtection() {
	}

	public static void install() {
		Holder.install(new NeoForgeQuarryProtection());
	}

	@Override
	public boolean mayBreak(ServerLevel level, BlockPos pos, @Nullable UUID owner) {
		FakePlayer fakePlayer = FakePlayerFactory.get(level, QuarryProtection.profileFor(level, owner));
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), fakePlayer);
		return !NeoForge.EVENT_BUS.post(event).isCanceled();
	}
}
