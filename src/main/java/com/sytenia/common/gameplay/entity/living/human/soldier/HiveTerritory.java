/*
 * Decides whether a block position lies on hive ground. The position's chunk must be loaded and
 * claimed, and at least one claimant must resolve to a faction whose type id equals
 * HIVE_LOCATION_TYPE. Claims and factions are both looked up through Human.MOD.
 */
package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.blib.api.common.faction.v1.Faction;
import com.blib.api.common.mod.v1.model.access.BLibFactionAccess;
import com.blib.api.common.mod.v1.model.access.BLibTerritoryAccess;
import com.sytenia.Human;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Answers "is this a hive?" — a chunk is hive ground if any claimant is a
 * {@code avp_alien:location} faction.
 */
public final class HiveTerritory {

    static final ResourceLocation HIVE_LOCATION_TYPE =
            ResourceLocation.fromNamespaceAndPath("avp_alien", "location");

    private HiveTerritory() {
    }

    public static boolean isHiveTerritory(ServerLevel level, BlockPos pos) {
        // The shift turns block coordinates into chunk coordinates, rounding down, so x = -1 maps
        // to chunk -1. An unloaded chunk counts as not hive ground and is not looked at further.
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
            return false;
        }
        ChunkPos chunk = new ChunkPos(pos);
        BLibTerritoryAccess territory = Human.MOD.territory();
        if (!territory.isClaimed(level, chunk)) {
            return false;
        }
        Set<ResourceLocation> claimants = territory.getClaimants(level, chunk);
        BLibFactionAccess factions = Human.MOD.factions();
        for (ResourceLocation id : claimants) {
            Faction<?> faction = factions.get(id);
            // A claimant id with no known faction is skipped. Calling equals on the constant keeps
            // a null typeId from throwing.
            if (faction != null && HIVE_LOCATION_TYPE.equals(faction.typeId())) {
                return true;
            }
        }
        return false;
    }
}
