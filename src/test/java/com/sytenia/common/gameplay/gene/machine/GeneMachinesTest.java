/*
 * Exercises each gene machine through its menu on a cable powered by a creative battery: the
 * analyzer, the separator, the recombinator fed from a storage rack, the splicer and the
 * geneticist station. Each test lays its own stone floor and cable at x 1500 with a distinct z (0,
 * 20, 40, 60, 80), places the machine and, in most tests, runs 25 ticks before opening it. Items
 * go in by carrying a stack and clicking a slot, buttons are pressed with clickMenuButton, and
 * client packets go through the mod's networking. Results are read from the block entity or the
 * menu after ticking for the machine's run time. After each test the player's menu is closed and
 * the inventory cleared.
 */
package com.sytenia.common.gameplay.gene.machine;

import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.gene.geneticist.GeneCleanser;
import com.sytenia.common.gameplay.gene.geneticist.GeneticistStationMenu;
import com.sytenia.common.gameplay.gene.machine.analyzer.ClientAnalyzerDatabase;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerMenu;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorMenu;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorMenu;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerMenu;
import com.sytenia.common.gameplay.gene.machine.storage.ClientNetworkTubes;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlockEntity;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageMenu;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.network.packet.C2SAnalyzerPrintPayload;
import com.sytenia.common.network.packet.C2SNetworkTubePullPayload;
import com.sytenia.common.network.packet.C2SSplicerLabelPayload;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneStorage;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The gene machines on a powered cable, worked through their menus. */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class GeneMachinesTest {

    /**
     * Every setup sits on this x column; the tests differ only in z.
     */
    private static final int X = 1500;

    /**
     * Runs after every test so that an open menu or leftover items do not carry into the next
     * test.
     */
    @AfterEach
    void emptyHands() {
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.getInventory().clearContent();
    }

    /** A stone floor, a creative battery and a cable running east from it at y 64; the player stands by. */
    private static BlockPos poweredCable(ServerLevel level, ServerPlayer player, int z, int length) {
        // The first cable block is at y 63; the stone floor spans 3 blocks west to length + 3 east
        // and 4 blocks either side in z, so length 1 covers x 1497 to 1504 and z - 4 to z + 4.
        BlockPos start = new BlockPos(X, 63, z);
        for (BlockPos pos : BlockPos.betweenClosed(start.offset(-3, 0, -4), start.offset(length + 3, 0, 4))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        // The battery goes one block west of start and the cable runs east from start for length
        // blocks; with length 0 only the battery and floor are placed.
        place(HumanCreativeBlocks.CREATIVE_BATTERY.get(), start.west());
        for (int i = 0; i < length; i++) place(HumanBlocks.CABLE.get(), start.east(i));
        // The player stands at the middle of the cable run, 3 blocks south of it; length 6 puts
        // them at x 1503.
        player.teleportTo(X + length / 2.0, 64, z + 3);
        // Returns the block above the first cable, at y 64, which the tests use as the placement
        // position.
        return start.above();
    }

    private static AbstractContainerMenu open(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Uses the block at pos with an empty hand, hitting the centre of its top face, and
        // returns whatever menu the player then has open; callers cast it, so a menu that failed
        // to open surfaces as a ClassCastException.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player.containerMenu;
    }

    /** Carries the stack onto a menu slot and clicks it down. */
    private static void put(AbstractContainerMenu menu, ServerPlayer player, int slot, ItemStack stack) {
        // A left click (button 0) of PICKUP type with a carried stack drops it into the slot as a
        // player would, so the slot's own placement rules apply.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, player);
    }

    /**
     * Builds a syringe holding every given entry in argument order, with no mode set.
     */
    private static ItemStack syringe(GeneBonusDataEntry... genes) {
        ItemStack syringe = new ItemStack(HumanItems.SYRINGE.get());
        syringe.set(HumanDataComponents.SYRINGE_CONTENTS.get(), new SyringeContents(List.of(genes)));
        return syringe;
    }

    /**
     * Every gene used in these tests is additive.
     */
    private static GeneBonusDataEntry gene(Gene gene, double value) {
        return new GeneBonusDataEntry(gene.id(), GeneOperationType.ADDITIVE, value);
    }

    /** A cow's sample scanned in the analyzer becomes discoveries of the player who profiled the cow; paper and dye print them. */
    @Test
    void analyzerTurnsASampleIntoDiscoveriesAndPrintsResearch() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos cable = poweredCable(level, player, 0, 1);
        // The block entity is checked one block above the placement position, and that position is
        // the one the menu is opened at.
        place(HumanGeneAnalyzer.WY_GENE_ANALYZER.get(), cable);
        BlockPos core = cable.above();
        assertTrue(level.getBlockEntity(core) instanceof GeneAnalyzerBlockEntity);

        // The cow is spawned near the player, profiled with a reader whose menu is then closed,
        // and sampled with a syringe; the sample is copied out and the cow discarded, so only the
        // sample reaches the analyzer.
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(X + 0.5, 64, 3.5, 0, 0);
        level.addFreshEntity(cow);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.GENE_READER.get()));
        cow.interact(player, InteractionHand.MAIN_HAND);
        player.closeContainer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.SYRINGE.get()));
        cow.interact(player, InteractionHand.MAIN_HAND);
        ItemStack sample = player.getMainHandItem().copy();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        cow.discard();
        server.runTicks(25);

        // The client database version is recorded before opening, so a higher version afterwards
        // shows that opening the menu sent the database to the client.
        int version = ClientAnalyzerDatabase.version();
        GeneAnalyzerMenu menu = (GeneAnalyzerMenu) open(level, player, core);
        assertTrue(ClientAnalyzerDatabase.version() > version, "the analyzer database reached the client");
        put(menu, player, GeneAnalyzerBlockEntity.SAMPLE_SLOT, sample);
        // Runs the scan time plus 5 ticks of slack.
        server.runTicks(GeneAnalyzerBlockEntity.SCAN_TICKS + 5);

        // Discoveries are kept per player UUID on the server; after the scan this player has the
        // milk gene id and the minecraft:cow species.
        GeneDiscoveries discoveries = GeneDiscoveries.get(server);
        assertTrue(discoveries.genesOf(player.getUUID()).contains(Genes.MILK.id().toString()));
        assertTrue(discoveries.speciesOf(player.getUUID()).contains("minecraft:cow"));

        // Paper and dye added after a finished scan must leave the analyzer done rather than
        // starting it again.
        put(menu, player, GeneAnalyzerBlockEntity.PAPER_SLOT, new ItemStack(Items.PAPER));
        put(menu, player, GeneAnalyzerBlockEntity.DYE_SLOT, new ItemStack(Items.BLACK_DYE));
        assertTrue(((GeneAnalyzerBlockEntity) level.getBlockEntity(core)).isDone(), "paper and dye do not start the scan again");
        // The print request carries a newline-separated gene list, one known id and one with an
        // _unknown suffix, plus the species; the document and paper slots are checked straight
        // after sending, with no tick run.
        Human.MOD.networking().sendToServer(new C2SAnalyzerPrintPayload(Genes.MILK.id() + "\n" + Genes.STEALTH.id() + "_unknown", "minecraft:cow"));
        ItemStack printed = menu.getSlot(GeneAnalyzerBlockEntity.DOCUMENT_SLOT).getItem();
        assertTrue(printed.is(HumanGeneticist.GENETIC_RESEARCH.get()));
        assertTrue(menu.getSlot(GeneAnalyzerBlockEntity.PAPER_SLOT).getItem().isEmpty());
    }

    /** The separator spins a two-gene syringe into two tubes, one per gene, using two empty tubes. */
    @Test
    void separatorMakesOneTubePerGene() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos cable = poweredCable(level, player, 20, 1);
        place(HumanGeneSeparator.GENE_SEPARATOR.get(), cable);
        BlockPos core = cable.above();
        server.runTicks(25);

        GeneSeparatorMenu menu = (GeneSeparatorMenu) open(level, player, core);
        // The syringe holds armor 1 then max health 2, and two empty tubes go into the first bay
        // slot before the start button is pressed.
        put(menu, player, GeneSeparatorBlockEntity.SAMPLE_SLOT, syringe(gene(Genes.ARMOR, 1), gene(Genes.MAX_HEALTH, 2)));
        put(menu, player, GeneSeparatorBlockEntity.BAY_START, new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get(), 2));
        menu.clickMenuButton(player, GeneSeparatorMenu.BUTTON_START_STOP);
        GeneSeparatorBlockEntity separator = (GeneSeparatorBlockEntity) level.getBlockEntity(core);
        assertTrue(separator.isRunning());
        // runTicksFor(2) gives the run time for two genes, plus 5 ticks of slack.
        server.runTicks(GeneSeparatorBlockEntity.runTicksFor(2) + 5);

        // The tubes come out in the syringe's entry order, armor first and max health second with
        // its value 2, both empty tubes are used up, and the leftover item in the sample slot is
        // no longer accepted as a sample.
        GeneTubeItem.Contents first = GeneTubeItem.read(separator.items().getItem(GeneSeparatorBlockEntity.OUTPUT_START));
        GeneTubeItem.Contents second = GeneTubeItem.read(separator.items().getItem(GeneSeparatorBlockEntity.OUTPUT_START + 1));
        assertEquals(Genes.ARMOR.id(), first.gene());
        assertEquals(Genes.MAX_HEALTH.id(), second.gene());
        assertEquals(2, second.value(), 1e-9);
        assertEquals(0, separator.emptyTubes());
        assertFalse(GeneSeparatorBlockEntity.acceptsSample(separator.items().getItem(GeneSeparatorBlockEntity.SAMPLE_SLOT)));
    }

    /**
     * A rack stores the player's tubes (store all, sort A-Z); the recombinator on the same grid lists them
     * (S2CNetworkTubes), pulls three (C2SNetworkTubePull) and presses two doses into the sample.
     */
    @Test
    void storageRackFeedsTheRecombinatorOnItsGrid() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // A cable 6 long puts the rack on its first block and the recombinator 4 blocks east on
        // the same cable.
        BlockPos cable = poweredCable(level, player, 40, 6);
        place(HumanGeneStorage.GENE_STORAGE.get(), cable);
        place(HumanGeneRecombinator.GENE_RECOMBINATOR.get(), cable.east(4));
        server.runTicks(25);

        // Four tubes go into the inventory, one max health and three armor, each additive 1.
        player.getInventory().add(GeneTubeItem.create(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, 1, null));
        for (int i = 0; i < 3; i++) player.getInventory().add(GeneTubeItem.create(Genes.ARMOR.id(), GeneOperationType.ADDITIVE, 1, null));
        GeneStorageMenu rackMenu = (GeneStorageMenu) open(level, player, cable.above());
        assertEquals(GeneStorageMenu.RACK_SLOTS, rackMenu.rack().getContainerSize());
        // After store all and sort A-Z the rack holds all 4 tubes and armor sorts ahead of max
        // health into slot 0.
        rackMenu.clickMenuButton(player, GeneStorageMenu.BUTTON_STORE_ALL);
        rackMenu.clickMenuButton(player, GeneStorageMenu.BUTTON_SORT_AZ);
        GeneStorageBlockEntity rack = (GeneStorageBlockEntity) level.getBlockEntity(cable.above());
        assertEquals(4, rack.rack().tubeCount());
        assertEquals(Genes.ARMOR.id(), GeneTubeItem.read(rack.rack().getItem(0)).gene());
        player.closeContainer();

        GeneRecombinatorMenu menu = (GeneRecombinatorMenu) open(level, player, cable.east(4).above());
        // Two ticks after opening let the network tube list reach the client before it is read.
        server.runTicks(2);
        // One row per rack slot: the three armor tubes share a slot.
        assertEquals(2, ClientNetworkTubes.entries().size());
        assertEquals(3, ClientNetworkTubes.entries().get(0).count());
        // Index 0 is pulled three times with a tick after each, taking every armor tube, so the
        // rack's count drops from 4 to 1.
        for (int i = 0; i < 3; i++) {
            Human.MOD.networking().sendToServer(new C2SNetworkTubePullPayload(0));
            server.runTicks(1);
        }
        // The emptied slot's row is gone.
        assertEquals(1, ClientNetworkTubes.entries().size());
        GeneRecombinatorBlockEntity press = (GeneRecombinatorBlockEntity) level.getBlockEntity(cable.east(4).above());
        assertEquals(1, rack.rack().tubeCount());
        // The start message includes the machine's blocker so a refused start shows its reason.
        menu.clickMenuButton(player, GeneRecombinatorMenu.BUTTON_START_STOP);
        assertTrue(press.isRunning(), "blocked by " + press.blocker());
        server.runTicks(GeneRecombinatorBlockEntity.RUN_TICKS + 5);

        // After the run the sample slot holds one tube of value 2 and 2 doses, and an empty tube
        // lands in the empties slot.
        GeneTubeItem.Contents stronger = GeneTubeItem.read(press.items().getItem(GeneRecombinatorBlockEntity.SAMPLE_SLOT));
        assertEquals(2, stronger.value(), 1e-9);
        assertEquals(2, stronger.doses());
        assertTrue(press.items().getItem(GeneRecombinatorBlockEntity.EMPTIES_SLOT).is(HumanGeneTubes.EMPTY_GENE_TUBE.get()));
    }

    /** The splicer fills an empty syringe from two tubes under the label sent by the client; the syringe then gives its genes to the player. */
    @Test
    void splicerFillsALabelledSyringeThatGivesItsGenes() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos cable = poweredCable(level, player, 60, 1);
        place(HumanGeneSplicer.GENE_SPLICER.get(), cable);
        BlockPos core = cable.above();
        server.runTicks(25);

        // The two tubes go into slots 0 and 1 and an empty syringe into the input; the label is
        // sent before start is pressed.
        GeneSplicerMenu menu = (GeneSplicerMenu) open(level, player, core);
        put(menu, player, 0, GeneTubeItem.create(Genes.ARMOR.id(), GeneOperationType.ADDITIVE, 2, null));
        put(menu, player, 1, GeneTubeItem.create(Genes.KNOCKBACK_RESISTANCE.id(), GeneOperationType.ADDITIVE, 0.1, null));
        put(menu, player, GeneSplicerBlockEntity.IN_SLOT, new ItemStack(HumanItems.SYRINGE.get()));
        Human.MOD.networking().sendToServer(new C2SSplicerLabelPayload("Tough hide"));
        menu.clickMenuButton(player, GeneSplicerMenu.BUTTON_START_STOP);
        GeneSplicerBlockEntity splicer = (GeneSplicerBlockEntity) level.getBlockEntity(core);
        assertTrue(splicer.isRunning(), "blocked by " + splicer.blocker());
        // GeneSplicing.runTicks(2) gives the run time for two genes, plus 5 ticks of slack.
        server.runTicks(GeneSplicing.runTicks(2) + 5);

        ItemStack spliced = splicer.items().getItem(GeneSplicerBlockEntity.OUT_SLOT);
        assertEquals("Tough hide", spliced.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(2, spliced.get(HumanDataComponents.SYRINGE_CONTENTS.get()).geneBonusDataEntries().size());

        player.closeContainer();
        // A copy of the output goes into the hand, so the splicer's own output slot is left as it
        // was.
        player.setItemInHand(InteractionHand.MAIN_HAND, spliced.copy());
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        server.runTicks(1);
        var genes = ((GeneCarrier) player).getOrCreateGeneManager().getGeneContainer().getActiveGeneMap();
        // Armor reads exactly the tube's 2; the genes are then cleared and the infusion effect
        // removed from the player.
        assertEquals(2, genes.getValue(Genes.ARMOR), 1e-9);
        genes.clear();
        player.removeEffect(HumanMobEffects.getGeneInfusionHolder());
    }

    /** The geneticist station cleanses a gene syringe with a cleanser. */
    @Test
    void geneticistStationCleansesASyringe() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // Length 0 gives a floor and battery with no cable; the station is placed one block below
        // the returned position and its menu opened at that position.
        BlockPos floor = poweredCable(level, player, 80, 0);
        place(HumanGeneticist.GENETICIST_STATION.get(), floor.below());

        GeneticistStationMenu menu = (GeneticistStationMenu) open(level, player, floor);
        put(menu, player, GeneticistStationMenu.SYRINGE_SLOT, syringe(gene(Genes.ARMOR, 1)));
        put(menu, player, GeneticistStationMenu.CLEANSER_SLOT, new ItemStack(HumanGeneticist.CLEANSER.get()));
        // With a syringe and a cleanser in place the menu reports READY.
        assertEquals(GeneticistStationMenu.Status.READY, menu.status());
        // The cleanse time plus 2 ticks is run; the result is then cleansed and the syringe slot
        // empty.
        server.runTicks(GeneCleanser.TICKS + 2);

        assertNotNull(menu.result());
        assertTrue(GeneCleanser.isCleansed(menu.result()));
        assertTrue(menu.syringe().isEmpty());
    }
}
