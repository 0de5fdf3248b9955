/*
 * Boots a server, lays a stone pad at its own spot for each test, spawns soldiers of the MARINE
 * and WY_COMMANDO types on it and advances server ticks before asserting on their targets,
 * allegiance and colours. Faction relations live in shared static state set through
 * HumanFactionRelations, so the hostile case restores NEUTRAL in a finally block and then clears
 * targets and last attackers before the alien-truce part runs. The other creatures come from
 * entity types registered at runtime under other namespaces. Each test discards the entities it
 * made so they do not stay in the overworld afterwards.
 */
package com.sytenia.common.gameplay.entity.living.human.soldier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineMode;
import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Faction relations and the alien truce, hiring, and the generated looks. */
@ExtendWith(PlayerGoesBack.class)
class SoldiersTest {

    /**
     * Covers x-12..x+12 and z-12..z+12 inclusive at y 63, a 25 by 25 square, and returns the
     * centre block one level up, at y 64, where entities stand on the stone.
     */
    private static BlockPos floor(ServerLevel level, int x, int z) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 12, 63, z - 12), new BlockPos(x + 12, 63, z + 12))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return new BlockPos(x, 64, z);
    }

    /**
     * Centres the soldier on the block by adding 0.5 on x and z, and runs finalizeSpawn as a
     * spawn-egg spawn with no group data before adding it to the level, so whatever the type sets
     * up at spawn is in place when the tests read it.
     */
    private static Marine soldier(ServerLevel level, EntityType<Marine> type, BlockPos pos) {
        Marine marine = type.create(level);
        marine.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        marine.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(marine);
        return marine;
    }

    /** A creature of the alien or predator mod (not here), registered as those mods would. */
    @SuppressWarnings("unchecked")
    private static Creeper otherModCreature(ServerLevel level, String namespace, String path, BlockPos pos) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        EntityType<Creeper> type;
        // A second call with the same id, in this test or a later one, finds the type already
        // registered and reuses it instead of registering the id twice; the unchecked cast expects
        // that type to be the creeper-backed one built below.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            type = (EntityType<Creeper>) BuiltInRegistries.ENTITY_TYPE.get(id);
        } else {
            // A creeper-backed type sized 0.6 by 1.7, registered under the given id and given the
            // creeper's default attributes, so type.create can build a living entity from it.
            type = EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F).build(id.toString());
            Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
            DefaultAttributes.put(type, Creeper.createAttributes().build());
        }
        Creeper creature = type.create(level);
        creature.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(creature);
        return creature;
    }

    @Test
    void hostileFactionsFightAndUscmMarinesSpareYautjaAfterXenoContact() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = floor(level, 900, 900);
        // The commando stands three blocks east of the marine, well inside targeting range once
        // their factions turn hostile.
        Marine marine = soldier(level, HumanEntityTypes.MARINE.get(), base);
        Marine commando = soldier(level, HumanEntityTypes.WY_COMMANDO.get(), base.east(3));
        server.runTicks(10);
        assertEquals(null, marine.getTarget(), "USCM and W-Y are neutral by default");

        // The relation is read by both soldiers and shared across the run; the finally puts back
        // NEUTRAL even if an assertion fails, so later tests do not start with hostile factions.
        HumanFactionRelations.set(Faction.USCM, Faction.WY, HumanFactionRelations.Relation.HOSTILE);
        try {
            server.runTicks(10);
            // Both directions are checked, showing that one set call makes each side target the
            // other.
            assertSame(commando, marine.getTarget());
            assertSame(marine, commando.getTarget());
        } finally {
            HumanFactionRelations.set(Faction.USCM, Faction.WY, HumanFactionRelations.Relation.NEUTRAL);
        }
        // Clearing targets and last attackers drops the fight above, so retaliation against each
        // other cannot decide what they target in the truce check that follows.
        marine.setTarget(null);
        commando.setTarget(null);
        marine.setLastHurtByMob(null);
        commando.setLastHurtByMob(null);

        // A yautja close by and a xeno further off: the USCM marine holds fire on the yautja, W-Y does not.
        Creeper yautja = otherModCreature(level, "avp_predator", "yautja", base.south(3));
        // The xeno is 10 blocks north while the yautja is 3 blocks south, so the marine choosing
        // the xeno shows the truce outweighs distance, while the commando takes the nearer yautja.
        Creeper xeno = otherModCreature(level, "avp_alien", "drone", base.north(10));
        server.runTicks(10);
        // alienTruceUntil is a game-time tick; a value past the current game time shows the xeno
        // contact started a truce that is still running.
        assertTrue(marine.alienTruceUntil() > level.getGameTime());
        assertSame(xeno, marine.getTarget());
        assertSame(yautja, commando.getTarget());
        List.of(marine, commando, yautja, xeno).forEach(Entity::discard);
    }

    @Test
    void aPlayerHiresAUscmMarineButNotAWeylandYutaniSoldier() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos base = floor(level, 960, 900);
        // The player stands 1.5 blocks north of the marine's block, close enough for the
        // interactions below.
        player.setPos(base.getX() + 0.5, base.getY(), base.getZ() - 1.5);
        Marine marine = soldier(level, HumanEntityTypes.MARINE.get(), base);
        Marine commando = soldier(level, HumanEntityTypes.WY_COMMANDO.get(), base.east(2));

        // One right-click hires the marine: the player becomes its allegiance and leader and it
        // switches to FOLLOW; both getters return wrappers read through unwrap.
        assertEquals(InteractionResult.SUCCESS, marine.interact(player, InteractionHand.MAIN_HAND));
        assertEquals(player.getUUID(), marine.getAllegianceUUID().unwrap());
        assertSame(MarineMode.FOLLOW, marine.getMode());
        assertSame(player, marine.getLeader().unwrap());

        // The message count before the interaction gives the index at which the refusal must
        // arrive, so earlier messages to this player do not matter.
        int messages = player.getReceivedMessages().size();
        commando.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(commando.getAllegianceUUID().isNone(), "W-Y soldiers work on contract only");
        assertEquals(Component.translatable(SoldierHiring.CONTRACT_ONLY), player.getReceivedMessages().get(messages));
        List.of(marine, commando).forEach(Entity::discard);
    }

    @Test
    void spawnedSoldiersGetTheirLooksFromTheGenerators() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = floor(level, 1020, 900);
        Marine first = soldier(level, HumanEntityTypes.MARINE.get(), base);
        Marine second = soldier(level, HumanEntityTypes.MARINE.get(), base.east(2));
        for (Marine marine : List.of(first, second)) {
            // Skin is packed as 0xRRGGBB; for example 0xC08050 gives red 192, green 128, blue 80,
            // which passes the strict ordering below.
            int skin = marine.skinColor.get();
            int red = skin >> 16 & 0xFF, green = skin >> 8 & 0xFF, blue = skin & 0xFF;
            // Skin hues are 10..30 degrees: red over green over blue, never grey.
            assertTrue(red > green && green > blue, "skin " + Integer.toHexString(skin));
            // A zero eye or hair colour would mean no colour was generated for that feature.
            assertTrue(marine.eyeColor.get() != 0 && marine.hairColor.get() != 0);
        }
        // intValue compares the boxed colours by number rather than by reference; only skin or
        // hair has to differ, so two soldiers with the same skin still pass.
        assertTrue(first.skinColor.get().intValue() != second.skinColor.get().intValue()
                || first.hairColor.get().intValue() != second.hairColor.get().intValue(), "two soldiers look different");
        List.of(first, second).forEach(Entity::discard);
    }
}
