/*
 * Builds the mod's block tag files during Fabric data generation. The base provider waits for the
 * registry lookup future and then calls addTags, which runs a fixed list of private helpers. Each
 * helper fetches builders with getOrCreateTagBuilder and adds block entries or references to other
 * tags by id. Builders are shared state: asking again for the same tag key returns the builder
 * already in use, so MINEABLE_WITH_PICKAXE and CLIMBABLE each gather entries from several helpers
 * into one file. Material tags such as STEEL or INDUSTRIAL_GLASS are filled by hand or from colour
 * maps, then referenced by tool, vibration, common and compatibility tags, while vanilla shape
 * tags are filled by testing the class of each block the mod registers.
 */
package com.sytenia.fabric.data.tag;

import com.blib.api.common.tag.v1.CommonBlockTags;
import com.sytenia.Human;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.HumanMetalFixtures;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanSigns;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanCompositeBlocks;
import com.sytenia.common.registry.init.block.HumanFerroaluminumBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialConcreteBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialGlassBlocks;
import com.sytenia.common.registry.init.block.HumanPaddingBlocks;
import com.sytenia.common.registry.init.block.HumanPlasticBlocks;
import com.sytenia.common.registry.init.block.HumanSteelBlocks;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;
import com.sytenia.common.registry.init.block.HumanUscmBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;
import com.sytenia.common.registry.tag.HumanBlockTags;
import com.sytenia.compatibility.HumanCommonBlockTags;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;

/**
 * The class declares no fields. All tag contents live in builders kept by the FabricTagProvider
 * base class, which is why several helpers can add to the same tag without passing anything
 * between them.
 */
public class HumanBlockTagProvider extends FabricTagProvider.BlockTagProvider {

    /**
     * The future carries the registry lookup that the base provider waits on before it calls
     * addTags. It is passed through unchanged.
     */
    public HumanBlockTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> completableFuture) {
        super(output, completableFuture);
    }

    /**
     * The helper order only sets the order of entries inside a shared file. addTag stores a
     * reference by id, not the referenced tag's contents, so a helper may point at
     * INDUSTRIAL_GLASS or STEEL before or after the helper that fills it runs. Each .get() on a
     * holder in the helpers needs that holder to resolve to a block by the time this method runs.
     */
    @Override
    protected void addTags(HolderLookup.Provider wrapperLookup) {

        this.addConcreteBlocks();
        this.addFerroaluminumBlocks();
        this.addIndustrialConcreteBlocks();
        // These two helpers fill the full-block and pane glass tags, which
        // addIndustrialGlassBlocks then nests. Together they give one INDUSTRIAL_GLASS tag that
        // covers every glass shape, coloured or not.
        this.addIndustrialGlassFullBlocks();
        this.addIndustrialGlassPaneBlocks();
        this.addIndustrialGlassBlocks();
        this.addPaddingBlocks();
        this.addPlasticBlocks();
        this.addSteelBlocks();
        this.addCompositeBlocks();
        this.addTitaniumBlocks();
        // The climbable and sign helpers also add their blocks to MINEABLE_WITH_PICKAXE. That is
        // the same builder addMineableWithPickaxeBlocks uses, so pickaxe entries come from three
        // places, not one.
        this.addClimbableBlocks();
        this.addSignBlocks();
        this.addMineableWithAxeBlocks();
        this.addMineableWithHoeBlocks();
        this.addMineableWithPickaxeBlocks();
        this.addMineableWithShovelBlocks();
        // The two tier helpers only set the lowest tool tier. Which tool counts as correct comes
        // from the four mineable helpers above.
        this.addNeedsStoneToolBlocks();
        this.addNeedsIronToolBlocks();
        this.addMarineSpawnBlocks();
        this.addRazorWireBlocks();
        this.addRadioactiveBlocks();
        // Adds the vanilla shape tags found from block classes, plus the two vibration tags, which
        // take the whole INDUSTRIAL_GLASS tag.
        this.addAutomatedBlockTags();
        this.addCommonBlockTags();
        // Runs last. It writes tags under other namespaces, built from references to the mod's own
        // material tags.
        this.addCompatibilityBlockTags();
    }

    /**
     * One helper writes two unrelated tags: RAZOR_WIRE, with no entries, and FUSE_DEVICES.
     */
    private void addRazorWireBlocks() {
        // No razor wire block is registered (the first commit has none): the tag is written empty.
        this.getOrCreateTagBuilder(HumanBlockTags.RAZOR_WIRE);
        // The desk terminal and resonator are also listed by hand in NEEDS_IRON_TOOL and
        // MINEABLE_WITH_PICKAXE. Removing or renaming either block means editing all three lists.
        this.getOrCreateTagBuilder(HumanBlockTags.FUSE_DEVICES).add(
                HumanBlocks.DESK_TERMINAL_BLOCK.get(),
                HumanBlocks.RESONATOR_BLOCK.get()
        );
    }

    /**
     * Radioactive blocks come in two tiers. The ore goes only into RADIOACTIVE_BLOCKS, and the
     * three dense blocks go only into HIGHLY_RADIOACTIVE_BLOCKS. No block here is in both, so code
     * that must match any radioactive block has to test both tags.
     */
    private void addRadioactiveBlocks() {
        this.getOrCreateTagBuilder(HumanBlockTags.RADIOACTIVE_BLOCKS).add(CoreBlocks.AUTUNITE_ORE.get());
        this.getOrCreateTagBuilder(HumanBlockTags.HIGHLY_RADIOACTIVE_BLOCKS).add(
                CoreBlocks.AUTUNITE_BLOCK.get(),
                CoreBlocks.URANIUM_BLOCK.get(),
                CoreBlocks.TRINITITE_BLOCK.get()
        );
    }

    private void addMarineSpawnBlocks() {
        // Mixes mod blocks with vanilla Blocks constants; the vanilla ones are already Block
        // instances and need no .get(). Each coloured entry is a Map lookup by DyeColor. If a map
        // has no entry for that colour, Map.get returns null, and the chained .get() throws a
        // NullPointerException that stops the run. The colours used are black panel padding, light
        // gray and gray cut plastic slabs, and black industrial concrete.
        this.getOrCreateTagBuilder(HumanBlockTags.MARINE_SPAWN_BLOCKS).add(
                HumanPaddingBlocks.DYE_COLOR_TO_PANEL_PADDING.get(DyeColor.BLACK).get(),
                HumanPlasticBlocks.DYE_COLOR_TO_CUT_PLASTIC_SLAB.get(DyeColor.LIGHT_GRAY).get(),
                HumanPlasticBlocks.DYE_COLOR_TO_CUT_PLASTIC_SLAB.get(DyeColor.GRAY).get(),
                HumanIndustrialConcreteBlocks.DYE_COLOR_TO_INDUSTRIAL_CONCRETE.get(DyeColor.BLACK).get(),
                Blocks.CYAN_TERRACOTTA,
                Blocks.MOSS_BLOCK,
                HumanFerroaluminumBlocks.FERROALUMINUM_TREAD.get(),
                HumanSteelBlocks.STEEL_TREAD.get(),
                Blocks.GRAVEL,
                HumanSteelBlocks.STEEL_GRATE.get(),
                HumanTitaniumBlocks.TITANIUM_TREAD.get()
        );
    }

    /**
     * Fills the vanilla shape tags by block class instead of by hand. A new button, door, fence,
     * pressure plate, slab, stair, trapdoor or wall that the mod registers lands in the matching
     * tag with no edit here.
     */
    private void addAutomatedBlockTags() {

        // Shape tags, filled from every registered mod block below
        FabricTagProvider.FabricTagBuilder buttonTagProvider = this.getOrCreateTagBuilder(BlockTags.BUTTONS);
        // The builders are fetched once before the walk. The lambda below then captures them as
        // effectively final locals instead of looking up a builder for each block.
        FabricTagProvider.FabricTagBuilder doorTagProvider = this.getOrCreateTagBuilder(BlockTags.DOORS);
        FabricTagProvider.FabricTagBuilder fenceTagProvider = this.getOrCreateTagBuilder(BlockTags.FENCES);
        FabricTagProvider.FabricTagBuilder pressurePlateTagProvider = this.getOrCreateTagBuilder(BlockTags.PRESSURE_PLATES);
        FabricTagProvider.FabricTagBuilder slabTagProvider = this.getOrCreateTagBuilder(BlockTags.SLABS);
        FabricTagProvider.FabricTagBuilder stairsTagProvider = this.getOrCreateTagBuilder(BlockTags.STAIRS);
        FabricTagProvider.FabricTagBuilder trapdoorTagProvider = this.getOrCreateTagBuilder(BlockTags.TRAPDOORS);
        FabricTagProvider.FabricTagBuilder wallTagBuilder = this.getOrCreateTagBuilder(BlockTags.WALLS);

        // INDUSTRIAL_GLASS nests the full-block and pane tags and the coloured shapes, so this one
        // reference puts every glass block into both vibration tags.
        getOrCreateTagBuilder(BlockTags.OCCLUDES_VIBRATION_SIGNALS).addTag(HumanBlockTags.INDUSTRIAL_GLASS);
        getOrCreateTagBuilder(BlockTags.DAMPENS_VIBRATIONS).addTag(HumanBlockTags.INDUSTRIAL_GLASS);

        // Walks every block holder that the mod's registry helper returns for the block registry
        // and resolves each with get(). The tests are separate ifs, not else-if: a block whose
        // class passes several instanceof tests joins every matching tag, and a block that passes
        // none is left out of all eight. For example, a StairBlock subclass enters STAIRS only,
        // and a plain full block enters nothing.
        Human.MOD.registries().getAllHolders(BuiltInRegistries.BLOCK).forEach(deferredHolder -> {
            Block block = deferredHolder.get();
            if (block instanceof ButtonBlock) {
                buttonTagProvider.add(block);
            }
            if (block instanceof DoorBlock) {
                doorTagProvider.add(block);
            }
            if (block instanceof FenceBlock) {
                fenceTagProvider.add(block);
            }
            if (block instanceof PressurePlateBlock) {
                pressurePlateTagProvider.add(block);
            }
            if (block instanceof SlabBlock) {
                slabTagProvider.add(block);
            }
            if (block instanceof StairBlock) {
                stairsTagProvider.add(block);
            }
            if (block instanceof TrapDoorBlock) {
                trapdoorTagProvider.add(block);
            }
            if (block instanceof WallBlock) {
                wallTagBuilder.add(block);
            }
        });
    }

    private void addNeedsIronToolBlocks() {
        // NEEDS_IRON_TOOL only raises the minimum tier. Which tool type counts comes from the
        // MINEABLE tags. The nested material tags bring in every block they hold. For example,
        // STEEL_STAIRS reaches this tag through STEEL without appearing in the list below, and
        // DEEPSLATE_TITANIUM_ORE arrives both through TITANIUM and by name.
        this.getOrCreateTagBuilder(BlockTags.NEEDS_IRON_TOOL)

                // Previously addressed
                .addTag(HumanBlockTags.INDUSTRIAL_CONCRETE)
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS)
                .addTag(HumanBlockTags.COMPOSITE)
                .addTag(HumanBlockTags.STEEL)
                .addTag(HumanBlockTags.TITANIUM)

                // Newly initialized
                .add(
                        // Appliances
                        HumanBlocks.AMMO_CHEST.get(),
                        HumanBlocks.BATTERY.get(),
                        HumanBlocks.CHARGING_HUB.get(),
                        HumanBlocks.MACHINE_BLOCK.get(),

                        // Electric furnaces
                        HumanBlocks.ELECTRIC_FURNACE.get(),
                        HumanBlocks.ELECTRIC_SMOKER.get(),
                        HumanBlocks.ELECTRIC_BLAST_FURNACE.get(),
                        HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE.get(),

                        // Electric machines
                        HumanBlocks.ELECTRIC_GRINDER.get(),
                        HumanBlocks.FUSE_PANEL.get(),
                        HumanBlocks.ELECTRIC_PRESS.get(),
                        HumanBlocks.ELECTRIC_HYDRATOR.get(),
                        HumanBlocks.ELECTRIC_FREEZER.get(),

                        // Distributors
                        HumanDistributor.DISTRIBUTOR.get(),
                        HumanDistributor.WY_DISTRIBUTOR.get(),
                        HumanDistributor.USCM_DISTRIBUTOR.get(),

                        // Electronics
                        HumanBlocks.ELECTRONICS_WORKSTATION.get(),

                        // Key blocks
                        CoreBlocks.DEEPSLATE_TITANIUM_ORE.get(),
                        HumanBlocks.DESK_TERMINAL_BLOCK.get(),
                        HumanBlocks.INDUSTRIAL_FURNACE.get(),

                        // Infinite blocks
                        HumanBlocks.INFINITE_POWER_GENERATOR.get(),
                        HumanCreativeBlocks.CREATIVE_BATTERY.get(),
                        HumanCreativeBlocks.CREATIVE_FLUID_TANK.get(),

                        // Chests
                        HumanBlocks.LEAD_CHEST.get(),

                        HumanBlocks.NUKE_BLOCK.get(),
                        CoreBlocks.RAW_TITANIUM_BLOCK.get(),

                        // Generators
                        HumanBlocks.REDSTONE_GENERATOR.get(),
                        HumanBlocks.RESONATOR_BLOCK.get(),
                        HumanBlocks.SENTRY_TURRET.get(),
                        HumanBlocks.HYDROELECTRIC_GENERATOR.get(),
                        HumanBlocks.SOLAR_PANEL.get(),
                        HumanBlocks.THERMOELECTRIC_GENERATOR.get(),
                        HumanBlocks.AEROKINETIC_GENERATOR.get(),

                        // Radiation blocks
                        CoreBlocks.TRINITITE_BLOCK.get(),
                        CoreBlocks.URANIUM_BLOCK.get()
                );
    }

    private void addNeedsStoneToolBlocks() {
        // Stone tier covers the whole FERROALUMINUM, PADDING and PLASTIC tags, plus a few ores and
        // devices. BLUEPRINT_BLOCK and CABLE are in MINEABLE_WITH_AXE rather than the pickaxe tag,
        // so for them the correct tool becomes a stone-or-better axe.
        this.getOrCreateTagBuilder(BlockTags.NEEDS_STONE_TOOL)

                // Prime blocks
                .addTag(HumanBlockTags.FERROALUMINUM)
                .addTag(HumanBlockTags.PADDING)
                .addTag(HumanBlockTags.PLASTIC)

                // Miscellaneous blocks
                .add(
                        CoreBlocks.BAUXITE_ORE.get(),
                        HumanBlocks.BLUEPRINT_BLOCK.get(),
                        HumanBlocks.CABLE.get(),
                        CoreBlocks.GALENA_ORE.get(),
                        CoreBlocks.RAW_BAUXITE_BLOCK.get()
                );
    }

    private void addMineableWithShovelBlocks() {
        // Only these two blocks are shovel blocks. Neither is in a tier tag, so any shovel counts
        // as the correct tool.
        this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_SHOVEL).add(
                CoreBlocks.ASH_BLOCK.get(),
                CoreBlocks.SILICA_GRAVEL.get()
        );
    }

    /**
     * Fills the pickaxe tag in three parts: optional ids from another namespace, blocks taken from
     * registry collections, and a hand list with nested material tags. All three go into one file
     * because getOrCreateTagBuilder returns the cached builder for the key.
     */
    private void addMineableWithPickaxeBlocks() {

        // Optional entries, skipped when the blocks are absent
        FabricTagProvider.FabricTagBuilder pickaxe = getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_PICKAXE);
        // These ids are literal strings, not holders, so nothing here checks that they exist.
        // addOptional writes each entry with required set to false. If the block is renamed on the
        // other side, the entry simply stops matching instead of failing to load.
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "steel_alternator"));
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "steel_electric_gearbox"));
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "wy_alternator"));
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "wy_electric_gearbox"));
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "uscm_alternator"));
        pickaxe.addOptional(ResourceLocation.fromNamespaceAndPath("avp_human", "uscm_electric_gearbox"));

        // Same builder as pickaxe above; the second local name only groups the following lines.
        FabricTagProvider.FabricTagBuilder storagePickaxe = getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_PICKAXE);
        // Drive bays, fabricators, vaporizers and quarry parts
        storagePickaxe.add(HumanFabrication.DRIVE_BAY.get());
        storagePickaxe.add(HumanFabrication.WY_DRIVE_BAY.get());
        storagePickaxe.add(HumanFabrication.USCM_DRIVE_BAY.get());
        storagePickaxe.add(HumanFabrication.FABRICATOR.get());
        storagePickaxe.add(HumanFabrication.WY_FABRICATOR.get());
        storagePickaxe.add(HumanFabrication.USCM_FABRICATOR.get());
        storagePickaxe.add(HumanVaporizer.VAPORIZER.get());
        storagePickaxe.add(HumanVaporizer.WY_VAPORIZER.get());
        storagePickaxe.add(HumanVaporizer.USCM_VAPORIZER.get());
        // The vaporizer top is its own block, not part of the vaporizer block, so without this
        // entry it would not be pickaxe-mineable.
        storagePickaxe.add(HumanVaporizer.VAPORIZER_TOP.get());
        storagePickaxe.add(HumanQuarry.QUARRY_TERMINAL.get());
        storagePickaxe.add(HumanQuarry.WY_QUARRY_TERMINAL.get());
        storagePickaxe.add(HumanQuarry.USCM_QUARRY_TERMINAL.get());
        // Only the quarry frame is added here; the terminals above are the other quarry blocks in
        // this list.
        storagePickaxe.add(HumanQuarry.QUARRY_FRAME.get());

        // Every crate type in BLOCK_BY_TYPE is included, as are every USCM and WY block in ALL and
        // their slab/stairs/wall SHAPES, and every plastic facade shape. A block added to those
        // collections is tagged here without an edit.
        HumanCrates.BLOCK_BY_TYPE.values().forEach(crate -> storagePickaxe.add(crate.get()));
        // ALL and SHAPES are walked separately, so a block held in both collections is added to
        // the builder twice.
        HumanUscmBlocks.ALL.forEach(block -> storagePickaxe.add(block.get()));
        HumanWyBlocks.ALL.forEach(block -> storagePickaxe.add(block.get()));
        // Each SHAPES element exposes its holder through block(), which needs one more get() to
        // reach the Block.
        HumanUscmBlocks.SHAPES.forEach(shape -> storagePickaxe.add(shape.block().get()));
        HumanWyBlocks.SHAPES.forEach(shape -> storagePickaxe.add(shape.block().get()));
        // blockList() is read once at generation time. Facades added to it later join the tag on
        // the next run with no edit here.
        HumanFacades.blockList().forEach(block -> storagePickaxe.add(block.get()));

        // Third pickaxe section. The nested material tags cover every material block at once.
        // CONCRETE is referenced even though it has no entries, which works because
        // addConcreteBlocks still creates that tag.
        this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_PICKAXE)

                // Previously addressed
                .addTag(HumanBlockTags.CONCRETE)
                .addTag(HumanBlockTags.FERROALUMINUM)
                .addTag(HumanBlockTags.INDUSTRIAL_CONCRETE)
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS)
                .addTag(HumanBlockTags.PADDING)
                .addTag(HumanBlockTags.PLASTIC)
                .addTag(HumanBlockTags.COMPOSITE)
                .addTag(HumanBlockTags.STEEL)
                .addTag(HumanBlockTags.TITANIUM)

                // Add newly initialized
                .add(

                        // Raw resource blocks
                        CoreBlocks.ALUMINUM_BLOCK.get(),
                        HumanBlocks.AMMO_CHEST.get(),
                        CoreBlocks.AUTUNITE_BLOCK.get(),
                        CoreBlocks.AUTUNITE_ORE.get(),
                        CoreBlocks.BAUXITE_ORE.get(),
                        CoreBlocks.BRASS_BLOCK.get(),
                        CoreBlocks.DEEPSLATE_TITANIUM_ORE.get(),
                        CoreBlocks.DEEPSLATE_ZINC_ORE.get(),
                        HumanBlocks.DESK_TERMINAL_BLOCK.get(),
                        CoreBlocks.GALENA_ORE.get(),
                        HumanBlocks.INDUSTRIAL_FURNACE.get(),
                        HumanBlocks.INFINITE_POWER_GENERATOR.get(),
                        HumanCreativeBlocks.CREATIVE_BATTERY.get(),
                        HumanCreativeBlocks.CREATIVE_FLUID_TANK.get(),
                        CoreBlocks.LEAD_BLOCK.get(),
                        HumanBlocks.LEAD_CHEST.get(),
                        CoreBlocks.LITHIUM_BLOCK.get(),
                        CoreBlocks.LITHIUM_ORE.get(),
                        CoreBlocks.MONAZITE_ORE.get(),

                        // Appliances
                        HumanBlocks.BATTERY.get(),
                        HumanBlocks.CHARGING_HUB.get(),
                        HumanBlocks.MACHINE_BLOCK.get(),

                        // Electric furnaces
                        HumanBlocks.ELECTRIC_FURNACE.get(),
                        HumanBlocks.ELECTRIC_SMOKER.get(),
                        HumanBlocks.ELECTRIC_BLAST_FURNACE.get(),
                        HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE.get(),

                        // Electric machines
                        HumanBlocks.ELECTRIC_GRINDER.get(),
                        HumanBlocks.FUSE_PANEL.get(),
                        HumanUraniumProcessor.URANIUM_PROCESSOR.get(),
                        HumanUraniumProcessor.WY_URANIUM_PROCESSOR.get(),
                        HumanUraniumProcessor.USCM_URANIUM_PROCESSOR.get(),

                        // Fluids
                        HumanBlocks.FLUID_PIPE.get(),
                        HumanBlocks.ITEM_PIPE.get(),
                        HumanBlocks.CANISTER_BLOCK.get(),
                        HumanBlocks.STEEL_FLUID_TANK.get(),
                        HumanBlocks.FERROALUMINUM_FLUID_TANK.get(),
                        HumanBlocks.ALUMINUM_FLUID_TANK.get(),
                        HumanBlocks.TITANIUM_FLUID_TANK.get(),
                        HumanBlocks.WY_FLUID_TANK.get(),
                        HumanBlocks.USCM_FLUID_TANK.get(),
                        HumanBlocks.ELECTRIC_PRESS.get(),
                        HumanBlocks.ELECTRIC_HYDRATOR.get(),
                        HumanBlocks.ELECTRIC_FREEZER.get(),

                        // Distributors
                        HumanDistributor.DISTRIBUTOR.get(),
                        HumanDistributor.WY_DISTRIBUTOR.get(),
                        HumanDistributor.USCM_DISTRIBUTOR.get(),

                        // Electronics
                        HumanBlocks.ELECTRONICS_WORKSTATION.get(),
                        HumanGeologist.TABLE.get(),
                        HumanMachinist.WORKBENCH.get(),

                        // Generators
                        HumanBlocks.HYDROELECTRIC_GENERATOR.get(),
                        HumanBlocks.SOLAR_PANEL.get(),
                        HumanBlocks.THERMOELECTRIC_GENERATOR.get(),
                        HumanBlocks.AEROKINETIC_GENERATOR.get(),

                        // Misc blocks
                        HumanBlocks.NUKE_BLOCK.get(),
                        HumanAquarium.AQUARIUM_TANK.get(),
                        CoreBlocks.LATEX_CAULDRON.get(),

                        // Rough material blocks
                        CoreBlocks.RAW_BAUXITE_BLOCK.get(),
                        CoreBlocks.RAW_GALENA_BLOCK.get(),
                        CoreBlocks.RAW_MONAZITE_BLOCK.get(),
                        CoreBlocks.RAW_ZINC_BLOCK.get(),

                        // Redstone generator
                        HumanBlocks.REDSTONE_GENERATOR.get(),
                        HumanBlocks.RESONATOR_BLOCK.get(),
                        HumanBlocks.SENTRY_TURRET.get(),

                        // Raw resource blocks
                        CoreBlocks.SILICON_BLOCK.get(),

                        // Radiation blocks
                        CoreBlocks.TRINITITE_BLOCK.get(),
                        CoreBlocks.URANIUM_BLOCK.get(),
                        CoreBlocks.ZINC_BLOCK.get(),
                        CoreBlocks.ZINC_ORE.get(),

                        // Cryotubes
                        HumanBlocks.CRYOCONDUIT.get(),
                        HumanBlocks.CRYOTANK.get(),
                        HumanBlocks.CRYOTUBE_CONTROLLER.get(),
                        HumanBlocks.STEEL_CRYOTUBE_CONTROLLER.get(),
                        HumanBlocks.WY_CRYOTUBE_CONTROLLER.get(),
                        HumanBlocks.USCM_CRYOTUBE_CONTROLLER.get()
                );
    }

    // Blocks mineable with an axe
    private void addMineableWithAxeBlocks() {
        // Both axe blocks are also in NEEDS_STONE_TOOL, so a wooden axe is below their tier.
        this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_AXE).add(
                HumanBlocks.BLUEPRINT_BLOCK.get(),
                HumanBlocks.CABLE.get()
        );
    }

    // Blocks mineable with a hoe
    private void addMineableWithHoeBlocks() {
        // The mod's kelp block is the only hoe entry and has no tier tag, so any hoe counts.
        this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_HOE).add(
                CoreBlocks.KELP_BLOCK.get()
        );
    }

    /**
     * Each SignSet yields four sign blocks, one for each placement tag, plus a list of holders
     * that all go to the pickaxe tag. Vanilla data nests the standing and wall tags into SIGNS and
     * both hanging tags into ALL_HANGING_SIGNS, so these four entries also cover those broader
     * tags.
     */
    private void addSignBlocks() {

        // Resolve new tag groups
        FabricTagProvider.FabricTagBuilder standing = this.getOrCreateTagBuilder(BlockTags.STANDING_SIGNS);
        FabricTagProvider.FabricTagBuilder wall = this.getOrCreateTagBuilder(BlockTags.WALL_SIGNS);
        FabricTagProvider.FabricTagBuilder ceiling = this.getOrCreateTagBuilder(BlockTags.CEILING_HANGING_SIGNS);
        FabricTagProvider.FabricTagBuilder wallHanging = this.getOrCreateTagBuilder(BlockTags.WALL_HANGING_SIGNS);
        // Same cached builder as in addMineableWithPickaxeBlocks, so sign blocks end up in the one
        // pickaxe file.
        FabricTagProvider.FabricTagBuilder pickaxe = this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_PICKAXE);

        // Iterate for each sign tree
        for (HumanSigns.SignSet set : HumanSigns.all())  {
            standing.add(set.sign().get());
            wall.add(set.wallSign().get());
            ceiling.add(set.hangingSign().get());
            wallHanging.add(set.wallHangingSign().get());
            // blocks() decides which of the set's holders become pickaxe-mineable. The four signs
            // added above join the pickaxe tag only if they are among its holders.
            set.blocks().forEach(block -> pickaxe.add(block.get()));
        }
    }

    /**
     * Ladders go into CLIMBABLE and the pickaxe tag. Chains go into the pickaxe tag and the shared
     * chains tag. Chain fences from the material classes are made climbable in a second CLIMBABLE
     * call, which reuses the same builder.
     */
    private void addClimbableBlocks() {

        // Ladders
        this.getOrCreateTagBuilder(BlockTags.CLIMBABLE).add(
                HumanMetalFixtures.STEEL_LADDER.get(),
                HumanMetalFixtures.TITANIUM_LADDER.get(),
                HumanMetalFixtures.FERROALUMINUM_LADDER.get(),
                HumanMetalFixtures.ALUMINUM_LADDER.get(),
                HumanMetalFixtures.COMPOSITE_LADDER.get()
        );

        // Metal fixtures
        this.getOrCreateTagBuilder(BlockTags.MINEABLE_WITH_PICKAXE).add(
                HumanMetalFixtures.STEEL_CHAIN.get(),
                HumanMetalFixtures.TITANIUM_CHAIN.get(),
                HumanMetalFixtures.FERROALUMINUM_CHAIN.get(),
                HumanMetalFixtures.ALUMINUM_CHAIN.get(),
                HumanMetalFixtures.COMPOSITE_CHAIN.get(),
                HumanMetalFixtures.STEEL_LADDER.get(),
                HumanMetalFixtures.TITANIUM_LADDER.get(),
                HumanMetalFixtures.FERROALUMINUM_LADDER.get(),
                HumanMetalFixtures.ALUMINUM_LADDER.get(),
                HumanMetalFixtures.COMPOSITE_LADDER.get(),
                HumanMetalFixtures.TITANIUM_BARS.get(),
                HumanMetalFixtures.FERROALUMINUM_BARS.get(),
                HumanMetalFixtures.ALUMINUM_BARS.get(),
                HumanMetalFixtures.COMPOSITE_BARS.get()
        );

        // The key is built from a raw namespace and path instead of a constant, in the same way
        // foreignBlockTag does it. setReplace(false) makes the file add these five chains to the
        // entries other sources give the same tag, instead of replacing them.
        this.getOrCreateTagBuilder(TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "chains"))).setReplace(false)
                .add(
                        HumanMetalFixtures.STEEL_CHAIN.get(),
                        HumanMetalFixtures.TITANIUM_CHAIN.get(),
                        HumanMetalFixtures.FERROALUMINUM_CHAIN.get(),
                        HumanMetalFixtures.ALUMINUM_CHAIN.get(),
                        HumanMetalFixtures.COMPOSITE_CHAIN.get()
                );

        // Chain fences
        this.getOrCreateTagBuilder(BlockTags.CLIMBABLE).add(
                HumanFerroaluminumBlocks.FERROALUMINUM_CHAIN_FENCE.get(),
                HumanSteelBlocks.STEEL_CHAIN_FENCE.get(),
                HumanCompositeBlocks.COMPOSITE_CHAIN_FENCE.get(),
                HumanTitaniumBlocks.TITANIUM_CHAIN_FENCE.get()
        );
    }

    private void addTitaniumBlocks() {
        // The list mixes material blocks with the ore and raw block from CoreBlocks. Through
        // TITANIUM, these two also reach NEEDS_IRON_TOOL and the pickaxe tag, where they are
        // listed by hand as well.
        this.getOrCreateTagBuilder(HumanBlockTags.TITANIUM).add(

                HumanTitaniumBlocks.CHISELED_TITANIUM.get(),
                HumanTitaniumBlocks.CUT_TITANIUM.get(),
                HumanTitaniumBlocks.CUT_TITANIUM_SLAB.get(),
                HumanTitaniumBlocks.CUT_TITANIUM_STAIRS.get(),
                CoreBlocks.DEEPSLATE_TITANIUM_ORE.get(),
                CoreBlocks.RAW_TITANIUM_BLOCK.get(),
                HumanTitaniumBlocks.TITANIUM_BLOCK.get(),
                HumanTitaniumBlocks.TITANIUM_BUTTON.get(),
                HumanTitaniumBlocks.TITANIUM_CHAIN_FENCE.get(),
                HumanTitaniumBlocks.TITANIUM_COLUMN.get(),
                HumanTitaniumBlocks.TITANIUM_DOOR.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_GRATE.get(),
                HumanTitaniumBlocks.TITANIUM_GRATE_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_GRATE_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_PLATING.get(),
                HumanTitaniumBlocks.TITANIUM_PLATING_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_PLATING_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_PRESSURE_PLATE.get(),
                HumanTitaniumBlocks.TITANIUM_SIDING.get(),
                HumanTitaniumBlocks.TITANIUM_SIDING_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_SIDING_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_STANDING.get(),
                HumanTitaniumBlocks.TITANIUM_STANDING_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_STANDING_STAIRS.get(),
                HumanTitaniumBlocks.TITANIUM_TRAP_DOOR.get(),
                HumanTitaniumBlocks.TITANIUM_TREAD.get(),
                HumanTitaniumBlocks.TITANIUM_TREAD_SLAB.get(),
                HumanTitaniumBlocks.TITANIUM_TREAD_STAIRS.get()
        );
    }

    private void addSteelBlocks() {
        // STEEL is nested whole by NEEDS_IRON_TOOL and the pickaxe tag. Any shape added here gets
        // its tool and tier with no other edit.
        this.getOrCreateTagBuilder(HumanBlockTags.STEEL).add(
                HumanSteelBlocks.CHISELED_STEEL.get(),
                HumanSteelBlocks.CUT_STEEL.get(),
                HumanSteelBlocks.CUT_STEEL_SLAB.get(),
                HumanSteelBlocks.CUT_STEEL_STAIRS.get(),
                HumanSteelBlocks.STEEL_BARS.get(),
                HumanSteelBlocks.STEEL_BLOCK.get(),
                HumanSteelBlocks.STEEL_BUTTON.get(),
                HumanSteelBlocks.STEEL_CHAIN_FENCE.get(),
                HumanSteelBlocks.STEEL_COLUMN.get(),
                HumanSteelBlocks.STEEL_DOOR.get(),
                HumanSteelBlocks.STEEL_FASTENED_SIDING.get(),
                HumanSteelBlocks.STEEL_FASTENED_SIDING_SLAB.get(),
                HumanSteelBlocks.STEEL_FASTENED_SIDING_STAIRS.get(),
                HumanSteelBlocks.STEEL_FASTENED_STANDING.get(),
                HumanSteelBlocks.STEEL_FASTENED_STANDING_SLAB.get(),
                HumanSteelBlocks.STEEL_FASTENED_STANDING_STAIRS.get(),
                HumanSteelBlocks.STEEL_GRATE.get(),
                HumanSteelBlocks.STEEL_GRATE_SLAB.get(),
                HumanSteelBlocks.STEEL_GRATE_STAIRS.get(),
                HumanSteelBlocks.STEEL_PLATING.get(),
                HumanSteelBlocks.STEEL_PLATING_SLAB.get(),
                HumanSteelBlocks.STEEL_PLATING_STAIRS.get(),
                HumanSteelBlocks.STEEL_PRESSURE_PLATE.get(),
                HumanSteelBlocks.STEEL_SIDING.get(),
                HumanSteelBlocks.STEEL_SIDING_SLAB.get(),
                HumanSteelBlocks.STEEL_SIDING_STAIRS.get(),
                HumanSteelBlocks.STEEL_SLAB.get(),
                HumanSteelBlocks.STEEL_STAIRS.get(),
                HumanSteelBlocks.STEEL_STANDING.get(),
                HumanSteelBlocks.STEEL_STANDING_SLAB.get(),
                HumanSteelBlocks.STEEL_STANDING_STAIRS.get(),
                HumanSteelBlocks.STEEL_TRAP_DOOR.get(),
                HumanSteelBlocks.STEEL_TREAD.get(),
                HumanSteelBlocks.STEEL_TREAD_SLAB.get(),
                HumanSteelBlocks.STEEL_TREAD_STAIRS.get()
        );
    }

    private void addCompositeBlocks() {
        // COMPOSITE is nested by NEEDS_IRON_TOOL, the pickaxe tag, the acid-resistant tag in
        // another namespace, and ACID_RESISTANT_3X. A block added here reaches all four.
        this.getOrCreateTagBuilder(HumanBlockTags.COMPOSITE).add(
                HumanCompositeBlocks.CHISELED_COMPOSITE.get(),
                HumanCompositeBlocks.CUT_COMPOSITE.get(),
                HumanCompositeBlocks.CUT_COMPOSITE_SLAB.get(),
                HumanCompositeBlocks.CUT_COMPOSITE_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_BLOCK.get(),
                HumanCompositeBlocks.COMPOSITE_BUTTON.get(),
                HumanCompositeBlocks.COMPOSITE_CHAIN_FENCE.get(),
                HumanCompositeBlocks.COMPOSITE_COLUMN.get(),
                HumanCompositeBlocks.COMPOSITE_DOOR.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_GRATE.get(),
                HumanCompositeBlocks.COMPOSITE_GRATE_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_GRATE_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_PLATING.get(),
                HumanCompositeBlocks.COMPOSITE_PLATING_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_PLATING_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_PRESSURE_PLATE.get(),
                HumanCompositeBlocks.COMPOSITE_SIDING.get(),
                HumanCompositeBlocks.COMPOSITE_SIDING_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_SIDING_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_STANDING.get(),
                HumanCompositeBlocks.COMPOSITE_STANDING_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_STANDING_STAIRS.get(),
                HumanCompositeBlocks.COMPOSITE_TRAP_DOOR.get(),
                HumanCompositeBlocks.COMPOSITE_TREAD.get(),
                HumanCompositeBlocks.COMPOSITE_TREAD_SLAB.get(),
                HumanCompositeBlocks.COMPOSITE_TREAD_STAIRS.get()
        );
    }

    private void addPlasticBlocks() {
        FabricTagProvider.FabricTagBuilder plasticTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.PLASTIC);
        // Every element of the stream from TagProviderUtil is passed straight to add. PLASTIC is
        // then nested by NEEDS_STONE_TOOL, the pickaxe tag and all three compatibility tags in
        // other namespaces.
        TagProviderUtil.getPlasticBlockStream().forEach(plasticTagBuilder::add);
    }

    private void addPaddingBlocks() {
        FabricTagProvider.FabricTagBuilder paddingTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.PADDING);
        // Twelve colour maps, one per padding shape, are flattened: each map to its values, each
        // collection to a stream, and each holder resolved with get(). If every map covered all 16
        // dye colours, that would be 12 × 16 = 192 entries. A colour missing from a map only adds
        // nothing here, unlike the direct lookups in addMarineSpawnBlocks.
        Stream.of(
                        HumanPaddingBlocks.DYE_COLOR_TO_PADDING,
                        HumanPaddingBlocks.DYE_COLOR_TO_PADDING_SLAB,
                        HumanPaddingBlocks.DYE_COLOR_TO_PADDING_STAIRS,
                        HumanPaddingBlocks.DYE_COLOR_TO_PANEL_PADDING,
                        HumanPaddingBlocks.DYE_COLOR_TO_PANEL_PADDING_SLAB,
                        HumanPaddingBlocks.DYE_COLOR_TO_PANEL_PADDING_STAIRS,
                        HumanPaddingBlocks.DYE_COLOR_TO_PIPE_PADDING,
                        HumanPaddingBlocks.DYE_COLOR_TO_PIPE_PADDING_SLAB,
                        HumanPaddingBlocks.DYE_COLOR_TO_PIPE_PADDING_STAIRS,
                        HumanPaddingBlocks.DYE_COLOR_TO_TILE_PADDING,
                        HumanPaddingBlocks.DYE_COLOR_TO_TILE_PADDING_SLAB,
                        HumanPaddingBlocks.DYE_COLOR_TO_TILE_PADDING_STAIRS
                )

                .map(Map::values)
                .flatMap(Collection::stream)
                .map(Supplier::get)
                .forEach(paddingTagBuilder::add);
    }

    private void addIndustrialGlassBlocks() {
        // The chain returns the same builder, which is kept in the local so the coloured shapes
        // below go into the same tag. Coloured full blocks and panes are not added directly. For
        // example, a red pane reaches INDUSTRIAL_GLASS through INDUSTRIAL_GLASS_PANE.
        FabricTagProvider.FabricTagBuilder industrialGlassTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.INDUSTRIAL_GLASS)

                // Generic keys
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS_BLOCK)
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS_PANE)
                .add(
                        HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_DOOR.get(),
                        HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_SLAB.get(),
                        HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_STAIRS.get(),
                        HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_TRAP_DOOR.get(),
                        HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_WALL.get()
                );

        // Add colored options
        Stream.of(HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_STAIRS, HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_SLAB, HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_DOOR, HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_TRAP_DOOR, HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_WALL)
                .flatMap(map -> map.values().stream())
                .map(Supplier::get)
                .forEach(industrialGlassTagBuilder::add);
    }

    private void addIndustrialGlassPaneBlocks() {
        // Holds the uncoloured pane plus one pane for each entry in the colour map, so its size is
        // one more than that map's size.
        FabricTagProvider.FabricTagBuilder industrialGlassPaneTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.INDUSTRIAL_GLASS_PANE)

                // Add generic key
                .add(HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_PANE.get());

        // Add colored options
        HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS_PANE.values().stream()
                .map(Supplier::get)
                .forEach(industrialGlassPaneTagBuilder::add);
    }

    private void addIndustrialGlassFullBlocks() {
        // Holds the uncoloured full glass block plus one block for each entry in the colour map.
        // It is nested into INDUSTRIAL_GLASS rather than referenced by tool tags directly.
        FabricTagProvider.FabricTagBuilder industrialGlassBlockTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.INDUSTRIAL_GLASS_BLOCK)

                // Add generic key
                .add(HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS.get());

        // Add colored options
        HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS.values().stream()
                .map(Supplier::get)
                .forEach(industrialGlassBlockTagBuilder::add);
    }

    private void addIndustrialConcreteBlocks() {
        FabricTagProvider.FabricTagBuilder industrialConcreteTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.INDUSTRIAL_CONCRETE);
        // Four colour maps (full block, slab, stairs, wall) are flattened in the same way as the
        // padding maps. With all 16 colours in each map, that gives 4 × 16 = 64 blocks. This tag
        // feeds NEEDS_IRON_TOOL, the pickaxe tag and the xenomorph_immune compatibility tag.
        Stream.of(
                        HumanIndustrialConcreteBlocks.DYE_COLOR_TO_INDUSTRIAL_CONCRETE,
                        HumanIndustrialConcreteBlocks.DYE_COLOR_TO_INDUSTRIAL_CONCRETE_SLAB,
                        HumanIndustrialConcreteBlocks.DYE_COLOR_TO_INDUSTRIAL_CONCRETE_STAIRS,
                        HumanIndustrialConcreteBlocks.DYE_COLOR_TO_INDUSTRIAL_CONCRETE_WALL
                ).map(Map::values)
                .flatMap(Collection::stream)
                .map(Supplier::get)
                .forEach(industrialConcreteTagBuilder::add);
    }

    private void addFerroaluminumBlocks() {
        // FERROALUMINUM is nested by NEEDS_STONE_TOOL, not the iron tier, and by the pickaxe tag.
        // Its blocks need only a stone pickaxe.
        this.getOrCreateTagBuilder(HumanBlockTags.FERROALUMINUM).add(
                HumanFerroaluminumBlocks.CHISELED_FERROALUMINUM.get(),
                HumanFerroaluminumBlocks.CUT_FERROALUMINUM.get(),
                HumanFerroaluminumBlocks.CUT_FERROALUMINUM_SLAB.get(),
                HumanFerroaluminumBlocks.CUT_FERROALUMINUM_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_BLOCK.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_BUTTON.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_CHAIN_FENCE.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_COLUMN.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_DOOR.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_SIDING.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_SIDING_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_SIDING_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_STANDING.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_STANDING_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_FASTENED_STANDING_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_GRATE.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_GRATE_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_GRATE_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_PLATING.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_PLATING_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_PLATING_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_PRESSURE_PLATE.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_SIDING.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_SIDING_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_SIDING_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_STANDING.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_STANDING_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_STANDING_STAIRS.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_TRAP_DOOR.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_TREAD.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_TREAD_SLAB.get(),
                HumanFerroaluminumBlocks.FERROALUMINUM_TREAD_STAIRS.get()
        );
    }

    private void addConcreteBlocks() {
        // Creating the builder is what makes the CONCRETE tag exist at all. The pickaxe tag refers
        // to CONCRETE through addTag, so the reference needs this tag to be generated.
        FabricTagProvider.FabricTagBuilder concreteTagBuilder = this.getOrCreateTagBuilder(HumanBlockTags.CONCRETE);
        // Only slabs and stairs are added. Full concrete blocks are not part of this tag.
        // No concrete slab or stairs blocks are registered (the first commit has none): the tag is written empty.
    }

    private void addCommonBlockTags() {
        // Every common tag in this method calls setReplace(false). The written files then add to
        // the same tags other mods write, instead of overriding them.
        this.getOrCreateTagBuilder(CommonBlockTags.CHESTS).setReplace(false).add(
                HumanBlocks.AMMO_CHEST.get(),
                HumanBlocks.LEAD_CHEST.get()
        );
        // ORES holds only per-metal tags. For example, BAUXITE_ORE is in ORES_BAUXITE, which
        // ORES_ALUMINUM nests, which ORES nests, so the block counts as an ore without being
        // listed here.
        this.getOrCreateTagBuilder(CommonBlockTags.ORES).setReplace(false)
                .addTag(HumanCommonBlockTags.ORES_ALUMINUM)
                .addTag(HumanCommonBlockTags.ORES_AUTUNITE)
                .addTag(HumanCommonBlockTags.ORES_LEAD)
                .addTag(HumanCommonBlockTags.ORES_LITHIUM)
                .addTag(HumanCommonBlockTags.ORES_MONAZITE)
                .addTag(HumanCommonBlockTags.ORES_TITANIUM)
                .addTag(HumanCommonBlockTags.ORES_ZINC);

        // The aluminium ore tag has no blocks of its own, only the bauxite tag, so every bauxite
        // ore also counts as an aluminium ore.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_ALUMINUM).setReplace(false)
                .addTag(HumanCommonBlockTags.ORES_BAUXITE);
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_AUTUNITE).setReplace(false).add(CoreBlocks.AUTUNITE_ORE.get());
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_BAUXITE).setReplace(false).add(CoreBlocks.BAUXITE_ORE.get());
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_GALENA).setReplace(false).add(CoreBlocks.GALENA_ORE.get());
        // In the same way, lead ores come only from the galena tag. ORES_GALENA and ORES_BAUXITE
        // reach ORES only through this nesting.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_LEAD).setReplace(false)
                .addTag(HumanCommonBlockTags.ORES_GALENA);
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_LITHIUM).setReplace(false).add(CoreBlocks.LITHIUM_ORE.get());
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_MONAZITE).setReplace(false).add(CoreBlocks.MONAZITE_ORE.get());
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_TITANIUM).setReplace(false).add(CoreBlocks.DEEPSLATE_TITANIUM_ORE.get());
        // Zinc is the one ore tag with two blocks, added by two chained add calls on the same
        // builder.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.ORES_ZINC).setReplace(false)
                .add(CoreBlocks.ZINC_ORE.get())
                .add(CoreBlocks.DEEPSLATE_ZINC_ORE.get());

        // STORAGE_BLOCKS holds only per-material tags, each filled below with a single block. For
        // example, STEEL_BLOCK reaches it through STORAGE_BLOCKS_STEEL.
        this.getOrCreateTagBuilder(CommonBlockTags.STORAGE_BLOCKS).setReplace(false)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_ALUMINUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_BRASS)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_FERROALUMINUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_LEAD)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_ALUMINUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_LEAD)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_TITANIUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_ZINC)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_STEEL)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_TITANIUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_URANIUM)
                .addTag(HumanCommonBlockTags.STORAGE_BLOCKS_ZINC);

        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_ALUMINUM).setReplace(false).add(
                CoreBlocks.ALUMINUM_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_BRASS).setReplace(false).add(
                CoreBlocks.BRASS_BLOCK.get()
        );
        // FERROALUMINUM_BLOCK also sits in the FERROALUMINUM material tag, so it carries a stone
        // tier and a storage-block role at once.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_FERROALUMINUM).setReplace(false).add(
                HumanFerroaluminumBlocks.FERROALUMINUM_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_LEAD).setReplace(false).add(
                CoreBlocks.LEAD_BLOCK.get()
        );
        // The raw aluminium storage tag takes the raw bauxite block, matching the way the
        // aluminium ore tag nests bauxite.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_ALUMINUM).setReplace(false).add(
                CoreBlocks.RAW_BAUXITE_BLOCK.get()
        );
        // The raw lead storage tag takes the raw galena block, matching the way the lead ore tag
        // nests galena.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_LEAD).setReplace(false).add(
                CoreBlocks.RAW_GALENA_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_TITANIUM).setReplace(false).add(
                CoreBlocks.RAW_TITANIUM_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_RAW_ZINC).setReplace(false).add(
                CoreBlocks.RAW_ZINC_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_STEEL).setReplace(false).add(
                HumanSteelBlocks.STEEL_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_TITANIUM).setReplace(false).add(
                HumanTitaniumBlocks.TITANIUM_BLOCK.get()
        );
        // URANIUM_BLOCK is also in HIGHLY_RADIOACTIVE_BLOCKS and NEEDS_IRON_TOOL, so this tag is
        // one of several that hold it.
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_URANIUM).setReplace(false).add(
                CoreBlocks.URANIUM_BLOCK.get()
        );
        this.getOrCreateTagBuilder(HumanCommonBlockTags.STORAGE_BLOCKS_ZINC).setReplace(false).add(
                CoreBlocks.ZINC_BLOCK.get()
        );
    }

    /**
     * Writes tags under other namespaces, using references to the mod's own material tags, so
     * these files follow any change to those tags. The USCM blocks are added by name in a loop at
     * the end.
     */
    private void addCompatibilityBlockTags() {

        // Acid immune & xenomorph immune tags for AVP (alien)
        this.getOrCreateTagBuilder(foreignBlockTag("avp_alien", "acid_immune"))
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS)
                .addTag(HumanBlockTags.PLASTIC);
        // Differs from acid_immune only by also taking INDUSTRIAL_CONCRETE.
        this.getOrCreateTagBuilder(foreignBlockTag("avp_alien", "xenomorph_immune"))
                .addTag(HumanBlockTags.INDUSTRIAL_CONCRETE)
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS)
                .addTag(HumanBlockTags.PLASTIC);

        // Acid resistant tags for Gigeresque (alien)
        var gigeresqueAcidResistant = this.getOrCreateTagBuilder(foreignBlockTag("gigeresque", "acid_resistant"))
                .addTag(HumanBlockTags.COMPOSITE)
                .addTag(HumanBlockTags.INDUSTRIAL_GLASS)
                .addTag(HumanBlockTags.PLASTIC);

        // The mod's own ACID_RESISTANT_3X starts from COMPOSITE. The loop below adds the USCM
        // blocks to it and to the acid-resistant tag in the other namespace in the same pass.
        var acidResistant3x = this.getOrCreateTagBuilder(HumanBlockTags.ACID_RESISTANT_3X)
                .addTag(HumanBlockTags.COMPOSITE);

        // One walk of ALL fills two builders, calling get() once for each builder on every holder.
        // A holder added to ALL later joins both tags.
        HumanUscmBlocks.ALL.forEach(block -> {
            acidResistant3x.add(block.get());
            gigeresqueAcidResistant.add(block.get());
        });
    }

    /**
     * Builds a block tag key from a namespace and path. ResourceLocation.fromNamespaceAndPath
     * throws for characters that are not allowed in an id, which would stop generation at the call
     * site.
     */
    private static TagKey<Block> foreignBlockTag(String namespace, String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }
}
