/*
 * Builds stone floors, spawns marines, cows and creepers with the shared helpers, ticks the server
 * and checks squad behaviour through MarineSquads and the marines' targets. Marines given the same
 * camp home share a squad. An attacker on one of them is called out to that squad only. A target
 * that stays alive through the fighting is covered, which puts it first in prioritise for the
 * whole squad. Two rifle tests check that a big threat turns on one rifleman while the other takes
 * a flank spot, and that riflemen whose flank spots are walled off still fire. The last test
 * checks the AI interval and the six-target scan cap, and that the game rules turn both off.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.sytenia.common.gameplay.entity.living.human.marine.ai.MarineTargetScan;
import com.sytenia.common.gameplay.entity.living.human.marine.squad.MarineSquads;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.item.HumanGunItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Squad callouts and cover (fall back), the AI budget and the target scan cap with their game rules. */
class MarineSquadsTest {

    /** A stone floor around (x, 63, z); mobs stand at y 64. */
    static BlockPos floor(ServerLevel level, int x, int z) {
        // A 17 by 17 layer of stone at y 63; MarineTest uses this helper as well.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 8, 63, z - 8), new BlockPos(x + 8, 63, z + 8))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return new BlockPos(x, 64, z);
    }

    static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, BlockPos pos) {
        T mob = type.create(level);
        // Centred in the block so the mob stands in the middle of it.
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // finalizeSpawn runs before addFreshEntity so the mob enters the level with its spawn
        // setup done.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(mob);
        return mob;
    }

    static void discard(List<? extends Entity> entities) {
        entities.forEach(Entity::discard);
    }

    @Test
    void anAttackIsCalledOutToTheSquadAndATargetThatShrugsOffHitsIsCovered() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = floor(level, 700, -700);
        Marine caller = spawn(level, HumanEntityTypes.MARINE.get(), base);
        Marine mate = spawn(level, HumanEntityTypes.MARINE.get(), base.south(4));
        // Giving the mate the caller's camp home puts both in one squad; the stranger keeps its
        // own camp and so forms another.
        mate.setCampHome(caller.getCampHome());
        Marine stranger = spawn(level, HumanEntityTypes.MARINE.get(), base.north(4));
        var cow = spawn(level, EntityType.COW, base.east(3));
        // Ten ticks let the squads form before they are compared.
        server.runTicks(10);
        assertSame(caller.getSquad(), mate.getSquad(), "one camp, one squad");
        assertNotSame(caller.getSquad(), stranger.getSquad());

        // A cow is no enemy, but once it hits a marine it is called out to the squad.
        caller.hurt(level.damageSources().mobAttack(cow), 1.0F);
        server.runTicks(10);
        assertSame(cow, caller.getTarget());
        assertTrue(MarineSquads.isCalledOut(mate, cow), "the squadmate heard the callout");
        assertFalse(MarineSquads.isCalledOut(stranger, cow), "another camp's marine did not");
        assertSame(cow, mate.getTarget(), "the squadmate engages the called-out cow");
        assertNotSame(cow, stranger.getTarget());
        // Clears the caller's target and removes the cow and the stranger, so the next phase
        // starts with no old target.
        caller.setTarget(null);
        discard(List.of(cow, stranger));

        // A creeper that keeps its health through 40 ticks of fighting is tough: the squad covers it.
        Creeper tough = spawn(level, EntityType.CREEPER, base.west(2));
        // Max health is raised first because setHealth is clamped to the max; 39 health lets the
        // creeper outlast the fighting.
        tough.getAttribute(Attributes.MAX_HEALTH).setBaseValue(39.0);
        tough.setHealth(39.0F);
        // The bystander at base.south(5) is one block from the mate at base.south(4), while the
        // creeper at base.west(2) is about 4.5 blocks away. Plain nearest-first ordering therefore
        // puts the cow first.
        var bystander = spawn(level, EntityType.COW, base.south(5));
        server.runTicks(10);
        assertSame(tough, caller.getTarget());
        assertSame(bystander, MarineSquads.prioritise(mate, List.of(bystander, tough)).get(0), "not covered yet: nearest first");
        // Fifty more ticks make sixty in all, past the 40 ticks of fighting after which a creeper
        // still alive counts as tough.
        server.runTicks(50);
        assertTrue(tough.isAlive());
        // Once covered, the creeper comes first even though the cow is still nearer to the mate.
        assertSame(tough, MarineSquads.prioritise(mate, List.of(bystander, tough)).get(0), "covered: first for the whole squad");
        discard(List.of(caller, mate, tough, bystander));
    }

    @Test
    void theAnchorsShotsPullABigThreatOntoItWhileTheOtherRiflemanTakesItsFlankSpot() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = floor(level, 820, -700);
        // The two extra floors sit 14 blocks north and south of the threat at (826, 64, -700),
        // giving ground where the flank spots lie.
        floor(level, 826, -714);
        floor(level, 826, -686);
        List<Mob> squad = riflemenAndBigThreat(level, base);
        Marine first = (Marine) squad.get(0), second = (Marine) squad.get(1);
        Creeper threat = (Creeper) squad.get(2);

        // 120 ticks let both riflemen open fire and the threat choose whom to chase.
        server.runTicks(120);

        assertTrue(threat.isAlive() && threat.getHealth() < 1000.0F, "under fire");
        Marine anchor = (Marine) threat.getTarget();
        Marine flanker = anchor == first ? second : first;
        assertTrue(anchor == first || anchor == second, "the anchor's shots pulled the threat onto it");
        Vec3 spot = MarineSquads.flankPosition(flanker);
        // A squared distance of at most 4 means the flanker is within 2 blocks of its spot.
        assertTrue(spot != null && flanker.distanceToSqr(spot) <= 4.0, "the other rifleman stands at its flank spot " + spot + ": " + flanker.position());
        discard(squad);
    }

    /** Two riflemen of one camp at base and base.south(2), and a creeper of 1000 health six blocks east. */
    private static List<Mob> riflemenAndBigThreat(ServerLevel level, BlockPos base) {
        Marine first = spawn(level, HumanEntityTypes.MARINE.get(), base);
        Marine second = spawn(level, HumanEntityTypes.MARINE.get(), base.south(2));
        second.setCampHome(first.getCampHome());
        for (Marine marine : List.of(first, second)) {
            ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
            // 99 rounds loaded, so neither rifleman needs to reload during the test.
            rifle.set(HumanDataComponents.AMMUNITION.get(), 99);
            marine.setItemSlot(EquipmentSlot.MAINHAND, rifle);
        }
        // The threat stands six blocks east of the first rifleman; with 1000 health it outlasts
        // the fire in these tests.
        Creeper threat = spawn(level, EntityType.CREEPER, base.east(6));
        threat.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        threat.setHealth(1000.0F);
        return List.of(first, second, threat);
    }

    @Test
    void aRiflemanWhoseFlankSpotIsWalledOffFiresOnceItsPathHasEnded() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // Four 17 by 17 floors centred on the corners (899 or 913, -707 or -693) together cover x
        // 891 to 921 and z -715 to -685.
        for (int x : new int[] {899, 913}) for (int z : new int[] {-707, -693}) floor(level, x, z);
        // Glass ten blocks around the threat: the flank spots, fourteen blocks out, stand beyond it.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(896, 64, -710), new BlockPos(916, 65, -690))) {
            // Keeps only blocks whose Chebyshev distance from (906, -700) is exactly 10. This
            // gives a two-block-high square ring of glass around the threat, with the riflemen
            // inside it.
            if (Math.max(Math.abs(pos.getX() - 906), Math.abs(pos.getZ() + 700)) == 10) level.setBlock(pos, Blocks.GLASS.defaultBlockState(), Block.UPDATE_ALL);
        }
        List<Mob> squad = riflemenAndBigThreat(level, new BlockPos(900, 64, -700));
        // With no AI the threat stays where it is and does not chase the riflemen out of the ring.
        squad.get(2).setNoAi(true);

        // 280 ticks give the riflemen time to reach the end of their paths at the glass and to
        // keep firing.
        server.runTicks(280);

        for (Mob rifleman : squad.subList(0, 2)) {
            // From 99 rounds, fewer than 70 left means each rifleman fired at least 30.
            assertTrue(rifleman.getMainHandItem().get(HumanDataComponents.AMMUNITION.get()) < 70, "both riflemen keep firing");
        }
        discard(squad);
    }

    @Test
    void farMarinesThinkEveryEighthTickAndSeeAtMostSixTargetsUnlessTheRulesSayOtherwise() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        var rules = level.getGameRules();
        BlockPos base = floor(level, 760, -700);
        Marine budgeted = spawn(level, HumanEntityTypes.MARINE.get(), base);
        List<LivingEntity> creepers = new ArrayList<>();
        // Eight creepers in a row six blocks south, at x offsets -4 to 3, two more than the scan
        // cap of six.
        for (int i = 0; i < 8; i++) creepers.add(spawn(level, EntityType.CREEPER, base.offset(-4 + i, 0, 6)));
        server.runTicks(12);
        // An interval of 8 means the marine thinks once every eight ticks.
        assertEquals(8, budgeted.aiLodInterval(), "no player within 64 blocks");
        assertEquals(6, new MarineTargetScan().sense(budgeted, (m, c) -> c instanceof Creeper).size());

        // Turning both rules off lifts the scan cap, so all eight creepers are sensed, and stops
        // the AI budget.
        rules.getRule(HumanGameRules.MARINE_TARGET_SCAN_CAP).set(false, server);
        rules.getRule(HumanGameRules.MARINE_AI_LOD).set(false, server);
        assertEquals(8, new MarineTargetScan().sense(budgeted, (m, c) -> c instanceof Creeper).size());
        // A new marine is spawned after the rule change, so its interval is read without any
        // earlier measurement.
        Marine unbudgeted = spawn(level, HumanEntityTypes.MARINE.get(), base.north(2));
        server.runTicks(3);
        assertEquals(0, unbudgeted.aiLodInterval(), "with the budget off nothing is measured: it thinks every tick");

        // Both rules go back to true so later tests see the budget and the cap switched on.
        rules.getRule(HumanGameRules.MARINE_TARGET_SCAN_CAP).set(true, server);
        rules.getRule(HumanGameRules.MARINE_AI_LOD).set(true, server);
        discard(creepers);
        discard(List.of(budgeted, unbudgeted));
    }
}
