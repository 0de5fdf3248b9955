/*
 * Registers the mod's general items in their own item registry: canisters and buckets, power parts
 * and upgrades, genetics tools, materials, components, ammunition, food, tools and blueprints.
 * Each field holds a holder made by ITEMS.createHolder from a path and a supplier. The helpers
 * bucket, item and blueprint build the repeated shapes. Suppliers reach other holders, fluids and
 * data components with get() only when they run, so those must exist by then but not at class
 * load. initialize loads the class, creating every holder in declaration order, and then calls
 * registerAll.
 */
package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.sytenia.common.gameplay.item.ArmorCaseItem;
import com.sytenia.common.gameplay.item.DaggerItem;
import com.sytenia.common.gameplay.item.GeneReaderItem;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.gameplay.item.TitaniumCaptureCordItem;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.item.power.HubChipItem;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCardItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanTiers;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.material.Fluid;

/**
 * The mod's own items that no themed registry class holds.
 */
public final class HumanItems {

    /**
     * Must be declared before any holder, since static fields initialize in textual order and a
     * holder declared above it would find ITEMS null.
     */
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // --- Canisters and buckets ---
    /** The universal canister: up to eight buckets of one fluid in its FLUID_CONTENT component. */
    public static final BLibHolder<Item> CANISTER = ITEMS.createHolder("canister",
        () -> new UniversalCanisterItem(new Item.Properties().stacksTo(16)));
    /** Milk by the cow-load: CANISTER_CAPACITY counts the units, one from the first milking. */
    public static final BLibHolder<Item> MILK_CANISTER = ITEMS.createHolder("milk_canister",
        () -> new Item(new Item.Properties().stacksTo(1).craftRemainder(CANISTER.get())
            .component(HumanDataComponents.CANISTER_CAPACITY.get(), 1)));
    /**
     * Like the milk canister, crafting with it leaves an empty CANISTER in the grid via
     * craftRemainder, but it sets no CANISTER_CAPACITY component. CANISTER.get() is read only when
     * this supplier runs, so the canister holder must resolve by then.
     */
    public static final BLibHolder<Item> POWDER_SNOW_CANISTER = ITEMS.createHolder("powder_snow_canister",
        () -> new Item(new Item.Properties().stacksTo(1).craftRemainder(CANISTER.get())));
    /**
     * The fluid is passed as a method reference, so HumanFluids.LATEX::get is not called until the
     * bucket is built, and the fluid holder must resolve by then.
     */
    public static final BLibHolder<Item> LATEX_BUCKET = bucket("latex_bucket", HumanFluids.LATEX::get);
    public static final BLibHolder<Item> HONEY_BUCKET = bucket("honey_bucket", HumanFluids.HONEY::get);
    public static final BLibHolder<Item> CRYOFLUID_BUCKET = bucket("cryofluid_bucket", HumanFluids.CRYOFLUID::get);

    /**
     * Each bucket stacks to 1 and leaves an empty vanilla bucket behind when used in crafting, as
     * a vanilla fluid bucket does. fluid.get() runs only inside the item supplier.
     */
    private static BLibHolder<Item> bucket(String path, Supplier<Fluid> fluid) {
        return ITEMS.createHolder(path, () -> new BucketItem(fluid.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    }
    // --- Power grid ---
    public static final BLibHolder<Item> WIRING_TOOL = ITEMS.createHolder("wiring_tool",
        () -> new WiringToolItem(new Item.Properties().stacksTo(1)));
    /** Rechargeable cell. */
    public static final BLibHolder<Item> BATTERY_PACK = ITEMS.createHolder("battery_pack",
        () -> new BatteryItem(new Item.Properties(), BatteryItem.PACK_CAPACITY, true));
    /** Single-use cell, ten times the pack. */
    public static final BLibHolder<Item> NUCLEAR_BATTERY = ITEMS.createHolder("nuclear_battery",
        () -> new BatteryItem(new Item.Properties(), BatteryItem.NUCLEAR_CAPACITY, false));
    /**
     * Upgrade items come from two enums. These six wrap BatteryUpgrade constants in
     * BatteryUpgradeItem, while the entries from SPEED_UPGRADE on wrap UpgradeCard constants in
     * UpgradeCardItem. Both families end in _upgrade, so the path alone does not show which enum
     * an item carries.
     */
    public static final BLibHolder<Item> CAPACITY_UPGRADE = ITEMS.createHolder("capacity_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.CAPACITY, new Item.Properties()));
    public static final BLibHolder<Item> TRANSFER_UPGRADE = ITEMS.createHolder("transfer_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.TRANSFER, new Item.Properties()));
    public static final BLibHolder<Item> EMERGENCY_UPGRADE = ITEMS.createHolder("emergency_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.EMERGENCY, new Item.Properties()));
    public static final BLibHolder<Item> REDSTONE_UPGRADE = ITEMS.createHolder("redstone_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.REDSTONE, new Item.Properties()));
    public static final BLibHolder<Item> ALARM_UPGRADE = ITEMS.createHolder("alarm_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.ALARM, new Item.Properties()));
    public static final BLibHolder<Item> ARMORED_UPGRADE = ITEMS.createHolder("armored_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.ARMORED, new Item.Properties()));
    /**
     * UpgradeCardItem takes the enum constant first and the properties second, the same order as
     * BatteryUpgradeItem. A new card needs an UpgradeCard constant to pass here.
     */
    public static final BLibHolder<Item> SPEED_UPGRADE = ITEMS.createHolder("speed_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.SPEED, new Item.Properties()));
    public static final BLibHolder<Item> EFFICIENCY_UPGRADE = ITEMS.createHolder("efficiency_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.EFFICIENCY, new Item.Properties()));
    public static final BLibHolder<Item> RANGE_UPGRADE = ITEMS.createHolder("range_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.RANGE, new Item.Properties()));
    public static final BLibHolder<Item> WIDE_CONE_UPGRADE = ITEMS.createHolder("wide_cone_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.WIDE_CONE, new Item.Properties()));
    public static final BLibHolder<Item> COOLING_UPGRADE = ITEMS.createHolder("cooling_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.COOLING, new Item.Properties()));
    public static final BLibHolder<Item> DEFENSE_UPGRADE = ITEMS.createHolder("defense_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.DEFENSE, new Item.Properties()));
    public static final BLibHolder<Item> CASELESS_AMMO_UPGRADE = ITEMS.createHolder("caseless_ammo_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.CASELESS_AMMO, new Item.Properties()));
    public static final BLibHolder<Item> ROCKET_AMMO_UPGRADE = ITEMS.createHolder("rocket_ammo_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.ROCKET_AMMO, new Item.Properties()));
    /** The hub chip: lets a machine be bound to a fuse panel. */
    public static final BLibHolder<Item> HUB_UPGRADE = ITEMS.createHolder("hub_upgrade",
        () -> new HubChipItem(new Item.Properties()));
    /** Carries a sentry turret skin (SENTRY_SKIN); bare kits carry none. */
    public static final BLibHolder<Item> SKIN_KIT = ITEMS.createHolder("skin_kit", () -> new SkinKitItem(new Item.Properties()));
    // --- Genetics ---
    public static final BLibHolder<Item> SYRINGE = ITEMS.createHolder("syringe", () -> new SyringeItem(new Item.Properties().stacksTo(16)));
    /**
     * The gene reader is a single-stack item, while the syringe above stacks to 16.
     */
    public static final BLibHolder<Item> GENE_READER = ITEMS.createHolder("gene_reader", () -> new GeneReaderItem(new Item.Properties().stacksTo(1)));

    // --- Raw ores and ingots ---
    public static final BLibHolder<Item> RAW_BAUXITE = item("raw_bauxite");
    /**
     * Materials go through item: a plain Item with default properties, so each stacks to 64 and
     * has no behaviour of its own. Their storage blocks are registered separately in
     * HumanBlockItems.
     */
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
    /**
     * Components are plain items made by item. The path string gives each its id, and the field
     * name plays no part in it.
     */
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
    /**
     * Bullets, shells and rockets differ only by path. item gives them default properties, so they
     * stack to 64 like the materials.
     */
    public static final BLibHolder<Item> MEDIUM_BULLET = item("medium_bullet");
    public static final BLibHolder<Item> HEAVY_BULLET = item("heavy_bullet");
    /** Sold by the commissary at its top level (part colonists). */
    public static final BLibHolder<Item> GRENADE = item("grenade");
    public static final BLibHolder<Item> CASELESS_BULLET = item("caseless_bullet");
    public static final BLibHolder<Item> SHOTGUN_SHELL = item("shotgun_shell");
    public static final BLibHolder<Item> ROCKET = item("rocket");

    // --- Cosmetics and capture ---
    public static final BLibHolder<Item> ARMOR_CASE = ITEMS.createHolder("armor_case", () -> new ArmorCaseItem(new Item.Properties()
        .stacksTo(1).component(HumanDataComponents.ARMOR_CASE_CONTAINER.get(), ArmorCaseContainerContents.EMPTY)));
    /**
     * Stacks to 16 like the canister and syringe. TitaniumCaptureCordItem receives only
     * properties, so how it captures is defined in that class.
     */
    public static final BLibHolder<Item> TITANIUM_CAPTURE_CORD = ITEMS.createHolder("titanium_capture_cord",
        () -> new TitaniumCaptureCordItem(new Item.Properties().stacksTo(16)));

    // --- Food and keepsakes ---
    public static final BLibHolder<Item> CORNBREAD = ITEMS.createHolder("cornbread", () -> new Item(new Item.Properties()
        .food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F).build())));
    /**
     * A single-stack keepsake built as a plain Item, with no behaviour of its own.
     */
    public static final BLibHolder<Item> DOG_TAG = ITEMS.createHolder("dog_tag", () -> new Item(new Item.Properties().stacksTo(1)));
    /** Nine fragments, found in mining camp chests, craft the disc. */
    public static final BLibHolder<Item> WY_MUSIC_DISC_1 = ITEMS.createHolder("wy_music_disc_1",
        () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    /**
     * The fragment is a plain item stacking to 64, unlike the disc above, which stacks to 1 and
     * has RARE rarity. The disc is also a plain Item, and no jukebox component is set in its
     * properties here.
     */
    public static final BLibHolder<Item> WY_MUSIC_DISC_1_FRAGMENT = item("wy_music_disc_1_fragment");

    // --- Tools (tiers in HumanTiers; attack damage and speed from each class's createAttributes) ---
    public static final BLibHolder<Item> STEEL_SWORD = ITEMS.createHolder("steel_sword", () -> new SwordItem(HumanTiers.STEEL,
            new Item.Properties().attributes(SwordItem.createAttributes(HumanTiers.STEEL, 3, -2.4F))));
    /**
     * Each tool passes its tier both to the constructor and to createAttributes, which adds the
     * tier's damage bonus to the base given. The speed value shifts the player's base attack speed
     * of 4, so this pickaxe's -2.8 gives 1.2 swings a second and the sword's -2.4 gives 1.6.
     */
    public static final BLibHolder<Item> STEEL_PICKAXE = ITEMS.createHolder("steel_pickaxe", () -> new PickaxeItem(HumanTiers.STEEL,
            new Item.Properties().attributes(PickaxeItem.createAttributes(HumanTiers.STEEL, 1.0F, -2.8F))));
    public static final BLibHolder<Item> STEEL_AXE = ITEMS.createHolder("steel_axe", () -> new AxeItem(HumanTiers.STEEL,
            new Item.Properties().attributes(AxeItem.createAttributes(HumanTiers.STEEL, 6.0F, -3.1F))));
    public static final BLibHolder<Item> STEEL_SHOVEL = ITEMS.createHolder("steel_shovel", () -> new ShovelItem(HumanTiers.STEEL,
            new Item.Properties().attributes(ShovelItem.createAttributes(HumanTiers.STEEL, 1.5F, -3.0F))));
    /**
     * The hoe gets a damage base of -2, added to the tier's bonus, and a speed of -1, which gives
     * 4 - 1 = 3 swings a second.
     */
    public static final BLibHolder<Item> STEEL_HOE = ITEMS.createHolder("steel_hoe", () -> new HoeItem(HumanTiers.STEEL,
            new Item.Properties().attributes(HoeItem.createAttributes(HumanTiers.STEEL, -2.0F, -1.0F))));
    /**
     * The titanium tools repeat the steel values and differ only in tier, so any difference in
     * damage, durability or mining comes from HumanTiers.TITANIUM.
     */
    public static final BLibHolder<Item> TITANIUM_SWORD = ITEMS.createHolder("titanium_sword", () -> new SwordItem(HumanTiers.TITANIUM,
            new Item.Properties().attributes(SwordItem.createAttributes(HumanTiers.TITANIUM, 3, -2.4F))));
    public static final BLibHolder<Item> TITANIUM_PICKAXE = ITEMS.createHolder("titanium_pickaxe", () -> new PickaxeItem(HumanTiers.TITANIUM,
            new Item.Properties().attributes(PickaxeItem.createAttributes(HumanTiers.TITANIUM, 1.0F, -2.8F))));
    public static final BLibHolder<Item> TITANIUM_AXE = ITEMS.createHolder("titanium_axe", () -> new AxeItem(HumanTiers.TITANIUM,
            new Item.Properties().attributes(AxeItem.createAttributes(HumanTiers.TITANIUM, 6.0F, -3.1F))));
    public static final BLibHolder<Item> TITANIUM_SHOVEL = ITEMS.createHolder("titanium_shovel", () -> new ShovelItem(HumanTiers.TITANIUM,
            new Item.Properties().attributes(ShovelItem.createAttributes(HumanTiers.TITANIUM, 1.5F, -3.0F))));
    public static final BLibHolder<Item> TITANIUM_HOE = ITEMS.createHolder("titanium_hoe", () -> new HoeItem(HumanTiers.TITANIUM,
            new Item.Properties().attributes(HoeItem.createAttributes(HumanTiers.TITANIUM, -2.0F, -1.0F))));

    private HumanItems() {}

    /** The marines' knife: a dagger (tag avp_human:daggers), which they reach for first to cut an ally free. */
    public static final BLibHolder<Item> TACTICAL_KNIFE = ITEMS.createHolder("tactical_knife",
            () -> new DaggerItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));

    // --- Weapon blueprints: found in vanilla structure chests and traded ---
    public static final BLibHolder<Item> BLUEPRINT_M88MOD4_COMBAT_PISTOL = blueprint("blueprint_m88mod4_combat_pistol");
    /**
     * Built by blueprint, so each is a single-stack UNCOMMON plain Item. The gun named in each
     * path is only text and is not linked to GunData here.
     */
    public static final BLibHolder<Item> BLUEPRINT_M4RA_BATTLE_RIFLE = blueprint("blueprint_m4ra_battle_rifle");
    public static final BLibHolder<Item> BLUEPRINT_M41A_PULSE_RIFLE = blueprint("blueprint_m41a_pulse_rifle");
    public static final BLibHolder<Item> BLUEPRINT_M42A3_SNIPER_RIFLE = blueprint("blueprint_m42a3_sniper_rifle");
    public static final BLibHolder<Item> BLUEPRINT_M6B_ROCKET_LAUNCHER = blueprint("blueprint_m6b_rocket_launcher");
    public static final BLibHolder<Item> BLUEPRINT_F903WE_RIFLE = blueprint("blueprint_f903we_rifle");

    /**
     * The shared shape for every blueprint: stacksTo(1) and Rarity.UNCOMMON, with no other
     * components.
     */
    private static BLibHolder<Item> blueprint(String path) {
        return ITEMS.createHolder(path, () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    }

    /**
     * Default Item.Properties keep the vanilla stack size of 64 and common rarity. The materials,
     * components and ammunition above are built this way.
     */
    private static BLibHolder<Item> item(String path) {
        return ITEMS.createHolder(path, () -> new Item(new Item.Properties()));
    }

    /**
     * Calling this loads the class, so every holder above exists before registerAll runs. The
     * item, bucket and blueprint helpers work from static initializers because they only read
     * ITEMS, which is declared first.
     */
    public static void initialize() {
        ITEMS.registerAll();
    }
}
