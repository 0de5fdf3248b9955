/*
 * Checks the patrol spawn command in a booted world. It first runs the command in the player's
 * starting biome, where no tactical marines may appear. It then sets every 16-block step within 64
 * blocks of the player to a biome holder tagged for tactical patrols. With the tag in place, a
 * level-0 source is refused, and a level-2 source gets four tactical marines through both
 * /avp_human spawn patrol and the top-level /spawn patrol. The finally block discards any marines
 * left over and puts back an untagged holder for the same biome value.
 */
package com.sytenia.common.gameplay.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The command /avp_human spawn patrol (and the top-level /spawn patrol) spawns a patrol through its spawner. */
class SpawnPatrolCommandTest {

    private static List<Marine> tacticalMarinesAround(ServerLevel level, ServerPlayer player) {
        // The box is the player's block inflated by 64 on every side, and only marines whose type
        // is TACTICAL_MARINE are counted, so marines of other types in range are ignored.
        return level.getEntitiesOfClass(Marine.class, new AABB(player.blockPosition()).inflate(64),
                marine -> marine.getType() == HumanEntityTypes.TACTICAL_MARINE.get());
    }

    @Test
    void spawnPatrolNeedsPermissionAndThePatrolsBiome() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // Level 2 is needed to run the command. The refusal case below derives a level-0 source
        // from this one.
        CommandSourceStack source = player.createCommandSourceStack().withPermission(2);

        server.getCommands().performPrefixedCommand(source, "/avp_human spawn patrol tactical_marine");
        // This first run happens before any biome change, so a count of zero shows the biome tag
        // gates the spawn.
        assertEquals(0, tacticalMarinesAround(level, player).size(), "plains carry no tactical patrols");

        // Make every chunk around the player a biome tagged for tactical patrols.
        Holder.Reference<Biome> jungle = Holder.Reference.createIntrusive(null, level.getBiome(player.blockPosition()).value());
        // The holder wraps the biome value already under the player, so the patrol tag is the only
        // thing that differs.
        jungle.bindTags(List.of(HumanBiomeTags.HAS_TACTICAL_MARINE_PATROLS));
        // Steps of 16 from -64 to 64 give 9 values on each axis, so 81 positions at the player's
        // height are set.
        for (int dx = -64; dx <= 64; dx += 16) {
            for (int dz = -64; dz <= 64; dz += 16) {
                level.setBiome(player.blockPosition().offset(dx, 0, dz), jungle);
            }
        }

        // The try/finally puts the biomes back even when an assertion fails, since later tests run
        // in this area.
        try {
            server.getCommands().performPrefixedCommand(source.withPermission(0), "/avp_human spawn patrol tactical_marine");
            assertEquals(0, tacticalMarinesAround(level, player).size(), "refused without permission");

            server.getCommands().performPrefixedCommand(source, "/avp_human spawn patrol tactical_marine");
            List<Marine> patrol = tacticalMarinesAround(level, player);
            // One patrol command yields exactly four tactical marines.
            assertEquals(4, patrol.size());
            // Discarding the patrol makes the next count start from zero, so the top-level
            // command's four are not added to these.
            patrol.forEach(Marine::discard);

            server.getCommands().performPrefixedCommand(source, "/spawn patrol tactical_marine");
            patrol = tacticalMarinesAround(level, player);
            assertEquals(4, patrol.size(), "the top-level command does the same");
            patrol.forEach(Marine::discard);
        } finally {
            // Other tests tick the biomes around the player: the tagged stand-in holder must not stay.
            tacticalMarinesAround(level, player).forEach(Marine::discard);
            // Holder.direct wraps the same biome value with no tags, so the area loses the patrol
            // tag while keeping its biome.
            Holder<Biome> plains = Holder.direct(jungle.value());
            for (int dx = -64; dx <= 64; dx += 16) {
                for (int dz = -64; dz <= 64; dz += 16) {
                    level.setBiome(player.blockPosition().offset(dx, 0, dz), plains);
                }
            }
        }
    }
}
