package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.GeneReaderItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanTiers;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

/**
 * The mod's own items that no themed registry class holds.
 */
public final class HumanItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // --- Genetics ---
    public static final BLibHolder<Item> SYRINGE = ITEMS.createHolder("syringe", () -> new SyringeItem(new Item.Properties().stacksTo(16)));
    /** Honey drawn from a honey-gene carrier; the chemicals part ties it to the honey fluid. */
    public static final BLibHolder<Item> HONEY_BUCKET = ITEMS.createHolder("honey_bucket",
            () -> new Item(new Item.Properties().stacksTo(1).craftRemainder(net.minecraft.world.item.Items.BUCKET)));
    public static final BLibHolder<Item> GENE_READER = ITEMS.createHolder("gene_reader", () -> new GeneReaderItem(new Item.Properties().stacksTo(1)));

    // --- Raw ores and ingots ---
    public static final BLibHolder<Item> RAW_BAUXITE = item("raw_bauxite");
    public static final BLibHolder<Item> RAW_GALENA = item("raw_galena");
    public static final BLibHolder<Item> RAW_MONAZITE = item("raw_monazite");
    public static final BLibHolder<Item> RAW_TITANIUM = item("raw_titanium");
    public static final BLibHolder<Item> RAW_ZINC = item("raw_zinc");
    public static final BLibHolder<Item> BRASS_INGOT = item("brass_ingot");
    public static final BLibHolder<Item> STEEL_INGOT = item("steel_ingot");
    public static final BLibHolder<Item> SILICON = item("silicon");

    // --- Rubber and plastics ---
    public static final BLibHolder<Item> RUBBER_GLOBULE = item("rubber_globule");
    public static final BLibHolder<Item> LATEX_SHEET = item("latex_sheet");
    public static final BLibHolder<Item> POLYMER = item("polymer");

    // --- Electronics and machine parts ---
    public static final BLibHolder<Item> CAMERA_SENSOR = item("camera_sensor");
    public static final BLibHolder<Item> CAPACITOR = item("capacitor");
    public static final BLibHolder<Item> COPPER_COIL = item("copper_coil");
    public static final BLibHolder<Item> CPU = item("cpu");
    public static final BLibHolder<Item> DIODE = item("diode");
    public static final BLibHolder<Item> ELECTRIC_MOTOR = item("electric_motor");
    public static final BLibHolder<Item> EM_SENSOR = item("em_sensor");
    public static final BLibHolder<Item> FAN = item("fan");
    public static final BLibHolder<Item> FUEL_TANK = item("fuel_tank");
    public static final BLibHolder<Item> HEAT_SINK = item("heat_sink");
    public static final BLibHolder<Item> INTEGRATED_CIRCUIT = item("integrated_circuit");
    public static final BLibHolder<Item> LED = item("led");
    public static final BLibHolder<Item> LED_DISPLAY = item("led_display");
    public static final BLibHolder<Item> MOTHERBOARD = item("motherboard");
    public static final BLibHolder<Item> MOTION_SENSOR = item("motion_sensor");
    public static final BLibHolder<Item> NEODYMIUM_MAGNET = item("neodymium_magnet");
    public static final BLibHolder<Item> NETWORK_CARD = item("network_card");
    public static final BLibHolder<Item> PHOTOVOLTAIC_ARRAY = item("photovoltaic_array");
    public static final BLibHolder<Item> POWER_SUPPLY = item("power_supply");
    public static final BLibHolder<Item> RAM = item("ram");
    public static final BLibHolder<Item> REGULATOR = item("regulator");
    public static final BLibHolder<Item> RESISTOR = item("resistor");
    public static final BLibHolder<Item> SERVO = item("servo");
    public static final BLibHolder<Item> SMART_RECEIVER = item("smart_receiver");
    public static final BLibHolder<Item> SSD = item("ssd");
    public static final BLibHolder<Item> THERMAL_PLATE = item("thermal_plate");
    public static final BLibHolder<Item> TRANSISTOR = item("transistor");
    public static final BLibHolder<Item> TURBINE = item("turbine");

    // --- Ammunition ---
    public static final BLibHolder<Item> SMALL_BULLET = item("small_bullet");
    public static final BLibHolder<Item> MEDIUM_BULLET = item("medium_bullet");
    public static final BLibHolder<Item> HEAVY_BULLET = item("heavy_bullet");
    public static final BLibHolder<Item> CASELESS_BULLET = item("caseless_bullet");
    public static final BLibHolder<Item> SHOTGUN_SHELL = item("shotgun_shell");
    public static final BLibHolder<Item> ROCKET = item("rocket");

    // --- Food and keepsakes ---
    public static final BLibHolder<Item> CORNBREAD = ITEMS.createHolder("cornbread", () -> new Item(new Item.Properties()
        .food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F).build())));
    public static final BLibHolder<Item> DOG_TAG = ITEMS.createHolder("dog_tag", () -> new Item(new Item.Properties().stacksTo(1)));

    // --- Tools (tiers in HumanTiers) ---
    public static final BLibHolder<Item> STEEL_SWORD = ITEMS.createHolder("steel_sword", () -> new SwordItem(HumanTiers.STEEL, new Item.Properties()));
    public static final BLibHolder<Item> STEEL_PICKAXE = ITEMS.createHolder("steel_pickaxe", () -> new PickaxeItem(HumanTiers.STEEL, new Item.Properties()));
    public static final BLibHolder<Item> STEEL_AXE = ITEMS.createHolder("steel_axe", () -> new AxeItem(HumanTiers.STEEL, new Item.Properties()));
    public static final BLibHolder<Item> STEEL_SHOVEL = ITEMS.createHolder("steel_shovel", () -> new ShovelItem(HumanTiers.STEEL, new Item.Properties()));
    public static final BLibHolder<Item> STEEL_HOE = ITEMS.createHolder("steel_hoe", () -> new HoeItem(HumanTiers.STEEL, new Item.Properties()));
    public static final BLibHolder<Item> TITANIUM_SWORD = ITEMS.createHolder("titanium_sword", () -> new SwordItem(HumanTiers.TITANIUM, new Item.Properties()));
    public static final BLibHolder<Item> TITANIUM_PICKAXE = ITEMS.createHolder("titanium_pickaxe", () -> new PickaxeItem(HumanTiers.TITANIUM, new Item.Properties()));
    public static final BLibHolder<Item> TITANIUM_AXE = ITEMS.createHolder("titanium_axe", () -> new AxeItem(HumanTiers.TITANIUM, new Item.Properties()));
    public static final BLibHolder<Item> TITANIUM_SHOVEL = ITEMS.createHolder("titanium_shovel", () -> new ShovelItem(HumanTiers.TITANIUM, new Item.Properties()));
    public static final BLibHolder<Item> TITANIUM_HOE = ITEMS.createHolder("titanium_hoe", () -> new HoeItem(HumanTiers.TITANIUM, new Item.Properties()));

    private HumanItems() {}

    private static BLibHolder<Item> item(String path) {
        return ITEMS.createHolder(path, () -> new Item(new Item.Properties()));
    }

    public static void initialize() {
        ITEMS.registerAll();
    }
}
