/*
 * Registers the item form of the mod's blocks in a separate item registry, one holder per block.
 * Most entries go through blockItem, which wraps a block holder from HumanBlocks or CoreBlocks in
 * a plain BlockItem with default properties. The power-grid entries spell out the same lambda
 * inline. The hydroelectric generator, the two chests and the sentry turret use item classes built
 * from a no-argument constructor. Each block is fetched only inside a supplier, so these fields
 * can initialize before the blocks are built; the blocks must be resolvable by the time those
 * suppliers run. initialize triggers static initialization of every holder and then calls
 * registerAll.
 */
package com.sytenia.common.registry.init.item;

import com.sytenia.common.gameplay.block_item.SentryTurretBlockItem;
import com.sytenia.common.gameplay.block_item.LeadChestBlockItem;
import com.sytenia.common.gameplay.block_item.AmmoChestBlockItem;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.HydroelectricGeneratorBlockItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The items of the blocks in HumanBlocks and CoreBlocks. Each item has its block's path.
 */
public final class HumanBlockItems {

    /**
     * Declared before all holders because static initializers run in textual order, and the
     * holders below call ITEMS.createHolder while this class initializes.
     */
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // --- Power grid and generators ---
    public static final BLibHolder<Item> CABLE = ITEMS.createHolder("cable",
        () -> new BlockItem(HumanBlocks.CABLE.get(), new Item.Properties()));
    /**
     * The power-grid entries write out what blockItem does: HumanBlocks.X.get() runs inside the
     * lambda, so the block holder is read only when the item is built, not while this class loads.
     */
    public static final BLibHolder<Item> BATTERY = ITEMS.createHolder("battery",
        () -> new BlockItem(HumanBlocks.BATTERY.get(), new Item.Properties()));
    public static final BLibHolder<Item> SOLAR_PANEL = ITEMS.createHolder("solar_panel",
        () -> new BlockItem(HumanBlocks.SOLAR_PANEL.get(), new Item.Properties()));
    public static final BLibHolder<Item> AEROKINETIC_GENERATOR = ITEMS.createHolder("aerokinetic_generator",
        () -> new BlockItem(HumanBlocks.AEROKINETIC_GENERATOR.get(), new Item.Properties()));
    /**
     * HydroelectricGeneratorBlockItem::new fits the supplier only as a no-argument constructor, so
     * which block the item places and its properties are chosen inside that class.
     */
    public static final BLibHolder<Item> HYDROELECTRIC_GENERATOR = ITEMS.createHolder("hydroelectric_generator",
        HydroelectricGeneratorBlockItem::new);
    public static final BLibHolder<Item> THERMOELECTRIC_GENERATOR = ITEMS.createHolder("thermoelectric_generator",
        () -> new BlockItem(HumanBlocks.THERMOELECTRIC_GENERATOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> INFINITE_POWER_GENERATOR = ITEMS.createHolder("infinite_power_generator",
        () -> new BlockItem(HumanBlocks.INFINITE_POWER_GENERATOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> REDSTONE_GENERATOR = ITEMS.createHolder("redstone_generator",
        () -> new BlockItem(HumanBlocks.REDSTONE_GENERATOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> CHARGING_HUB = ITEMS.createHolder("charging_hub",
        () -> new BlockItem(HumanBlocks.CHARGING_HUB.get(), new Item.Properties()));
    public static final BLibHolder<Item> FUSE_PANEL = ITEMS.createHolder("fuse_panel",
        () -> new BlockItem(HumanBlocks.FUSE_PANEL.get(), new Item.Properties()));
    /**
     * The item path and the block field differ here (desk_terminal against DESK_TERMINAL_BLOCK).
     * The string given to createHolder is what names the item, not either field name.
     */
    public static final BLibHolder<Item> DESK_TERMINAL = ITEMS.createHolder("desk_terminal",
        () -> new BlockItem(HumanBlocks.DESK_TERMINAL_BLOCK.get(), new Item.Properties()));
    public static final BLibHolder<Item> RESONATOR = ITEMS.createHolder("resonator",
        () -> new BlockItem(HumanBlocks.RESONATOR_BLOCK.get(), new Item.Properties()));


    // --- HumanBlocks ---
    public static final BLibHolder<Item> MACHINE_BLOCK = blockItem("machine_block", HumanBlocks.MACHINE_BLOCK);
    /**
     * The path is nuke, not nuke_block. The registry takes the string argument, so renaming the
     * field leaves the item's id unchanged, while editing the string changes it.
     */
    public static final BLibHolder<Item> NUKE_BLOCK = blockItem("nuke", HumanBlocks.NUKE_BLOCK);

    public static final BLibHolder<Item> INDUSTRIAL_FURNACE = blockItem("industrial_furnace", HumanBlocks.INDUSTRIAL_FURNACE);

    public static final BLibHolder<Item> ELECTRIC_FURNACE = blockItem("electric_furnace", HumanBlocks.ELECTRIC_FURNACE);
    public static final BLibHolder<Item> ELECTRIC_SMOKER = blockItem("electric_smoker", HumanBlocks.ELECTRIC_SMOKER);
    public static final BLibHolder<Item> ELECTRIC_BLAST_FURNACE = blockItem("electric_blast_furnace", HumanBlocks.ELECTRIC_BLAST_FURNACE);
    public static final BLibHolder<Item> ELECTRIC_INDUSTRIAL_FURNACE = blockItem("electric_industrial_furnace", HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE);
    public static final BLibHolder<Item> ELECTRIC_GRINDER = blockItem("electric_grinder", HumanBlocks.ELECTRIC_GRINDER);
    public static final BLibHolder<Item> ELECTRIC_PRESS = blockItem("electric_press", HumanBlocks.ELECTRIC_PRESS);
    public static final BLibHolder<Item> ELECTRIC_HYDRATOR = blockItem("electric_hydrator", HumanBlocks.ELECTRIC_HYDRATOR);
    public static final BLibHolder<Item> ELECTRIC_FREEZER = blockItem("electric_freezer", HumanBlocks.ELECTRIC_FREEZER);

    // --- CoreBlocks ---
    public static final BLibHolder<Item> BAUXITE_ORE = blockItem("bauxite_ore", CoreBlocks.BAUXITE_ORE);
    /**
     * Ore, raw and storage blocks come from CoreBlocks rather than HumanBlocks. blockItem only
     * needs a supplier of a Block, so holders from either class fit.
     */
    public static final BLibHolder<Item> GALENA_ORE = blockItem("galena_ore", CoreBlocks.GALENA_ORE);
    public static final BLibHolder<Item> MONAZITE_ORE = blockItem("monazite_ore", CoreBlocks.MONAZITE_ORE);
    public static final BLibHolder<Item> ZINC_ORE = blockItem("zinc_ore", CoreBlocks.ZINC_ORE);
    public static final BLibHolder<Item> DEEPSLATE_ZINC_ORE = blockItem("deepslate_zinc_ore", CoreBlocks.DEEPSLATE_ZINC_ORE);
    public static final BLibHolder<Item> DEEPSLATE_TITANIUM_ORE = blockItem("deepslate_titanium_ore", CoreBlocks.DEEPSLATE_TITANIUM_ORE);
    public static final BLibHolder<Item> LITHIUM_ORE = blockItem("lithium_ore", CoreBlocks.LITHIUM_ORE);
    public static final BLibHolder<Item> RAW_BAUXITE_BLOCK = blockItem("raw_bauxite_block", CoreBlocks.RAW_BAUXITE_BLOCK);
    public static final BLibHolder<Item> RAW_GALENA_BLOCK = blockItem("raw_galena_block", CoreBlocks.RAW_GALENA_BLOCK);
    public static final BLibHolder<Item> RAW_MONAZITE_BLOCK = blockItem("raw_monazite_block", CoreBlocks.RAW_MONAZITE_BLOCK);
    public static final BLibHolder<Item> RAW_TITANIUM_BLOCK = blockItem("raw_titanium_block", CoreBlocks.RAW_TITANIUM_BLOCK);
    public static final BLibHolder<Item> RAW_ZINC_BLOCK = blockItem("raw_zinc_block", CoreBlocks.RAW_ZINC_BLOCK);
    public static final BLibHolder<Item> ALUMINUM_BLOCK = blockItem("aluminum_block", CoreBlocks.ALUMINUM_BLOCK);
    public static final BLibHolder<Item> BRASS_BLOCK = blockItem("brass_block", CoreBlocks.BRASS_BLOCK);
    public static final BLibHolder<Item> LEAD_BLOCK = blockItem("lead_block", CoreBlocks.LEAD_BLOCK);
    public static final BLibHolder<Item> ZINC_BLOCK = blockItem("zinc_block", CoreBlocks.ZINC_BLOCK);
    public static final BLibHolder<Item> SILICON_BLOCK = blockItem("silicon_block", CoreBlocks.SILICON_BLOCK);
    public static final BLibHolder<Item> LITHIUM_BLOCK = blockItem("lithium_block", CoreBlocks.LITHIUM_BLOCK);
    public static final BLibHolder<Item> ASH_BLOCK = blockItem("ash_block", CoreBlocks.ASH_BLOCK);
    public static final BLibHolder<Item> SILICA_GRAVEL = blockItem("silica_gravel", CoreBlocks.SILICA_GRAVEL);
    public static final BLibHolder<Item> KELP_BLOCK = blockItem("kelp_block", CoreBlocks.KELP_BLOCK);
    public static final BLibHolder<Item> RUBBER_BLOCK = blockItem("rubber_block", CoreBlocks.RUBBER_BLOCK);
    public static final BLibHolder<Item> LATEX_BLOCK = blockItem("latex_block", CoreBlocks.LATEX_BLOCK);
    public static final BLibHolder<Item> AUTUNITE_ORE = blockItem("autunite_ore", CoreBlocks.AUTUNITE_ORE);
    public static final BLibHolder<Item> AUTUNITE_BLOCK = blockItem("autunite_block", CoreBlocks.AUTUNITE_BLOCK);
    public static final BLibHolder<Item> URANIUM_BLOCK = blockItem("uranium_block", CoreBlocks.URANIUM_BLOCK);
    public static final BLibHolder<Item> TRINITITE_BLOCK = blockItem("trinitite_block", CoreBlocks.TRINITITE_BLOCK);
    public static final BLibHolder<Item> LATEX_TAP = blockItem("latex_tap", CoreBlocks.LATEX_TAP);

    /**
     * Only a private constructor exists, so the class is never instantiated and serves only as a
     * holder of static fields.
     */
    private HumanBlockItems() {}

    // --- Cosmetics and decoration: special chests (items keep their contents) ---
    public static final BLibHolder<Item> AMMO_CHEST = ITEMS.createHolder("ammo_chest", AmmoChestBlockItem::new);
    /**
     * AmmoChestBlockItem and LeadChestBlockItem are built with no arguments, so their block and
     * any handling of stored contents are defined in those classes.
     */
    public static final BLibHolder<Item> LEAD_CHEST = ITEMS.createHolder("lead_chest", LeadChestBlockItem::new);

    // --- Pipes, fluid tanks, cryo, sentry turret ---
    public static final BLibHolder<Item> ITEM_PIPE = blockItem("item_pipe", HumanBlocks.ITEM_PIPE);
    /**
     * Pipes, tanks and cryotube parts are plain BlockItems with default properties, so they stack
     * to 64 like ordinary blocks. Only the sentry turret below has its own item class.
     */
    public static final BLibHolder<Item> FLUID_PIPE = blockItem("fluid_pipe", HumanBlocks.FLUID_PIPE);
    public static final BLibHolder<Item> STEEL_FLUID_TANK = blockItem("steel_fluid_tank", HumanBlocks.STEEL_FLUID_TANK);
    public static final BLibHolder<Item> FERROALUMINUM_FLUID_TANK = blockItem("ferroaluminum_fluid_tank", HumanBlocks.FERROALUMINUM_FLUID_TANK);
    public static final BLibHolder<Item> ALUMINUM_FLUID_TANK = blockItem("aluminum_fluid_tank", HumanBlocks.ALUMINUM_FLUID_TANK);
    public static final BLibHolder<Item> TITANIUM_FLUID_TANK = blockItem("titanium_fluid_tank", HumanBlocks.TITANIUM_FLUID_TANK);
    public static final BLibHolder<Item> WY_FLUID_TANK = blockItem("wy_fluid_tank", HumanBlocks.WY_FLUID_TANK);
    public static final BLibHolder<Item> USCM_FLUID_TANK = blockItem("uscm_fluid_tank", HumanBlocks.USCM_FLUID_TANK);
    public static final BLibHolder<Item> CRYOTANK = blockItem("cryotank", HumanBlocks.CRYOTANK);
    public static final BLibHolder<Item> CRYOCONDUIT = blockItem("cryoconduit", HumanBlocks.CRYOCONDUIT);
    public static final BLibHolder<Item> CRYOTUBE_CONTROLLER = blockItem("cryotube_controller", HumanBlocks.CRYOTUBE_CONTROLLER);
    public static final BLibHolder<Item> STEEL_CRYOTUBE_CONTROLLER = blockItem("steel_cryotube_controller", HumanBlocks.STEEL_CRYOTUBE_CONTROLLER);
    public static final BLibHolder<Item> USCM_CRYOTUBE_CONTROLLER = blockItem("uscm_cryotube_controller", HumanBlocks.USCM_CRYOTUBE_CONTROLLER);
    public static final BLibHolder<Item> WY_CRYOTUBE_CONTROLLER = blockItem("wy_cryotube_controller", HumanBlocks.WY_CRYOTUBE_CONTROLLER);
    /**
     * Uses a no-argument constructor like the chests, so SentryTurretBlockItem picks its own block
     * and properties.
     */
    public static final BLibHolder<Item> SENTRY_TURRET = ITEMS.createHolder("sentry_turret", SentryTurretBlockItem::new);

    /**
     * The path blueprint_table differs from the field name BLUEPRINT_BLOCK; the string is the
     * item's path.
     */
    public static final BLibHolder<Item> BLUEPRINT_BLOCK = blockItem("blueprint_table", HumanBlocks.BLUEPRINT_BLOCK);
    public static final BLibHolder<Item> ELECTRONICS_WORKSTATION = blockItem("electronics_workstation", HumanBlocks.ELECTRONICS_WORKSTATION);

    /**
     * Takes the block as a Supplier and calls block.get() only inside the item lambda. That lets
     * it be handed a holder whose block is not built yet while fields initialize, but the block
     * must exist by the time the item supplier runs. Each item made here gets its own fresh
     * default Item.Properties.
     */
    private static BLibHolder<Item> blockItem(String path, Supplier<? extends Block> block) {
        return ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Referencing this static method loads the class, so every holder above is created, in
     * declaration order, before registerAll runs on ITEMS.
     */
    public static void initialize() {
        ITEMS.registerAll();
    }
}
