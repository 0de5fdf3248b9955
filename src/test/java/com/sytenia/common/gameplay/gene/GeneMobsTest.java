/*
 * Checks what genes do to mobs and players: breeding, experience and level costs, extra loot,
 * discoveries kept per player and synced to the client, research documents, gene tube tooltips and
 * syringe samples. Mobs come from spawn(), which builds a 7x7 stone pad at x 1200 and the given z
 * and records each mob in spawned. cleanUp() discards them after each test and clears the shared
 * player's active genes, so genes added in one test don't reach the next. genes() reaches an
 * entity's GeneContainer through the GeneCarrier cast, creating the gene manager if needed.
 */
package com.sytenia.common.gameplay.gene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.gene.discovery.GeneticResearchItem;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Genetics on mobs and players, from the start. */
class GeneMobsTest {

    /**
     * Every pad is at this x. The tests use z 0, 10, 20, 30 and 40, so pads and the 3-block AABB
     * searches around them don't overlap.
     */
    private static final int X = 1200;

    /**
     * An instance field. JUnit makes a new test instance per test by default, so this holds only
     * the current test's entities.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        spawned.forEach(Entity::discard);
        ServerPlayer player = StandInStart.player();
        // The null check keeps cleanup from failing when there is no shared player.
        if (player != null) genes(player).getActiveGeneMap().clear();
    }

    /**
     * Works for any entity whose class implements GeneCarrier; for anything else the cast throws
     * ClassCastException.
     */
    private static GeneContainer genes(Entity entity) {
        return ((GeneCarrier) entity).getOrCreateGeneManager().getGeneContainer();
    }

    private <T extends LivingEntity> T spawn(ServerLevel level, EntityType<T> type, int z) {
        // The pad spans X-3..X+3 and z-3..z+3 at y 63, so the mob placed at y 64 stands on it.
        // UPDATE_ALL notifies neighbours and clients of each change.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(X - 3, 63, z - 3), new BlockPos(X + 3, 63, z + 3))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        T mob = type.create(level);
        // Centres the mob on the pad with yaw and pitch 0.
        mob.moveTo(X + 0.5, 64, z + 0.5, 0, 0);
        level.addFreshEntity(mob);
        spawned.add(mob);
        return mob;
    }

    /** Breeding blends the parents' genes into the child and the bonus embryo gene adds babies; a sterile cow takes no wheat. */
    @Test
    void breedingPassesGenesOnAndBonusEmbryosAreBorn() {
        ServerLevel level = StandInStart.boot().overworld();
        Cow mother = spawn(level, EntityType.COW, 0);
        Cow father = spawn(level, EntityType.COW, 0);
        // Mother carries bonus embryo count 2, so one breeding yields 1 + 2 = 3 babies. Both
        // parents carry armor 4, and each child must end with more than 3.
        genes(mother).getActiveGeneMap().add(Genes.BONUS_EMBRYO_COUNT.id(), GeneOperationType.ADDITIVE, 2);
        genes(mother).getActiveGeneMap().add(Genes.ARMOR.id(), GeneOperationType.ADDITIVE, 4);
        genes(father).getActiveGeneMap().add(Genes.ARMOR.id(), GeneOperationType.ADDITIVE, 4);

        mother.spawnChildFromBreeding(level, father);

        // Only babies within 3 blocks of the pad are counted, so the two parents are excluded.
        // They are added to spawned so cleanup removes them too.
        List<Cow> babies = level.getEntities(EntityType.COW, new AABB(new BlockPos(X, 64, 0)).inflate(3), Cow::isBaby);
        spawned.addAll(babies);
        assertEquals(3, babies.size());
        for (Cow baby : babies) assertTrue(genes(baby).getActiveGeneMap().getValue(Genes.ARMOR) > 3);

        Cow sterile = spawn(level, EntityType.COW, 10);
        // A sterile cow does not react to wheat: it is not put in love and the single wheat stays
        // in the hand.
        genes(sterile).getActiveGeneMap().add(Genes.STERILE.id(), GeneOperationType.ADDITIVE, 1);
        ServerPlayer player = StandInStart.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));
        sterile.interact(player, InteractionHand.MAIN_HAND);
        assertFalse(sterile.isInLove());
        assertEquals(1, player.getMainHandItem().getCount());
    }

    /** Intelligence makes a mob give more experience, a player gain more, and makes enchanting and the anvil cheaper. */
    @Test
    void intelligenceRaisesExperienceAndCutsEnchantAndAnvilCosts() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        LivingEntity creeper = spawn(level, EntityType.CREEPER, 20);
        // 100 is full intelligence here. The creeper's 5 XP times 1.5 is 7.5, and either rounding
        // is accepted.
        genes(creeper).getActiveGeneMap().add(Genes.INTELLIGENCE.id(), GeneOperationType.ADDITIVE, 100);
        int xp = creeper.getExperienceReward(level, player);
        assertTrue(xp == 7 || xp == 8, "5 XP at full intelligence is 7.5, got " + xp);

        genes(player).getActiveGeneMap().add(Genes.INTELLIGENCE.id(), GeneOperationType.ADDITIVE, 100);
        player.experienceLevel = 30;
        // An enchant of cost 10 at full intelligence takes 7 levels (10 x 0.7), so 30 drops to 23.
        player.onEnchantmentPerformed(new ItemStack(Items.BOOK), 10);
        assertEquals(23, player.experienceLevel);
        // An orb of 10 picked up at full intelligence gives 15.
        int total = player.totalExperience;
        // An orb of 10 at the player's feet is picked up within one tick and adds 15 (10 x 1.5) to
        // total experience.
        level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY(), player.getZ(), 10));
        level.getServer().runTicks(1);
        assertEquals(total + 15, player.totalExperience);

        AnvilMenu anvil = new AnvilMenu(0, player.getInventory());
        ItemStack left = new ItemStack(Items.IRON_SWORD);
        left.setDamageValue(left.getMaxDamage() - 1);
        // Two nearly broken swords with a prior repair cost of 8 make vanilla ask 10 levels. With
        // 30% off that is 7, so level 7 is just enough to take the result.
        left.set(DataComponents.REPAIR_COST, 8);
        ItemStack right = new ItemStack(Items.IRON_SWORD);
        right.setDamageValue(right.getMaxDamage() - 1);
        anvil.getSlot(0).set(left);
        anvil.getSlot(1).set(right);
        assertFalse(anvil.getSlot(2).getItem().isEmpty());
        // Vanilla asks 8 + 2 levels; full intelligence takes 30% off.
        player.experienceLevel = 7;
        assertTrue(anvil.getSlot(2).mayPickup(player));
        // Reset so the shared player's level from this test is not seen later; cleanUp clears only
        // genes.
        player.experienceLevel = 0;
    }

    /** A mob carrying a loot gene drops that many extra items when it dies. */
    @Test
    void lootGeneDropsExtraItemsOnDeath() {
        ServerLevel level = StandInStart.boot().overworld();
        Cow cow = spawn(level, EntityType.COW, 30);
        Gene leather = LootGenes.geneFor(Items.LEATHER);
        // A leather loot gene of value 3; the death below must drop a leather stack of exactly 3
        // near the pad.
        genes(cow).getActiveGeneMap().add(leather.id(), GeneOperationType.ADDITIVE, 3);

        // 1000 damage from the player is far above a cow's health, so it dies at once and drops
        // its loot.
        cow.hurt(level.damageSources().playerAttack(StandInStart.player()), 1000);

        // All item entities within 3 blocks of the pad are searched, and they go into spawned so
        // they are discarded afterwards.
        List<ItemEntity> drops = level.getEntities(EntityType.ITEM, new AABB(new BlockPos(X, 64, 30)).inflate(3), e -> true);
        spawned.addAll(drops);
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.LEATHER) && e.getItem().getCount() == 3));
    }

    /** Discoveries are saved per player, synced to the client, and synced again when the player joins anew. */
    @Test
    void discoveriesSyncToTheClientAndAgainOnJoin() {
        MinecraftServer server = StandInStart.boot();
        // nameUUIDFromBytes always gives the same UUID for the same name, so the player created
        // again below has the UUID the discoveries are stored under.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Visitor".getBytes()), "Visitor");
        ServerPlayer visitor = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(null, visitor, CommonListenerCookie.createInitial(profile, false));
        // Records the stealth gene and the wolf species for this player. The server store keyed by
        // UUID and the client view are both checked right after.
        GeneDiscoveries.discover(visitor, List.of(Genes.STEALTH.id()), EntityType.WOLF);
        assertTrue(GeneDiscoveries.get(server).genesOf(visitor.getUUID()).contains(Genes.STEALTH.id().toString()));
        assertTrue(ClientGeneDiscoveries.knowsGene(Genes.STEALTH.id()));
        assertTrue(ClientGeneDiscoveries.knowsSpecies(EntityType.getKey(EntityType.WOLF)));
        server.getPlayerList().remove(visitor);

        ClientGeneDiscoveries.accept("", "", "");
        // A new ServerPlayer with the same profile joins again. The knowsGene check after it
        // covers the sync sent when a player joins.
        ServerPlayer back = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(null, back, CommonListenerCookie.createInitial(profile, false));
        assertTrue(ClientGeneDiscoveries.knowsGene(Genes.STEALTH.id()));
        server.getPlayerList().remove(back);
        // Syncs the shared player's discoveries again at the end, after the visitor's were the
        // last ones sent to the client view.
        GeneDiscoveries.sync(StandInStart.player());
    }

    /** Using a genetic research document teaches its genes and species and uses it up. */
    @Test
    void researchDocumentTeachesItsGenesAndIsUsedUp() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // A research document listing night vision and goat. Using it records both for the player
        // and empties the hand, as the asserts check.
        ItemStack research = GeneticResearchItem.of(List.of(Genes.NIGHT_VISION.id().toString()), List.of("minecraft:goat"));
        player.setItemInHand(InteractionHand.MAIN_HAND, research);

        research.use(player.level(), player, InteractionHand.MAIN_HAND);

        assertTrue(GeneDiscoveries.get(server).genesOf(player.getUUID()).contains(Genes.NIGHT_VISION.id().toString()));
        assertTrue(GeneDiscoveries.get(server).speciesOf(player.getUUID()).contains("minecraft:goat"));
        assertTrue(player.getMainHandItem().isEmpty());
    }

    /** A gene tube names its gene and donor only once the player has discovered them. */
    @Test
    void geneTubeTooltipHidesUndiscoveredGenes() {
        StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // An ADDITIVE armor toughness tube of 1.5 from a sheep. Before discovery its tooltip shows
        // ??? in place of what is undiscovered.
        ItemStack tube = GeneTubeItem.create(Genes.ARMOR_TOUGHNESS.id(), GeneOperationType.ADDITIVE, 1.5, "minecraft:sheep");
        assertTrue(tooltip(tube).contains("???"));

        // Once both the gene and the sheep are known, the tooltip drops ??? and shows the value to
        // two decimals, as +1.50. cleanUp does not remove these discoveries.
        GeneDiscoveries.discover(player, List.of(Genes.ARMOR_TOUGHNESS.id()), EntityType.SHEEP);
        String known = tooltip(tube);
        assertFalse(known.contains("???"), known);
        assertTrue(known.contains("+1.50"), known);
    }

    /**
     * Builds the tooltip with an empty context and the normal flag, then joins the plain text of
     * each line with newlines so the tests can use contains checks.
     */
    private static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        StringBuilder text = new StringBuilder();
        lines.forEach(line -> text.append(line.getString()).append('\n'));
        return text.toString();
    }

    /** A species' gene bonus data (data/avp_human/gene_bonus_data) is in every sample drawn from it. */
    @Test
    void sampleCarriesTheSpeciesGeneBonusData() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // Cow on its own pad at z 40; right-clicking it with a held syringe fills the syringe.
        Cow cow = spawn(level, EntityType.COW, 40);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.SYRINGE.get()));

        cow.interact(player, InteractionHand.MAIN_HAND);

        SyringeContents contents = player.getMainHandItem().get(HumanDataComponents.SYRINGE_CONTENTS.get());
        // The sample must carry a MILK gene bonus entry with a value above 0, taken from the cow
        // species' gene bonus data.
        assertTrue(contents.geneBonusDataEntries().stream().anyMatch(e -> e.id().equals(Genes.MILK.id()) && e.value() > 0));
    }
}
