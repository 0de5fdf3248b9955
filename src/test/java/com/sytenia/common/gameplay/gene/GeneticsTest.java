/*
 * Tests the gene features end to end on a booted server: drawing a cow's genes into a syringe and
 * reading them with the gene reader, injecting a syringe into the player, refusing a syringe of
 * mob-only genes, cleansing an infusion across a save and load, keeping an entity's genes through
 * a save and load, and the gene command. Each test starts from StandInStart.boot() and
 * StandInStart.player(). Genes are set or read directly in an entity's active GeneMap, reached by
 * casting the entity to GeneCarrier. Some tests end by cleansing the player or subtracting what
 * they added, then running a tick.
 */
package com.sytenia.common.gameplay.gene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.infusion.PlayerGeneInfusion;
import com.sytenia.common.gameplay.gene.reader.GeneReaderMenu;
import com.sytenia.common.gameplay.gene.reader.GeneReaderSnapshot;
import com.sytenia.common.gameplay.gene.reader.ReaderHistory;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Genetics from the start: syringe, reader, injection, gene effects, command. */
class GeneticsTest {

    /**
     * Creates a cow at x 2, y 64, z 2 with yaw and pitch 0, adds it to the level and returns it so
     * the test can give it genes and interact with it.
     */
    private static Cow cow(ServerLevel level) {
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(2, 64, 2, 0, 0);
        level.addFreshEntity(cow);
        return cow;
    }

    /** A syringe used on a cow draws its genes; the reader reads the cow and records the sample. */
    @Test
    void syringeSamplesACowAndTheReaderReadsAndRecordsIt() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The cow is given an additive milkable gene of 1 straight into its active map, so the
        // syringe drawn next has a known gene to look for.
        Cow cow = cow(level);
        ((GeneCarrier) cow).getOrCreateGeneManager().getGeneContainer().getActiveGeneMap()
                .add(Genes.MILKABLE.id(), GeneOperationType.ADDITIVE, 1);

        // An empty syringe in the main hand, used on the cow through interact, should come back
        // holding SYRINGE_CONTENTS with the milkable entry and minecraft:cow as its donor.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.SYRINGE.get()));
        cow.interact(player, InteractionHand.MAIN_HAND);
        // The stack is read back from the hand rather than from the one created above, so the
        // checks see whatever stack the interaction left there.
        ItemStack syringe = player.getMainHandItem();
        SyringeContents contents = syringe.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        assertNotNull(contents);
        assertTrue(contents.geneBonusDataEntries().stream().anyMatch(e -> e.id().equals(Genes.MILKABLE.id())));
        assertEquals("minecraft:cow", SyringeItem.donorOf(syringe));
        // The cow rests before it can be sampled again.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(HumanItems.SYRINGE.get()));
        // A second empty syringe, used from the off hand straight after the first draw, must still
        // have no contents.
        cow.interact(player, InteractionHand.OFF_HAND);
        assertFalse(player.getOffhandItem().has(HumanDataComponents.SYRINGE_CONTENTS.get()));

        // The off hand is emptied and the filled syringe copied before the reader replaces it in
        // the main hand, so the sample survives as its own stack for the reader menu.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        ItemStack sample = syringe.copy();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.GENE_READER.get()));
        // Using the reader on the cow both stores a snapshot of type minecraft:cow on the reader
        // stack and opens a GeneReaderMenu as the player's container menu.
        cow.interact(player, InteractionHand.MAIN_HAND);
        GeneReaderSnapshot snapshot = GeneReaderSnapshot.readFrom(player.getMainHandItem());
        assertNotNull(snapshot);
        assertEquals("minecraft:cow", snapshot.type());
        assertTrue(player.containerMenu instanceof GeneReaderMenu);
        GeneReaderMenu menu = (GeneReaderMenu) player.containerMenu;
        // Setting the copied sample into the menu's syringe slot is what the history checks depend
        // on: the syringe then has a sample id and the reader's history holds exactly one entry,
        // with donor minecraft:cow.
        menu.getSlot(GeneReaderMenu.SYRINGE_SLOT).set(sample);
        assertNotNull(SyringeItem.sampleIdOf(menu.syringe()));
        List<ReaderHistory.Entry> history = ReaderHistory.read(player.getMainHandItem());
        assertEquals(1, history.size());
        assertEquals("minecraft:cow", history.get(0).donor());
        // Closes the reader menu so no container stays open on the player.
        player.closeContainer();
    }

    /**
     * Builds a fresh syringe whose SYRINGE_CONTENTS hold only the given entry; no SYRINGE_MODE is
     * set on it.
     */
    private static ItemStack syringeOf(GeneBonusDataEntry entry) {
        ItemStack syringe = new ItemStack(HumanItems.SYRINGE.get());
        syringe.set(HumanDataComponents.SYRINGE_CONTENTS.get(), new SyringeContents(List.of(entry)));
        return syringe;
    }

    /** A spliced syringe used in the air infuses the player; the max-health gene raises max health. */
    @Test
    void selfInjectionInfusesThePlayerWithTheSyringesGenes() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        ItemStack syringe = syringeOf(new GeneBonusDataEntry(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, 4));
        // This test sets INJECT mode explicitly; the other syringes here built by syringeOf carry
        // no mode component.
        syringe.set(HumanDataComponents.SYRINGE_MODE.get(), SyringeMode.INJECT);
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        double before = player.getAttributeValue(Attributes.MAX_HEALTH);

        // The syringe is used in the air and one tick runs before the checks: the infusion effect
        // is present, max health is exactly the earlier value plus the additive 4, and the held
        // stack no longer has contents.
        syringe.use(player.level(), player, InteractionHand.MAIN_HAND);
        server.runTicks(1);

        assertTrue(player.hasEffect(HumanMobEffects.getGeneInfusionHolder()));
        assertEquals(before + 4, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        assertFalse(player.getMainHandItem().has(HumanDataComponents.SYRINGE_CONTENTS.get()));
    }

    /** A syringe holding only genes meant for mobs is refused: it stays filled and the running infusion stays. */
    @Test
    void selfInjectingOnlyMobGenesIsRefused() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // A max-health infusion of 4 is applied and ticked first, and the resulting max health
        // becomes the baseline that the refused injection must not change.
        ItemStack infusion = syringeOf(new GeneBonusDataEntry(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, 4));
        player.setItemInHand(InteractionHand.MAIN_HAND, infusion);
        infusion.use(player.level(), player, InteractionHand.MAIN_HAND);
        server.runTicks(1);
        double infused = player.getAttributeValue(Attributes.MAX_HEALTH);

        // This syringe holds only ACID_VOLATILITY, multiplicative 1; using it must leave its
        // contents on the held stack and max health at the infused value.
        ItemStack mobGenes = syringeOf(new GeneBonusDataEntry(Genes.ACID_VOLATILITY.id(), GeneOperationType.MULTIPLICATIVE, 1));
        player.setItemInHand(InteractionHand.MAIN_HAND, mobGenes);
        mobGenes.use(player.level(), player, InteractionHand.MAIN_HAND);
        server.runTicks(1);

        assertTrue(player.getMainHandItem().has(HumanDataComponents.SYRINGE_CONTENTS.get()), "the syringe is not used up");
        assertEquals(infused, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        // Cleanses the player and runs a tick, so the +4 infusion applied above is not left on the
        // player.
        PlayerGeneInfusion.cleanseSelf(player);
        server.runTicks(1);
    }

    /** A cleansed infusion, saved and loaded on the way, takes back only its own amount of a gene the player already had. */
    @Test
    void cleansingAnInfusionKeepsThePlayersOwnValueOfTheGene() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // The manager and active map are fetched once; the final check reads through this same map
        // reference after the save and load.
        GeneManager manager = ((GeneCarrier) player).getOrCreateGeneManager();
        GeneMap genes = manager.getGeneContainer().getActiveGeneMap();
        // Cleanses first so no infusion from an earlier test takes part, then raises the player's
        // own value by 2 and records it as own.
        PlayerGeneInfusion.cleanseSelf(player);
        genes.add(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, 2);
        double own = genes.getValue(Genes.MAX_HEALTH, GeneOperationType.ADDITIVE);
        ItemStack syringe = syringeOf(new GeneBonusDataEntry(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, 4));
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        // The infusion of 4 is what the later cleanse must take back: with an own value of 2 the
        // expected result is 2 again, not 0.
        syringe.use(player.level(), player, InteractionHand.MAIN_HAND);
        // Saving into a fresh tag and loading it back into the same manager happens between
        // injection and cleanse, so the cleanse runs on state that has gone through the round
        // trip.
        CompoundTag tag = new CompoundTag();
        manager.save(tag);
        manager.load(tag);

        PlayerGeneInfusion.cleanseSelf(player);

        assertEquals(own, genes.getValue(Genes.MAX_HEALTH, GeneOperationType.ADDITIVE), 1e-9);
        // Subtracts the 2 added above and runs a tick, leaving the player's own max-health gene
        // where it started.
        genes.add(Genes.MAX_HEALTH.id(), GeneOperationType.ADDITIVE, -2);
        server.runTicks(1);
    }

    /** An entity's genes survive a save and load. */
    @Test
    void genesAreSavedAndLoadedWithTheEntity() {
        ServerLevel level = StandInStart.boot().overworld();
        Cow cow = cow(level);
        GeneContainer genes = ((GeneCarrier) cow).getOrCreateGeneManager().getGeneContainer();
        // Armor is set well above its cap, at additive 50, and the generation to 2, before the
        // whole cow is written with saveWithoutId.
        genes.getActiveGeneMap().add(Genes.ARMOR.id(), GeneOperationType.ADDITIVE, 50);
        genes.setGeneration(2);
        CompoundTag tag = new CompoundTag();
        cow.saveWithoutId(tag);

        // A new cow, never added to the level, is loaded from the tag, and its gene container is
        // read back through its own manager.
        Cow copy = EntityType.COW.create(level);
        copy.load(tag);
        GeneContainer loaded = ((GeneCarrier) copy).getOrCreateGeneManager().getGeneContainer();
        // The stored value was clamped to the gene's cap of 12.
        assertEquals(12, loaded.getActiveGeneMap().getValue(Genes.ARMOR), 1e-9);
        // The generation comes back unchanged at 2.
        assertEquals(2, loaded.getGeneration());
    }

    /** The /avp_human gene add and clear commands; an unknown gene is refused. */
    @Test
    void geneCommandAddsAndClearsGenes() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // Runs the commands from a source at the origin with permission level 4, named Server and
        // with no entity; CommandSource.NULL drops the feedback messages.
        var source = new CommandSourceStack(CommandSource.NULL, Vec3.ZERO, Vec2.ZERO, server.overworld(), 4,
                "Server", Component.literal("Server"), server, null);
        // The player's name fills the target argument of each command.
        String name = player.getName().getString();
        GeneContainer genes = ((GeneCarrier) player).getOrCreateGeneManager().getGeneContainer();

        // Adding stealth at 0.5 writes it into the active map and marks the container modified.
        server.getCommands().performPrefixedCommand(source, "avp_human gene add " + name + " avp_human:stealth 0.5");
        assertEquals(0.5, genes.getActiveGeneMap().getValue(Genes.STEALTH), 1e-9);
        assertTrue(genes.isModified());
        // An unknown gene id given with no value must add nothing, so the backing map still holds
        // only the stealth entry.
        server.getCommands().performPrefixedCommand(source, "avp_human gene add " + name + " avp_human:no_such_gene");
        assertEquals(1, genes.getActiveGeneMap().getBackingMap().size());
        // Clear empties the active map.
        server.getCommands().performPrefixedCommand(source, "avp_human gene clear " + name);
        assertTrue(genes.getActiveGeneMap().isEmpty());
    }
}
