/*
 * Checks QuarryClaims.check against a claim listener on each loader. The system property
 * standin.loader picks which of the two tests runs. Each test registers a listener that refuses
 * block breaks in chunk (20, 20) to everyone but CLAIM_OWNER. It then expects check to return
 * CLAIMED for other players and FREE for the owner or for another chunk.
 */
package com.sytenia.common.gameplay.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** A claim mod that vetoes block breaks through the loader's event keeps another player's quarry out of its chunk. */
class QuarryProtectionTest {

    /**
     * A random owner is used because only equality with the querying UUID matters.
     */
    private static final UUID CLAIM_OWNER = UUID.randomUUID();
    private static final ChunkPos CLAIMED = new ChunkPos(20, 20);

    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
    void claimedChunkIsRefusedToAnotherPlayersQuarryOnly() {
        ServerLevel level = StandInStart.boot().overworld();
        // A claim mod: only the claim's owner may break blocks in its chunk.
        NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
            if (new ChunkPos(event.getPos()).equals(CLAIMED) && !event.getPlayer().getUUID().equals(CLAIM_OWNER)) {
                event.setCanceled(true);
            }
        });

        assertEquals(QuarryClaims.Verdict.CLAIMED, QuarryClaims.check(level, CLAIMED, UUID.randomUUID(), 64));
        // A null owner is never the claim owner, so the claimed chunk is refused.
        assertEquals(QuarryClaims.Verdict.CLAIMED, QuarryClaims.check(level, CLAIMED, null, 64));
        assertEquals(QuarryClaims.Verdict.FREE, QuarryClaims.check(level, CLAIMED, CLAIM_OWNER, 64));
        // The neighbouring chunk (21, 20) is outside the claim, so any player is free there.
        assertEquals(QuarryClaims.Verdict.FREE, QuarryClaims.check(level, new ChunkPos(21, 20), UUID.randomUUID(), 64));
    }

    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "fabric")
    void onFabricTheClaimVetoesThroughPlayerBlockBreakEvents() {
        ServerLevel level = StandInStart.boot().overworld();
        // A BEFORE listener returns true to allow the break, so breaks pass outside the claim or
        // for the owner.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
                !new ChunkPos(pos).equals(CLAIMED) || player.getUUID().equals(CLAIM_OWNER));

        assertEquals(QuarryClaims.Verdict.CLAIMED, QuarryClaims.check(level, CLAIMED, UUID.randomUUID(), 64));
        assertEquals(QuarryClaims.Verdict.FREE, QuarryClaims.check(level, CLAIMED, CLAIM_OWNER, 64));
    }
}
