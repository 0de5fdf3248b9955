package com.sytenia.common.gameplay.quarry;

import com.blib.api.common.faction.v1.Faction;
import com.blib.api.common.mod.v1.model.access.BLibFactionAccess;
import com.blib.api.common.mod.v1.model.access.BLibTerritoryAccess;
import com.sytenia.Human;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * Whether the quarry may work a chunk for an owner:
 *
 * <ol>
 * <li><b>BLib territory</b> ({@link #blibVerdict}): the chunk's claimants via {@code isClaimed} +
 *     {@code getClaimants}.</li>
 * <li><b>Protection</b> ({@link #check}): a chunk free of claims is still refused when
 *     {@link QuarryProtection} refuses its middle block.</li>
 * </ol>
 */
public final class QuarryClaims {

	/** What the chunk's ground answers this owner. */
	public enum Verdict {
		/** No one else holds the chunk. */
		FREE,
		/** Claimed by someone else, or refused by protection. */
		CLAIMED,
		/** Claimed by a hive faction. */
		XENO
	}

	/** BLib faction type id of hive territory. */
	private static final ResourceLocation HIVE_LOCATION_TYPE = ResourceLocation.fromNamespaceAndPath("avp_alien", "location");

	private QuarryClaims() {}

	public static Verdict check(ServerLevel level, ChunkPos chunk, @Nullable UUID owner, int yHint) {
		Verdict territory = blibVerdict(level, chunk, owner);
		// yHint is only the height of the protection probe; protection is asked only when the territory is free
		return territory != Verdict.FREE || QuarryProtection.check(level, chunk.getMiddleBlockPosition(yHint), owner)
				? territory
				: Verdict.CLAIMED;
	}

	private static Verdict blibVerdict(ServerLevel level, ChunkPos chunk, @Nullable UUID owner) {
		BLibTerritoryAccess territory = Human.MOD.territory();
		if (!territory.isClaimed(level, chunk))
			return Verdict.FREE;
		BLibFactionAccess factions = Human.MOD.factions();
		// The verdict stays FREE only if every claimant is the owner's own; one foreign claim
		// makes it CLAIMED, and the loop keeps looking for a hive claim.
		Verdict verdict = Verdict.FREE;
		for (ResourceLocation claimant : territory.getClaimants(level, chunk)) {
			// An unknown claimant has no faction and, unless it is the owner's player claim,
			// counts as foreign.
			Faction<?> faction = factions.get(claimant);
			// any hive claim on the chunk wins outright
			if (faction != null && HIVE_LOCATION_TYPE.equals(faction.typeId()))
				return Verdict.XENO;
			boolean mine;
			if (claimant.getNamespace().equals("blib") && claimant.getPath().startsWith("player_claim/"))
				mine = owner != null && claimant.getPath().equals("player_claim/" + owner); // the owner's own player claim
			else
				mine = faction != null && owner != null && faction.membership().hasEntity(owner); // a faction the owner belongs to
			if (!mine)
				verdict = Verdict.CLAIMED;
		}
		return verdict;
	}
}
