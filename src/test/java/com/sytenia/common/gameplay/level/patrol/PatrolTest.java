/*
 * Checks patrol spawning at three levels. First it drives a PatrolSpawnerTicker with a spawner
 * that only records positions and counts how many ticks pass before the one spawn. Next it binds
 * patrol biome tags to the biome around the player and spawns each patrol kind by command,
 * checking leaders, camp homes, gear and faction; it also checks the tactical spawner against the
 * doPatrolSpawning rule. Last it checks that tactical marines bring tame dogs that take their
 * marine's target and run back to it. Biomes, the rule and spawned entities are restored or
 * discarded so the shared world stays unchanged.
 */
package com.sytenia.common.gameplay.level.patrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.soldier.SoldierProfiles;
import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.level.patrol.impl.WolfSpawner;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.tag.HumanBiomeTags;
import com.sytenia.mixin.MixinWolf_Accessor;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineMode;
import com.sytenia.common.gameplay.level.patrol.impl.TacticalMarinePatrolSpawnHandle;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** Patrols spawn in their biomes, led and each kind kitted; the ticker waits out its timing; tactical leaders bring dogs. */
class PatrolTest {

    @Test
    void tickerSpawnsOnlyOnceItsTimingRunsOut() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        List<BlockPos> spawned = new ArrayList<>();
        // The spawner picks the player's own block and records it instead of spawning, so the test
        // can see exactly where and how often it fires.
        PatrolSpawner spawner = PatrolSpawner.builder()
                .withSpawnPositionSelector(player -> player.blockPosition())
                .build((lvl, player, pos) -> spawned.add(pos.immutable()));
        PatrolSpawnerTicker ticker = PatrolSpawnerTicker.builder()
                .withPlayerSelector(PatrolSpawnerTicker.PlayerSelector.RANDOM_NON_SPECTATOR)
                .withTiming(new PatrolSpawnTimings(30, 0, 1.0F))
                .build(spawner);
        for (int i = 0; i < 29; i++) assertFalse(ticker.tick(level));
        assertTrue(ticker.tick(level));
        // Exactly one position is recorded, and it is that of the only player.
        assertEquals(List.of(StandInStart.player().blockPosition()), spawned);
        assertFalse(ticker.tick(level), "the wait starts over");
    }

    @Test
    void everyPatrolKindSpawnsLedAndKittedInItsBiomesWhileTheRuleAllows() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // Permission level 2 lets the player's command source run the spawn command.
        CommandSourceStack source = player.createCommandSourceStack().withPermission(2);
        PatrolSpawner tactical = TacticalMarinePatrolSpawnHandle.INSTANCE.getSpawner();
        // The player's current biome has none of the patrol tags, so the tactical spawner must
        // refuse.
        assertFalse(tactical.spawn(level, player), "plains carry no tactical patrols");
        Holder<Biome> plains = level.getBiome(player.blockPosition());
        // A fresh intrusive reference around the same biome value takes the tags below without
        // changing the registry's own holder for plains.
        Holder.Reference<Biome> patrolled = Holder.Reference.createIntrusive(null, plains.value());
        patrolled.bindTags(List.of(HumanBiomeTags.HAS_TACTICAL_MARINE_PATROLS, HumanBiomeTags.HAS_WY_APE_PATROLS,
                HumanBiomeTags.HAS_WY_COMMANDO_PATROLS, HumanBiomeTags.HAS_WY_ELITE_PATROLS,
                HumanBiomeTags.HAS_WY_SPEC_OPS_COMMANDO_PATROLS, HumanBiomeTags.HAS_WY_SPEC_OPS_ELITE_PATROLS));
        // Sets the patrolled biome every 16 blocks from -64 to 64 on x and z around the player: 9
        // by 9 = 81 points, the same square the entity searches below cover.
        for (int dx = -64; dx <= 64; dx += 16) for (int dz = -64; dz <= 64; dz += 16) level.setBiome(player.blockPosition().offset(dx, 0, dz), patrolled);
        Map<String, EntityType<Marine>> kinds = Map.of("tactical_marine", HumanEntityTypes.TACTICAL_MARINE.get(),
                "wy_ape", HumanEntityTypes.WY_APE_TROOPER.get(), "wy_commando", HumanEntityTypes.WY_COMMANDO.get(),
                "wy_elite", HumanEntityTypes.WY_ELITE.get(), "wy_spec_ops_commando", HumanEntityTypes.WY_SPEC_OPS_COMMANDO.get(),
                "wy_spec_ops_elite", HumanEntityTypes.WY_SPEC_OPS_ELITE.get());
        try {
            kinds.forEach((kind, type) -> {
                // The command is run with a prefix, as a player would type it, so the test covers
                // command parsing as well as spawning.
                server.getCommands().performPrefixedCommand(source, "/avp_human spawn patrol " + kind);
                // Only marines of this kind count, within 64 blocks of the player.
                List<Marine> patrol = level.getEntitiesOfClass(Marine.class, new AABB(player.blockPosition()).inflate(64), m -> m.getType() == type);
                assertEquals(4, patrol.size(), kind);
                // The leader is the one marine with no leader of its own; orElseThrow fails the
                // test if every marine has one.
                Marine leader = patrol.stream().filter(marine -> !marine.hasLeader()).findFirst().orElseThrow();
                for (Marine marine : patrol) {
                    assertEquals(leader.getCampHome(), marine.getCampHome());
                    if (marine != leader) {
                        assertSame(leader, marine.getLeader().unwrap(), kind + " follows its leader");
                        assertSame(MarineMode.FOLLOW, marine.getMode());
                    }
                    assertTrue(marine.getMainHandItem().getItem() instanceof GunItem, kind + " carries a gun");
                    assertTrue(marine.getInventory().countItem(HumanItems.TACTICAL_KNIFE.get()) > 0, kind + " carries a knife");
                    assertTrue(marine.getInventory().countItem(HumanItems.CORNBREAD.get()) > 0, kind + " carries food");
                    // The faction is read from the type's soldier profile: USCM for tactical
                    // marines, WY for every other kind.
                    assertEquals(type == HumanEntityTypes.TACTICAL_MARINE.get() ? Faction.USCM : Faction.WY, SoldierProfiles.of(type).faction());
                }
                // Clearing the patrol keeps it out of the later tactical checks.
                patrol.forEach(Marine::discard);
            });
            assertTrue(tactical.spawn(level, player), "a tagged biome takes a tactical patrol");
            level.getEntitiesOfClass(Marine.class, new AABB(player.blockPosition()).inflate(64), marine -> true).forEach(Marine::discard);
            // With the rule off, the same tagged biome must yield no patrol.
            level.getGameRules().getRule(GameRules.RULE_DO_PATROL_SPAWNING).set(false, server);
            assertFalse(tactical.spawn(level, player), "doPatrolSpawning off");
        } finally {
            level.getGameRules().getRule(GameRules.RULE_DO_PATROL_SPAWNING).set(true, server);
            // Tactical patrols may have brought dogs, which the marine cleanup above does not
            // reach.
            level.getEntitiesOfClass(MarineDog.class, new AABB(player.blockPosition()).inflate(64), d -> true).forEach(MarineDog::discard);
            // Puts back the original plains holder at the same 81 points.
            for (int dx = -64; dx <= 64; dx += 16) for (int dz = -64; dz <= 64; dz += 16) level.setBiome(player.blockPosition().offset(dx, 0, dz), plains);
        }
    }

    @Test
    void tacticalLeadersBringDogsThatFightAndFollowForThem() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // Stone floor at y 63 from x 1300 to 1340 and z 1300 to 1316, under the leaders, the plain
        // marine and the dog's teleport spot.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(1300, 63, 1300), new BlockPos(1340, 63, 1316))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        List<Marine> leaders = new ArrayList<>();
        // Twelve leaders 3 blocks apart, x 1302.5 to 1335.5, make it unlikely that none of them
        // gets a dog.
        for (int i = 0; i < 12; i++) {
            Marine leader = HumanEntityTypes.TACTICAL_MARINE.get().create(level);
            leader.setPos(1302.5 + i * 3, 64, 1302.5);
            level.addFreshEntity(leader);
            leaders.add(leader);
        }
        Marine plain = HumanEntityTypes.MARINE.get().create(level);
        plain.setPos(1302.5, 64, 1312.5);
        level.addFreshEntity(plain);
        // A plain marine gets no dog even when passed in alone.
        assertTrue(WolfSpawner.spawnForTacticalMarines(level, List.of(plain)).isEmpty(), "only tactical leaders have dogs");

        List<MarineDog> dogs = WolfSpawner.spawnForTacticalMarines(level, leaders);
        assertFalse(dogs.isEmpty(), "each tactical leader has a dog half the time");
        MarineDog dog = dogs.get(0);
        Marine owner = dog.getMarineOwner();
        assertTrue(leaders.contains(owner));
        // A squared distance under 4 means the dog stands within 2 blocks of its marine.
        assertTrue(dog.isTame() && dog.distanceToSqr(owner) < 4.0, "tame, beside its marine");
        // The collar color the dog reports must match the value stored in the wolf's synced entity
        // data, read through the accessor.
        assertEquals(dog.getCollarColor().getId(), dog.getEntityData().get(MixinWolf_Accessor.getDataCollarColor()));

        Creeper creeper = EntityType.CREEPER.create(level);
        // The creeper stands 8 blocks south of the leaders, at z 1310.5.
        creeper.setPos(owner.getX(), 64, 1310.5);
        level.addFreshEntity(creeper);
        owner.setTarget(creeper);
        // Two ticks are enough for the dog to take up its marine's target.
        server.runTicks(2);
        assertSame(creeper, dog.getTarget(), "the dog goes for its marine's target");
        creeper.discard();
        owner.setTarget(null);
        // With both targets cleared, only the follow behavior is left to move the dog.
        dog.setTarget(null);

        // The owner stands at z 1302.5, so the dog starts 13 blocks away, past the 12-block bound
        // checked below.
        dog.teleportTo(owner.getX(), 64, 1315.5);
        server.runTicks(20);
        // Under 12 squared less 1 (143) after 20 ticks, with z below 1315, shows the dog moved
        // back toward its marine.
        assertTrue(dog.distanceToSqr(owner) < 12.0 * 12.0 - 1, "the dog runs back to its marine");
        assertTrue(dog.getZ() < 1315.0);
        leaders.forEach(Marine::discard);
        dogs.forEach(MarineDog::discard);
        plain.discard();
    }
}
