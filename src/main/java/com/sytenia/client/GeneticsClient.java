/*
 * Sets up the client side of the genetics feature: menu screens, block-entity renderers, one item
 * renderer per machine edition, the geneticist armour renderer, a block render layer, item tints
 * and the Viewer info pages. All of it happens in the single static initialize call. That call
 * only hands factories, suppliers and constructor references to the mod's registries helper and to
 * BLibViewers, so no renderer, screen or ItemStack is built while it runs. The class keeps no
 * fields, so nothing is shared between calls.
 */
package com.sytenia.client;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerInfo;
import com.sytenia.client.render.armor.GeneticistArmorRenderer;
import com.sytenia.client.render.block.GeneAnalyzerRenderer;
import com.sytenia.client.render.block.GeneRecombinatorRenderer;
import com.sytenia.client.render.block.GeneSeparatorRenderer;
import com.sytenia.client.render.block.GeneSplicerRenderer;
import com.sytenia.client.render.block.GeneStorageRenderer;
import com.sytenia.client.render.item.GeneAnalyzerItemRenderer;
import com.sytenia.client.render.item.GeneRecombinatorItemRenderer;
import com.sytenia.client.render.item.GeneSeparatorItemRenderer;
import com.sytenia.client.render.item.GeneSplicerItemRenderer;
import com.sytenia.client.render.item.GeneStorageItemRenderer;
import com.sytenia.client.screen.GeneAnalyzerScreen;
import com.sytenia.client.screen.GeneReaderScreen;
import com.sytenia.client.screen.GeneRecombinatorScreen;
import com.sytenia.client.screen.GeneSeparatorScreen;
import com.sytenia.client.screen.GeneSplicerScreen;
import com.sytenia.client.screen.GeneStorageScreen;
import com.sytenia.client.screen.GeneticistStationScreen;
import com.sytenia.common.gameplay.gene.GeneColours;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlock;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlock;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlock;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlock;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlock;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanGeneReader;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneStorage;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Client registrations for the genetics machines, items and screens. */
public final class GeneticsClient {

    /**
     * Private so the class cannot be instantiated; it offers only the static initialize entry
     * point.
     */
    private GeneticsClient() {
    }

    /**
     * Nothing here records that registration has already run, so each call repeats every
     * registration below; callers must invoke it once, during client setup.
     */
    public static void initialize() {
        // Screens are passed as constructor references, so no screen object is created here; the
        // constructor runs only when the registry invokes the factory.
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneReader.MENU, GeneReaderScreen::new);
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneticist.STATION_MENU, GeneticistStationScreen::new);
        // The renderer context argument is ignored, and each GeneStorageRenderer is built with no
        // arguments.
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanGeneStorage.BLOCK_ENTITY, context -> new GeneStorageRenderer());
        // Each Gene Storage edition gets its own item renderer.
        for (GeneStorageBlock.Edition edition : GeneStorageBlock.Edition.values()) {
            // The switch expression maps each edition constant to its item holder. It has no
            // default, so adding a constant to the Edition enum stops this from compiling until a
            // case is added. The factory ignores its name argument and captures the loop's
            // edition. For example, WY pairs WY_GENE_STORAGE_ITEM with a supplier that builds a
            // new GeneStorageItemRenderer(WY.id) on every call.
            HumanClient.MOD.registries().registerItemRenderer(switch (edition) {
                case BARE -> HumanGeneStorage.GENE_STORAGE_ITEM;
                case WY -> HumanGeneStorage.WY_GENE_STORAGE_ITEM;
                case USCM -> HumanGeneStorage.USCM_GENE_STORAGE_ITEM;
            }, name -> () -> new GeneStorageItemRenderer(edition.id));
        }
        // The analyzer's screen is registered before its block-entity renderer, the opposite order
        // to the separator, recombinator and splicer below.
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneAnalyzer.MENU, GeneAnalyzerScreen::new);
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanGeneAnalyzer.BLOCK_ENTITY, context -> new GeneAnalyzerRenderer());
        // Each Gene Analyzer edition gets its own item renderer.
        for (GeneAnalyzerBlock.Edition edition : GeneAnalyzerBlock.Edition.values()) {
            // This uses the same per-edition mapping as Gene Storage. All three analyzer items
            // share one renderer class and differ only by the edition id passed in.
            HumanClient.MOD.registries().registerItemRenderer(switch (edition) {
                case BARE -> HumanGeneAnalyzer.GENE_ANALYZER_ITEM;
                case WY -> HumanGeneAnalyzer.WY_GENE_ANALYZER_ITEM;
                case USCM -> HumanGeneAnalyzer.USCM_GENE_ANALYZER_ITEM;
            }, name -> () -> new GeneAnalyzerItemRenderer(edition.id));
        }
        // As above, the context is ignored and the separator renderer takes no arguments.
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanGeneSeparator.BLOCK_ENTITY, context -> new GeneSeparatorRenderer());
        for (GeneSeparatorBlock.Edition edition : GeneSeparatorBlock.Edition.values()) {
            // The BARE, WY and USCM items each get a GeneSeparatorItemRenderer keyed by their
            // edition's id.
            HumanClient.MOD.registries().registerItemRenderer(switch (edition) {
                case BARE -> HumanGeneSeparator.GENE_SEPARATOR_ITEM;
                case WY -> HumanGeneSeparator.WY_GENE_SEPARATOR_ITEM;
                case USCM -> HumanGeneSeparator.USCM_GENE_SEPARATOR_ITEM;
            }, name -> () -> new GeneSeparatorItemRenderer(edition.id));
        }
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneSeparator.MENU, GeneSeparatorScreen::new);
        // The ItemStacks are created inside the supplier, so the three holders are only
        // dereferenced when the viewer calls it, never during initialize. The text lines are
        // literal components, shown exactly as written in any client language. The durations,
        // power draw and slot counts they quote are plain strings, not values read from the
        // machine, so they must be edited by hand if the separator changes.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_separator"),
                () -> List.of(
                        new ItemStack(HumanGeneSeparator.GENE_SEPARATOR_ITEM.get()),
                        new ItemStack(HumanGeneSeparator.WY_GENE_SEPARATOR_ITEM.get()),
                        new ItemStack(HumanGeneSeparator.USCM_GENE_SEPARATOR_ITEM.get())),
                List.of(
                        Component.literal("A 2x2, 2-tall centrifuge. Splits a filled syringe into one filled gene tube per gene; the syringe comes back empty and loses no integrity."),
                        Component.literal("Needs one empty tube per gene in its tube bay (9 stacks; its item port fills it from pipes) and room in its 27-slot output."),
                        Component.literal("A run takes 8 seconds plus 1 per gene at 40 FE/t. Power at the back; no draw while idle."),
                        Component.literal("OUTPUT TO NETWORK sends finished tubes to Gene Storage on the same power grid, nearest first."))));
        // The recombinator has the same renderer set as the other machines: one block-entity
        // renderer plus three edition item renderers.
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanGeneRecombinator.BLOCK_ENTITY, context -> new GeneRecombinatorRenderer());
        for (GeneRecombinatorBlock.Edition edition : GeneRecombinatorBlock.Edition.values()) {
            // The exhaustive switch again ties each edition to its item, so a new edition must be
            // added here too.
            HumanClient.MOD.registries().registerItemRenderer(switch (edition) {
                case BARE -> HumanGeneRecombinator.GENE_RECOMBINATOR_ITEM;
                case WY -> HumanGeneRecombinator.WY_GENE_RECOMBINATOR_ITEM;
                case USCM -> HumanGeneRecombinator.USCM_GENE_RECOMBINATOR_ITEM;
            }, name -> () -> new GeneRecombinatorItemRenderer(edition.id));
        }
        // Binds the recombinator menu type to GeneRecombinatorScreen's constructor.
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneRecombinator.MENU, GeneRecombinatorScreen::new);
        // This has the same layout as the separator entry: an id in the avp_human namespace, the
        // stacks in BARE, WY, USCM order, then literal text lines. The stated run time and dose
        // cap are only text and must be kept in step with the machine's code.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_recombinator"),
                () -> List.of(
                        new ItemStack(HumanGeneRecombinator.GENE_RECOMBINATOR_ITEM.get()),
                        new ItemStack(HumanGeneRecombinator.WY_GENE_RECOMBINATOR_ITEM.get()),
                        new ItemStack(HumanGeneRecombinator.USCM_GENE_RECOMBINATOR_ITEM.get())),
                List.of(
                        Component.literal("A 2-wide, 2-tall concentrator. A sample tube in the cradle and a vial of the same gene in each arm: the sample gains one dose of the stronger vial, never past the gene's cap."),
                        Component.literal("Both vials come back as empty tubes. Only base and loot/harvest genes recombine; mutations and defects don't stack."),
                        Component.literal("10 seconds a run at 40 FE/t. Power at the back; no draw while idle. Right-click tubes onto the machine to load it."),
                        Component.literal("Its screen lists the tubes in Gene Storage on the same power grid; PULL FROM NETWORK fills empty arms by itself."))));
        // Registers the splicer's block-entity renderer, again ignoring the context.
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanGeneSplicer.BLOCK_ENTITY, context -> new GeneSplicerRenderer());
        for (GeneSplicerBlock.Edition edition : GeneSplicerBlock.Edition.values()) {
            // Each splicer edition gets its own GeneSplicerItemRenderer, built from that edition's
            // id.
            HumanClient.MOD.registries().registerItemRenderer(switch (edition) {
                case BARE -> HumanGeneSplicer.GENE_SPLICER_ITEM;
                case WY -> HumanGeneSplicer.WY_GENE_SPLICER_ITEM;
                case USCM -> HumanGeneSplicer.USCM_GENE_SPLICER_ITEM;
            }, name -> () -> new GeneSplicerItemRenderer(edition.id));
        }
        // Binds the splicer menu type to GeneSplicerScreen's constructor.
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneSplicer.MENU, GeneSplicerScreen::new);
        // The five-gene limit, the timing and the warning rules in this text are hand-written and
        // not taken from the splicer's code, so a change to those rules needs a matching edit
        // here.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_splicer"),
                () -> List.of(
                        new ItemStack(HumanGeneSplicer.GENE_SPLICER_ITEM.get()),
                        new ItemStack(HumanGeneSplicer.WY_GENE_SPLICER_ITEM.get()),
                        new ItemStack(HumanGeneSplicer.USCM_GENE_SPLICER_ITEM.get())),
                List.of(
                        Component.literal("A 2-wide, 2-tall syringe assembler. Up to 5 filled gene tubes, one per gene, go into one empty syringe, labelled SPLICED or with your own label."),
                        Component.literal("A gene already in is refused (stack doses in the Recombinator). One mutation per category, with a warning; defects allowed, with a red warning."),
                        Component.literal("6 seconds plus 2 per gene at 40 FE/t, on START. Used tubes come back empty. Its item port takes empty syringes."),
                        Component.literal("Its screen lists the tubes in Gene Storage on the same power grid; click one to add it."))));
        // One GeneticistArmorRenderer factory is registered for all three geneticist pieces at
        // once by passing them as a single list.
        HumanClient.MOD.registries().registerArmorRenderer(GeneticistArmorRenderer::new,
                List.of(HumanGeneticist.GENETICIST_GOGGLES, HumanGeneticist.GENETICIST_LAB_COAT, HumanGeneticist.GENETICIST_COAT_TAILS));
        // The station block is drawn in the cutout layer, which drops fully transparent texels
        // instead of blending them.
        HumanClient.MOD.registries().registerBlockRenderLayer(HumanGeneticist.GENETICIST_STATION, RenderType.cutout());
        // Tubes and syringes tint layer 1 with their gene colour.
        HumanClient.MOD.registries().registerItemColor((stack, tintIndex) -> tintIndex == 1
                ? GeneTubeItem.colour(stack) : -1, List.of(HumanGeneTubes.GENE_TUBE));
        // Syringes follow the same rule as tubes: layer 1 gets GeneColours.syringe(stack), and
        // every other layer gets -1. As an ARGB int, -1 is opaque white, which leaves the texture
        // unchanged, so a syringe's layer 0 keeps its own texture colours.
        HumanClient.MOD.registries().registerItemColor((stack, tintIndex) -> tintIndex == 1
                ? GeneColours.syringe(stack) : -1, List.of(HumanItems.SYRINGE));
        // A single-item entry whose supplier yields one syringe stack; the four lines describe its
        // modes, self-infusion and milking.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "syringe"),
                () -> List.of(new ItemStack(HumanItems.SYRINGE.get())),
                List.of(
                        Component.literal("Sneak-use to switch mode. Draw a sample from a creature, then inject it into another creature."),
                        Component.literal("Use it in the air in inject mode to inject yourself: every gene in the syringe, as Gene Infusion, for 3 Minecraft days."),
                        Component.literal("One infusion at a time - a new one replaces the old. It stays through death and milk; a cleansed empty syringe used on yourself ends it."),
                        Component.literal("Infused with the Milkable gene, use an empty bucket in the air to fill it with milk."))));
        // The empty gene tube entry has two lines: what the tube is for and its crafting yield.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "empty_gene_tube"),
                () -> List.of(new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get())),
                List.of(
                        Component.literal("Holds one gene. The Gene Separator splits a syringe sample into one filled tube per gene."),
                        Component.literal("Crafted 8 at a time from a copper ingot over glass."))));
        // The stack is built in the supplier, so the GENETIC_RESEARCH holder is read only when the
        // viewer asks.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "genetic_research"),
                () -> List.of(new ItemStack(HumanGeneticist.GENETIC_RESEARCH.get())),
                List.of(
                        Component.literal("Printed by the Gene Analyzer from your discoveries: one paper and one black dye."),
                        Component.literal("Using it teaches its genes and species to whoever reads it. It is used up."))));
        // The station entry's figures (8 blocks, 5 seconds, +35% integrity) are text only and are
        // not read from the station or the syringe code.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "geneticist_station"),
                () -> List.of(new ItemStack(HumanGeneticist.GENETICIST_STATION.get())),
                List.of(
                        Component.literal("The Geneticist colonist's job site. A colonist within 8 blocks of a free station takes the job."),
                        Component.literal("Use it to cleanse a syringe: a syringe and a cleanser in, a cleansed syringe out after 5 seconds."),
                        Component.literal("A cleansed syringe adds +35% integrity when injected (never past full). An empty one becomes a pure cleansing shot."),
                        Component.literal("One cleanse per syringe. No power needed."))));
        // This describes the filled tube. The stacking limit and the ??? display it mentions are
        // stated here as text, not enforced by this class.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_tube"),
                () -> List.of(new ItemStack(HumanGeneTubes.GENE_TUBE.get())),
                List.of(
                        Component.literal("One gene with all of its doses, from one donor. Made by the Gene Separator."),
                        Component.literal("Tubes with the same gene, value and donor stack to 16."),
                        Component.literal("Concentrate doses in the Recombinator; splice up to 5 genes into a syringe with the Splicer."),
                        Component.literal("Genes you haven't discovered show as ???."))));
        // The cleanser entry repeats the +35% cleanse figure from the station entry, so both must
        // change together.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "cleanser"),
                () -> List.of(new ItemStack(HumanGeneticist.CLEANSER.get())),
                List.of(
                        Component.literal("Crafted from an empty gene tube and a diamond. Geneticists sell it too."),
                        Component.literal("Put it with a syringe in a Geneticist Station: 5 seconds later the syringe comes out cleansed."),
                        Component.literal("A cleansed syringe adds +35% integrity when injected - enough to cover even a 5-gene splice."),
                        Component.literal("An empty syringe becomes a pure cleansing shot. One cleanse per syringe."))));
        // Binds the Gene Storage menu type to GeneStorageScreen's constructor; this is registered
        // separately from its renderers above.
        HumanClient.MOD.registries().registerMenuScreen(HumanGeneStorage.MENU, GeneStorageScreen::new);
        // The storage entry lists the three edition stacks in the same BARE, WY, USCM order used
        // for the item renderers.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_storage"),
                () -> List.of(
                        new ItemStack(HumanGeneStorage.GENE_STORAGE_ITEM.get()),
                        new ItemStack(HumanGeneStorage.WY_GENE_STORAGE_ITEM.get()),
                        new ItemStack(HumanGeneStorage.USCM_GENE_STORAGE_ITEM.get())),
                List.of(
                        Component.literal("A 2x2, 2-tall cryo rack holding 90 filled gene tubes. Needs power at the back; no power, no opening."),
                        Component.literal("Right-click with a tube to store it, or open it to browse, search, sort and take tubes."),
                        Component.literal("Machines on the same power grid store into it nearest first, and can draw from it."),
                        Component.literal("ISOLATED hides it from other machines. Breaking it drops what is inside."))));
        // The analyzer entry ends initialize. Its text covers scanning, browsing and printing, and
        // the 12-second scan time is a literal, not a value from the analyzer.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "gene_analyzer"),
                () -> List.of(
                        new ItemStack(HumanGeneAnalyzer.GENE_ANALYZER_ITEM.get()),
                        new ItemStack(HumanGeneAnalyzer.WY_GENE_ANALYZER_ITEM.get()),
                        new ItemStack(HumanGeneAnalyzer.USCM_GENE_ANALYZER_ITEM.get())),
                List.of(
                        Component.literal("A 3-wide, 2-tall scanning bench. Needs power at the back; it only draws power while scanning."),
                        Component.literal("Open it and put a filled syringe in the tray. The scan takes 12 seconds and adds the sample's genes and donor to your own database."),
                        Component.literal("Browse genes, species and mutations you know: caps, donors by tier, where they spawn, what each gene helps unlock."),
                        Component.literal("PRINT shares discoveries: tick entries, add paper and black dye, and print a Genetic Research for someone else to read."))));
    }
}
