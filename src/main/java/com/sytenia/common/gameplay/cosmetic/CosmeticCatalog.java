/*
 * Builds the fabrication catalogue of decor items by pairing each design and style whose
 * "avp_human" item is registered with a list of ingredient parts. base turns a design into {id,
 * count} string rows, and extra adds accent rows for the WY and USCM styles. part parses each row
 * into a FabricatingRecipe.Part backed by an item tag or a single item. entries builds the list
 * once, numbers the entries in enum order and caches it in a static field that get and find read.
 * stacksWhere and specimenStacks do not use that list; they scan the registered decor item holders
 * by block type.
 */
package com.sytenia.common.gameplay.cosmetic;

import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;
import com.sytenia.common.registry.init.HumanCosmetics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * The facility-fitout catalogue.
 *
 * <p>One entry per {@link CosmeticDesign} x {@link CosmeticStyle} combination that has a
 * registered item. Each entry's recipe is built from its design's base materials plus a
 * style accent (branded styles add a few extra parts).</p>
 *
 * <p>Each entry's single result is the matching decorative item ({@link ItemStack}).</p>
 */
public final class CosmeticCatalog {

    /** Upper bound on the number of parts in one catalogue entry. */
    public static final int MAX_PARTS = 8;

    /** One catalogue entry: the design, its resolved result item, and its slot parts. */
    public record Entry(int index, CosmeticDesign design, CosmeticStyle style,
                        List<FabricatingRecipe.Part> parts, Item result) {
        /**
         * Creates a new one-item stack on each call. A caller may change the count or data of the
         * returned stack without affecting the Entry or any other caller's stack, because the
         * record keeps only the Item.
         */
        public ItemStack resultStack() {
            return new ItemStack(result);
        }
    }

    /**
     * The constructor is private and the class is final, so the catalogue is reached only through
     * its static methods and its static cache.
     */
    private CosmeticCatalog() {}

    /** Stacks of every decor block item whose cosmetic block's design passes the test. */
    public static List<ItemStack> stacksWhere(Predicate<CosmeticDesign> test) {
        // The result is a new mutable list holding one stack of count one per matching item, in
        // the iteration order of HumanCosmetics.DECOR_ITEMS values. An empty list is returned when
        // nothing matches.
        List<ItemStack> out = new ArrayList<>();
        // Scans the decor item holders directly instead of calling entries(). The design passed to
        // the predicate is the one the placed block reports through design(), not one taken from a
        // catalogue entry.
        for (BLibHolder<Item> item : HumanCosmetics.DECOR_ITEMS.values()) {
            // Both pattern checks must succeed before the predicate runs. Items that are not
            // BlockItems, or whose block is not a CosmeticBlock, are skipped without test being
            // called.
            if (item.get() instanceof BlockItem blockItem && blockItem.getBlock() instanceof CosmeticBlock block
                    && test.test(block.design())) {
                // The stack is built from the BlockItem itself, so its count is one.
                out.add(new ItemStack(blockItem));
            }
        }
        return out;
    }

    /** Stacks of every decor block item backed by a specimen block. */
    public static List<ItemStack> specimenStacks() {
        // Runs the same scan as stacksWhere but filters only on the block class
        // CosmeticSpecimenBlock, with no design predicate. The list is new on each call and
        // follows the map's iteration order.
        List<ItemStack> out = new ArrayList<>();
        for (BLibHolder<Item> item : HumanCosmetics.DECOR_ITEMS.values()) {
            // An item is kept only if it is a BlockItem and its block is a CosmeticSpecimenBlock
            // or a subclass of it, because instanceof also accepts subtypes.
            if (item.get() instanceof BlockItem blockItem && blockItem.getBlock() instanceof CosmeticSpecimenBlock) {
                out.add(new ItemStack(blockItem));
            }
        }
        return out;
    }

    /**
     * Returns the design's base rows. Each row is a two-element {id, count} array for part to
     * parse: an id that starts with "#" names an item tag, any other id names one item, and the
     * count is a decimal string. A new array is allocated on each call. entries calls this once
     * for each registered style of the design, so the rows are parsed again into a separate Part
     * list for every entry.
     */
    private static String[][] base(CosmeticDesign design) {
        // A switch expression over an enum with no default must cover every constant to compile,
        // so a new CosmeticDesign constant needs a matching case here. If the enum gains a
        // constant and this class is not recompiled, the switch throws at runtime instead of
        // returning null.
        return switch (design) {
            // Laboratory and medical stations.
            case LAB_BENCH -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:polymer", "1"}, {"minecraft:glass_bottle", "2"}};
            // Worked example: MICROSCOPE has three rows. For any style other than WY or USCM its
            // entry gets three parts. For WY it gets five, because white plastic x2 and yellow dye
            // x1 are appended after the steel tag, glass pane and polymer rows.
            case MICROSCOPE -> new String[][]{{"#c:ingots/steel", "2"}, {"minecraft:glass_pane", "1"},
                    {"avp_human:polymer", "1"}};
            // Row order carries into the Part list. For CENTRIFUGE the list starts with the steel
            // tag part of count 3, then the aluminum tag part of count 1, then the circuit part,
            // and any style rows follow these.
            case CENTRIFUGE -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case SPECIMEN_JAR -> new String[][]{{"avp_human:industrial_glass", "2"},
                    {"#c:ingots/steel", "1"}, {"avp_human:polymer", "1"}};
            case SAMPLE_ANALYZER -> new String[][]{{"#c:ingots/steel", "3"},
                    {"avp_human:integrated_circuit", "1"}, {"avp_human:industrial_glass", "1"}};
            case SAMPLE_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:glass_bottle", "3"}};
            // The quantity of an ingredient is held only in the second element of its row, so
            // LAB_CHAIR's three rows become three parts with counts 3, 2 and 1.
            case LAB_CHAIR -> new String[][]{{"#c:ingots/steel", "3"},
                    {"avp_human:white_padding", "2"}, {"avp_human:rubber_globule", "1"}};
            case SURGICAL_LIGHT -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case EXAM_BED -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:white_padding", "1"}, {"avp_human:rubber_globule", "1"}};
            case PRIVACY_SCREEN -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:white_padding", "2"}, {"avp_human:rubber_globule", "1"}};
            case WALL_CABINET -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}};
            case MEDICAL_STATION -> new String[][]{{"#c:ingots/steel", "3"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case CRYO_SUPPORT_UNIT -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "3"}, {"minecraft:redstone", "1"}};
            case EQUIPMENT_CART -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "4"}};

            // Every row of HABITAT_LOCKER starts with "#", so both of its parts are tag-based
            // Ingredients. Which items they accept depends on what the steel and aluminum ingot
            // tags hold when they are checked.
            case HABITAT_LOCKER -> new String[][]{{"#c:ingots/steel", "7"}, {"#c:ingots/aluminum", "1"}};
            case DINING_SET -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"}};
            case BUNK_BED -> new String[][]{{"#c:ingots/steel", "8"}, {"avp_human:white_padding", "4"}};
            case SOFA -> new String[][]{{"#c:ingots/steel", "4"}, {"avp_human:white_padding", "6"}};
            case STORAGE_CABINET -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"}};
            case CONTROL_DESK -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case OFFICE_CHAIR -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:white_padding", "1"}};
            case LAB_TERMINAL -> new String[][]{{"#c:ingots/steel", "4"}, {"avp_human:integrated_circuit", "1"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:polymer", "2"}};
            case SHELVING_UNIT -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}};
            case VENDING_MACHINE -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};

            // Compact fixtures and furnishings.
            case SMALL_TABLE -> new String[][]{{"#c:ingots/steel", "1"}};
            case LONG_TABLE -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"}};
            case LARGE_TABLE -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "3"}};
            case REFRIGERATOR -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:integrated_circuit", "1"}, {"minecraft:ice", "1"}};
            case COUNTER_UNIT -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "1"}};
            case PLAIN_DESK -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "2"}};
            case BARE_LAB_BENCH -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"}};
            // SIDE_TABLE and SMALL_TABLE have the same single row. Each entry still gets its own
            // Part objects, because part runs once per row for every entry.
            case SIDE_TABLE -> new String[][]{{"#c:ingots/steel", "1"}};

            // Pipes, trays and tech.
            case JUNCTION_BOX -> new String[][]{{"#c:ingots/steel", "1"}};
            case PIPE_SECTION -> new String[][]{{"#c:ingots/steel", "1"}};
            case VENT_PANEL -> new String[][]{{"#c:ingots/steel", "1"}};
            case CABLE_TRAY -> new String[][]{{"#c:ingots/steel", "1"}};
            case DATA_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case CONDUIT_SECTION -> new String[][]{{"#c:ingots/steel", "1"}};
            case CEILING_RAIL -> new String[][]{{"#c:ingots/steel", "1"}};
            case ARMORED_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case VENT_FAN -> new String[][]{{"#c:ingots/steel", "1"}};
            case SUPPORT_BRACKET -> new String[][]{{"#c:ingots/steel", "1"}};
            case CABLE_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"}};
            case SPLIT_PANEL -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"}};
            case PIPE_CLUSTER -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"}};
            case CABLE_BUNDLE -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"}};
            case BEAM_SECTION -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"}};
            case HANGING_CONDUITS -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"}};
            case JUNCTION_HUB -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case FILTER_BOX -> new String[][]{{"#c:ingots/steel", "1"}};
            case ACCESS_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};

            // Racks, tools and maintenance kit.
            case STOWAGE_RACK -> new String[][]{{"#c:ingots/steel", "1"}};
            case TOOL_MOUNT -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"}};
            // TRASH_BIN and BIOHAZARD_BIN have identical rows, so their entries can carry
            // equal-looking parts. Code that tells such entries apart must use design, style or
            // result, not parts.
            case TRASH_BIN -> new String[][]{{"#c:ingots/steel", "2"}};
            case RECYCLING_BIN -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case BIOHAZARD_BIN -> new String[][]{{"#c:ingots/steel", "2"}};
            case JANITOR_CART -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "2"},
                    {"minecraft:oak_planks", "1"}};
            case MAINTENANCE_KIT -> new String[][]{{"#c:ingots/steel", "1"}};
            case UTILITY_CART -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}};
            case WORK_LIGHT -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};

            // Kitchenette and habitation.
            case STOVE -> new String[][]{{"#c:ingots/steel", "4"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            // A row with count 4 yields one Part of count 4, not four Parts of count 1.
            case SINK_UNIT -> new String[][]{{"#c:ingots/steel", "4"}};
            case TOILET -> new String[][]{{"#c:ingots/steel", "2"}};
            case SHOWER -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case FOOD_DISPENSER -> new String[][]{{"#c:ingots/steel", "4"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case COFFEE_MACHINE -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:industrial_glass", "1"},
                    {"minecraft:paper", "1"}, {"minecraft:redstone", "1"}};
            case WATER_COOLER -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:industrial_glass", "1"},
                    {"minecraft:redstone", "1"}};
            case MICROWAVE -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case WATER_DISPENSER -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case HEATER_UNIT -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case RATION_WARMER -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};

            // Storage, workshop and security props.
            case CARGO_CRATE -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "1"}};
            case PALLET -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"}};
            case MAINTENANCE_WORKBENCH -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"}};
            case TOOL_CHEST -> new String[][]{{"#c:ingots/steel", "3"}, {"avp_human:rubber_globule", "1"}};
            case SECURITY_DESK -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case CHECKPOINT_SCANNER -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case TOOL_CART -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:oak_planks", "1"}};
            case AMMO_RACK -> new String[][]{{"#c:ingots/steel", "2"}};
            case ARMORY_LOCKER -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"}};
            case SECURITY_CHECKPOINT -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case SECURITY_GATE -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case TURNSTILE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case FIELD_SUPPLY_CASE -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "2"}};

            // Recreation, hydroponics and habitat fittings.
            case HYDRO_TRAY -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_sapling", "1"},
                    {"minecraft:dirt", "1"}, {"minecraft:redstone", "1"}};
            case GROW_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}, {"minecraft:redstone", "1"}};
            // Worked totals: ARCADE_MACHINE has four parts holding 6 + 2 + 1 + 1 = 10 items. Under
            // USCM it has six parts, because a composite tag part of 2 and a green dye part of 1
            // are added, for 13 items in all.
            case ARCADE_MACHINE -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case EXERCISE_BENCH -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:white_padding", "1"}, {"avp_human:rubber_globule", "1"}};
            case HYDROPONIC_UNIT -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case PLANT_CABINET -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:redstone", "1"}};
            case ENTERTAINMENT_CONSOLE -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "4"},
                    {"avp_human:integrated_circuit", "1"}};
            case ARMOR_STAND -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"}};
            case BOTANICAL_TABLE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case RECREATION_TABLE -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:white_padding", "1"}, {"minecraft:oak_planks", "1"}, {"minecraft:paper", "1"}};

            // Desk clutter and small props.
            case DESKTOP_TERMINAL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case KEYBOARD -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case PAPERWORK_STACK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:paper", "2"}};
            case CLIPBOARD -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:paper", "1"}};
            case BOOK_STACK -> new String[][]{{"#c:ingots/steel", "1"}};
            case COFFEE_MUG -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:dirt", "1"}};
            case FOOD_TRAY -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:dirt", "1"}};
            case TOOL_TRAY -> new String[][]{{"#c:ingots/steel", "1"}};
            case BOTTLES -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case TEST_TUBES -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case SAMPLE_CASE -> new String[][]{{"#c:ingots/steel", "1"}};
            case FIRST_AID_KIT -> new String[][]{{"#c:ingots/steel", "1"}};
            case FIRE_EXTINGUISHER -> new String[][]{{"#c:ingots/steel", "1"}};
            case SPARE_HARD_HAT -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case BOOT_PAIR -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:paper", "1"}};
            case DUFFEL_BAG -> new String[][]{{"#c:ingots/steel", "1"}};
            case TOOLBOX -> new String[][]{{"#c:ingots/steel", "1"}};
            case TAPE_ROLL -> new String[][]{{"#c:ingots/steel", "1"}};
            case FACILITY_SIGN -> new String[][]{{"#c:ingots/steel", "1"}};

            // Comms and wall-mounted devices.
            case HANDHELD_DEVICE -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:integrated_circuit", "1"}};
            case COMMS_RADIO -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case FILE_STACK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:paper", "1"}};
            case ALARM_SIREN -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case INTERCOM -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case WALL_SPEAKER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"}};
            case SECURITY_CAMERA -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case WALL_CLOCK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:paper", "1"}};

            case WARNING_SIGN -> new String[][]{{"#c:ingots/steel", "1"}};
            case MAP_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case ELECTRICAL_BOX -> new String[][]{{"#c:ingots/steel", "1"}};
            case SWITCH_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case KEYPAD -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case WALL_HANDSET -> new String[][]{{"#c:ingots/steel", "1"}};
            case SCREEN_PANEL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case SCREEN_BOARD -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case PIPE_MOUNT -> new String[][]{{"#c:ingots/steel", "1"}};
            case CABLE_HOOK -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"}};
            case TOOL_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"}};
            case COAT_HOOK -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:white_padding", "1"}};
            case WALL_SHELF -> new String[][]{{"#c:ingots/steel", "1"}};
            case PETRI_DISHES -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case INSTRUMENT_TRAY -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:paper", "1"}};
            case DATA_PAD -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case DESK_LAMP -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case WALL_MONITOR -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case SAMPLE_CAROUSEL -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case PORTABLE_LIGHT -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};

            // Botany and plant research.
            case DESKTOP_TERRARIUM -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}, {"minecraft:redstone", "1"}};
            case TALL_GROWTH_CHAMBER -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case WIDE_GROW_RACK -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"minecraft:redstone", "1"}};
            case HYDROPONIC_CABINET -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            // CLIMATE_GROW_CHAMBER has six rows, the most that any base list here holds. With WY
            // or USCM the two accent rows bring it to eight parts, which equals MAX_PARTS.
            case CLIMATE_GROW_CHAMBER -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "3"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case AUTOMATED_PLANTER -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case HANGING_BOTANICAL_POD -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case WALL_PLANT_CHAMBER -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case AQUATIC_TERRARIUM -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case FUNGAL_GROW_CHAMBER -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_planks", "1"}, {"minecraft:paper", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case VERTICAL_BIO_DOME -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "3"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case ROOT_OBSERVATION_TANK -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}};
            case SEED_GERMINATION_INCUBATOR -> new String[][]{{"#c:ingots/steel", "1"},
                    {"minecraft:redstone", "1"}};
            case BOTANICAL_EXAMINATION_BENCH -> new String[][]{{"#c:ingots/steel", "3"},
                    {"#c:ingots/aluminum", "2"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:oak_sapling", "1"}, {"avp_human:integrated_circuit", "1"}};
            case NUTRIENT_RESERVOIR -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};

            // Molecular genetic research.
            case GENETICS_WORKBENCH -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case DNA_SEQUENCER -> new String[][]{{"#c:ingots/steel", "7"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SPLICING_WORKSTATION -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            // PCR_MACHINE has two rows, so its entry has two parts under a style without accent
            // rows and four under WY or USCM.
            case PCR_MACHINE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case GEL_ELECTROPHORESIS_UNIT -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case TISSUE_CULTURE_STATION -> new String[][]{{"#c:ingots/steel", "3"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case CRYOGENIC_SAMPLE_STORAGE -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:redstone", "1"}};
            case CLONE_SAMPLE_POD -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case MICROARRAY_STATION -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case GENE_ANALYSIS_TERMINAL -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case SPECIMEN_FREEZER -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:redstone", "1"}};
            case REAGENT_MIXER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"},
                    {"minecraft:paper", "1"}, {"minecraft:redstone", "1"}};

            // Biocontainment and hazardous samples.
            case BIOSAFETY_CABINET -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case BIOHAZARD_WORKBENCH -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case VIRUS_INCUBATOR -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case CONTAINMENT_GLOVEBOX -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case ISOLATION_CHAMBER -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "2"}, {"avp_human:white_padding", "1"},
                    {"minecraft:redstone", "1"}};
            case DECONTAMINATION_SHOWER -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case AUTOCLAVE -> new String[][]{{"#c:ingots/steel", "4"}, {"minecraft:redstone", "1"}};
            case HAZMAT_STORAGE -> new String[][]{{"#c:ingots/steel", "4"}};
            case FLUID_STORAGE_TANK -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case SAMPLE_FREEZER -> new String[][]{{"#c:ingots/steel", "4"}, {"minecraft:redstone", "1"}};
            case PATHOGEN_ANALYZER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case WASTE_DISPOSAL_UNIT -> new String[][]{{"#c:ingots/steel", "3"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case QUARANTINE_SPECIMEN_CASE -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};

            // Geology research and display.
            case CRYSTAL_GROWTH_CHAMBER -> new String[][]{{"#c:ingots/steel", "7"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:amethyst_shard", "4"}, {"avp_human:integrated_circuit", "1"}};
            // This list mixes one tag row with two plain-id rows. Amethyst shard and paper are
            // looked up in BuiltInRegistries.ITEM, while the steel row becomes a TagKey
            // ingredient.
            case CRYSTAL_SAMPLE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:amethyst_shard", "1"},
                    {"minecraft:paper", "1"}};
            case GEOLOGY_WORKBENCH -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case ROCK_ANALYZER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case CRYSTAL_DISPLAY_CASE -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:amethyst_shard", "1"},
                    {"minecraft:redstone", "1"}};
            case GEODE_CUTTER -> new String[][]{{"#c:ingots/steel", "2"}, {"minecraft:amethyst_shard", "1"},
                    {"minecraft:redstone", "1"}};
            case MINERAL_PRESS -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case SPECTROMETER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case THIN_SECTION_STATION -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:integrated_circuit", "1"}};
            case ROCK_SAW -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};
            case CORE_SAMPLE_RACK -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:dirt", "1"}};
            case SEISMIC_MONITOR -> new String[][]{{"#c:ingots/steel", "3"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:paper", "1"}, {"avp_human:integrated_circuit", "1"}};
            case CRYSTAL_CLUSTER_SMALL -> new String[][]{{"#c:ingots/steel", "1"},
                    {"minecraft:amethyst_shard", "1"}};
            case GEODE_FORMATION -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:amethyst_shard", "1"}};
            case MINERAL_PEDESTAL -> new String[][]{{"#c:ingots/steel", "1"},
                    {"minecraft:amethyst_shard", "1"}, {"minecraft:redstone", "1"}};
            case WALL_MINERAL_COLLECTION -> new String[][]{{"#c:ingots/steel", "1"},
                    {"#c:ingots/aluminum", "2"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:amethyst_shard", "1"}, {"minecraft:dirt", "1"}};
            case FOSSIL_DISPLAY -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:paper", "1"}};

            // Specimen display and storage.
            case SPECIMEN_TANK -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:integrated_circuit", "1"}};
            case VERTICAL_SPECIMEN_CHAMBER -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SKELETON_DISPLAY -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:paper", "1"}};
            case ORGAN_DISPLAY_CASE -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case XENOMORPH_SPECIMEN_TANK -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "3"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case ANATOMY_TABLE -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:paper", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case PRESERVATION_POD -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case SPECIMEN_SHELF -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}};
            case JAR_RACK -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:oak_planks", "1"}};
            case TISSUE_STORAGE -> new String[][]{{"#c:ingots/steel", "4"}, {"minecraft:redstone", "1"}};
            case SPECIMEN_LOCKER -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};

            // Decorative potted and hanging foliage props.
            case POTTED_PLANT_SET -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_sapling", "1"},
                    {"minecraft:dirt", "1"}};
            case HANGING_VINE_CLUSTER -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_sapling", "1"},
                    {"minecraft:dirt", "1"}};
            case SEED_TRAY -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_sapling", "1"},
                    {"minecraft:dirt", "1"}, {"minecraft:paper", "1"}};

            // Specimen containers and sample-handling equipment.
            case PLANT_SAMPLE -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"},
                    {"minecraft:oak_sapling", "1"}, {"minecraft:dirt", "1"}, {"minecraft:paper", "1"}};
            case FUNGUS_CULTURE_JAR -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:dirt", "1"}, {"minecraft:paper", "1"}};
            case GROWTH_MEDIA_JAR -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case SAMPLE_VIAL_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case DNA_SAMPLE_CANISTER -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case VIRUS_SAMPLE_CANISTER -> new String[][]{{"#c:ingots/steel", "1"},
                    {"avp_human:industrial_glass", "1"}, {"minecraft:redstone", "1"}};
            case ROCK_SAMPLE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:amethyst_shard", "1"},
                    {"minecraft:dirt", "1"}, {"minecraft:paper", "1"}};
            case CORE_SAMPLE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:oak_planks", "1"},
                    {"minecraft:dirt", "1"}, {"minecraft:paper", "1"}};
            case PIPETTE_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:industrial_glass", "1"}};
            case SCALPEL_TRAY -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:white_padding", "1"}};

            // Research notation and laboratory warning signage.
            case SPECIMEN_NOTEBOOK -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:paper", "1"}};
            case RESEARCH_WHITEBOARD -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:amethyst_shard", "1"}, {"minecraft:paper", "3"}};
            case BIOHAZARD_SIGN -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"}};
            case GEOLOGICAL_FIELD_CASE -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:amethyst_shard", "1"}};

            // Armory display and maintenance bench.
            case VERTICAL_WEAPON_RACK -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case DUAL_WEAPON_RACK -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case WALL_WEAPON_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case MODULAR_WEAPON_RACK -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"}};
            case ARMORY_DISPLAY_CASE -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case GEAR_CAGE -> new String[][]{{"#c:ingots/steel", "7"}, {"#c:ingots/aluminum", "3"}};
            case AMMO_GEAR_SHELF -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case WEAPON_MAINTENANCE_BENCH -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:oak_planks", "1"},
                    {"avp_human:integrated_circuit", "1"}};

            // Command, comms and surveillance consoles.
            case MAPPING_TABLE -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "4"}, {"avp_human:integrated_circuit", "1"}};
            case OPS_CONSOLE -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case MULTI_MONITOR_STATION -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "2"}, {"avp_human:integrated_circuit", "1"}};
            case TACTICAL_CONSOLE -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SECURITY_CONSOLE -> new String[][]{{"#c:ingots/steel", "4"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case COMMS_CONSOLE -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SURVEILLANCE_STATION -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "2"}, {"avp_human:integrated_circuit", "1"}};
            case HOLO_PROJECTOR -> new String[][]{{"#c:ingots/steel", "1"}, {"avp_human:rubber_globule", "1"},
                    {"minecraft:redstone", "1"}};
            case COMMAND_TERMINAL -> new String[][]{{"#c:ingots/steel", "2"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case BRIEFING_TABLE -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "4"}, {"minecraft:redstone", "1"}};
            case WALL_DISPLAY_ARRAY -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "4"}, {"minecraft:redstone", "1"}};
            case PLANNING_BOARD -> new String[][]{{"#c:ingots/steel", "1"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:amethyst_shard", "1"}, {"minecraft:paper", "3"}, {"minecraft:redstone", "1"}};
            case DATA_SERVER_RACK -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case COMMS_RACK -> new String[][]{{"#c:ingots/steel", "8"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};

            // Fabrication, machining and assembly stations.
            case LATHE -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case CNC_MILL -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "1"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case DRILL_PRESS -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:redstone", "1"}};
            case WELDER -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            case PARTS_WASHER -> new String[][]{{"#c:ingots/steel", "3"}, {"minecraft:redstone", "1"}};
            case HYDRAULIC_PRESS -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:redstone", "1"}};
            case ASSEMBLY_RIG -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:redstone", "1"}};
            case FRAME_WELDER -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case PARTS_FABRICATOR -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case TABLE_SAW -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:oak_planks", "1"}, {"minecraft:redstone", "1"}};
            case BAND_SAW -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
            // This is a single tag row whose count is above one. It still becomes one Part, here
            // of count 2.
            case COLD_SAW -> new String[][]{{"#c:ingots/steel", "2"}};
            case BENCH_GRINDER -> new String[][]{{"#c:ingots/steel", "1"}, {"minecraft:redstone", "1"}};

            // Cybernetics and robotics bays.
            case CYBERNETICS_BENCH -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case PROSTHETIC_ASSEMBLY -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:redstone", "1"}};
            case NEURAL_INTERFACE -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:white_padding", "2"}, {"avp_human:rubber_globule", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case LIMB_FABRICATOR -> new String[][]{{"#c:ingots/steel", "10"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:industrial_glass", "3"}, {"minecraft:paper", "1"},
                    {"avp_human:integrated_circuit", "1"}};
            case EXOSKELETON_RIG -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "3"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SYNTH_REPAIR_STATION -> new String[][]{{"#c:ingots/steel", "2"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:paper", "3"},
                    {"avp_human:integrated_circuit", "1"}};
            case ROBOT_ASSEMBLY_BAY -> new String[][]{{"#c:ingots/steel", "9"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:redstone", "1"}};
            case DRONE_WORKSTATION -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"avp_human:integrated_circuit", "1"}};
            case SENTRY_TURRET_BUILD -> new String[][]{{"#c:ingots/steel", "4"}, {"#c:ingots/aluminum", "2"},
                    {"minecraft:redstone", "1"}};
            case UTILITY_DRONE_PAD -> new String[][]{{"#c:ingots/steel", "3"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:paper", "1"}, {"minecraft:redstone", "1"}};
            case ROBOT_FRAME_RACK -> new String[][]{{"#c:ingots/steel", "5"}, {"#c:ingots/aluminum", "3"},
                    {"minecraft:redstone", "1"}};
            case CHARGING_STATION -> new String[][]{{"#c:ingots/steel", "6"}, {"#c:ingots/aluminum", "2"},
                    {"avp_human:rubber_globule", "1"}, {"minecraft:redstone", "1"}};
        };
    }

    /** Aesthetic per-style accent on top of the design base. Neutral styles add nothing. */
    private static String[][] extra(CosmeticStyle style) {
        // The switch has a default, so any style other than WY and USCM returns an empty array and
        // its entry keeps only the design base. This includes styles added to the enum later.
        return switch (style) {
            // WY appends two single-item rows after the base: white plastic x2 and yellow dye x1.
            // No base row uses either id, so these parts never repeat a base ingredient.
            case WY -> new String[][]{{"avp_human:white_plastic", "2"}, {"minecraft:yellow_dye", "1"}};
            // USCM appends a composite ingot tag row of count 2 and a green dye row of count 1.
            // The leading "#" on the first row makes part build a tag ingredient for it.
            case USCM -> new String[][]{{"#c:ingots/composite", "2"}, {"minecraft:green_dye", "1"}};
            // A zero-length outer array makes the accent loop in entries run zero times, so
            // nothing is added.
            default -> new String[0][];
        };
    }

    /**
     * Cache for entries(). It is null until the first successful build and then holds the
     * unmodifiable list built there. Nothing in this class resets it, so it keeps whatever the
     * item registry held at that first build.
     */
    @Nullable
    private static List<Entry> entries;

    /** Every catalogue entry with a real decor item, built once from the design and style enums. */
    public static List<Entry> entries() {
        // The first call builds the list and later calls return the same list. That first call
        // must come after the decor items are registered. An unregistered id resolves to air, so
        // the pair is skipped, and the cached list keeps that omission for the rest of the run.
        if (entries == null) {
            // Entries are collected in a local list, so the field is assigned once and only after
            // every entry is complete. If part throws on a bad row, the field stays null and the
            // next call tries the whole build again.
            List<Entry> built = new ArrayList<>();
            // The outer loop over designs and the inner loop over styles fix the order. All styles
            // of the first design come first in enum order, then those of the next design, so
            // indices group entries by design.
            for (CosmeticDesign design : CosmeticDesign.values()) {
                for (CosmeticStyle style : CosmeticStyle.values()) {
                    // The item id is the "avp_human" namespace plus the path that blockName
                    // returns for this style. The path must be a valid resource path, or
                    // fromNamespaceAndPath throws and the build fails.
                    var itemId = ResourceLocation.fromNamespaceAndPath("avp_human", design.blockName(style));
                    // BuiltInRegistries.ITEM is a defaulted registry, so an unknown id returns
                    // Items.AIR, not null.
                    Item result = BuiltInRegistries.ITEM.get(itemId);
                    // Comparing by reference works because the registry returns the single AIR
                    // instance. Pairs with no registered item are dropped without taking an index.
                    if (result == Items.AIR) continue;

                    // Each entry gets its own list, so parts are never shared between entries even
                    // when two designs have identical rows.
                    List<FabricatingRecipe.Part> parts = new ArrayList<>();
                    // Base rows come first and style rows second, so accent parts always sit at
                    // the end. Example: LAB_BENCH under USCM yields steel 6, aluminum 2, polymer
                    // 1, glass bottle 2, composite 2, green dye 1.
                    for (String[] p : base(design)) parts.add(part(p));
                    for (String[] p : extra(style)) parts.add(part(p));
                    // Before the add, built.size() is the next free position, so indices run 0, 1,
                    // 2 and so on with no gaps even where pairs were skipped. For example, if only
                    // the second style of the first design is registered, that entry gets index 0.
                    // List.copyOf makes each entry's parts unmodifiable.
                    built.add(new Entry(built.size(), design, style, List.copyOf(parts), result));
                }
            }
            // The cached list is unmodifiable, so callers cannot add, remove or reorder entries.
            // Each entry's index therefore stays equal to its position in the list, which get
            // relies on.
            entries = List.copyOf(built);
        }
        // After the first successful build, every call returns the same list instance.
        return entries;
    }

    /** Entry by slot index, or null if out of range. */
    @Nullable
    public static Entry get(int index) {
        // Calls entries() so the cache is built if it does not exist yet. Because entries assigns
        // each index from the list size, the index passed here equals the entry's position.
        List<Entry> all = entries();
        // Example with 12 entries: get(11) returns the last entry, while get(12) and get(-1)
        // return null rather than throwing IndexOutOfBoundsException.
        return (index < 0 || index >= all.size()) ? null : all.get(index);
    }

    /** The entry for a given design + style, or null if that combination has no outcome. */
    @Nullable
    public static Entry find(CosmeticDesign design, CosmeticStyle style) {
        // Scans every entry in order. Each design and style pair is visited only once during the
        // build, so the list holds at most one entry per pair and the first match is the only one.
        for (Entry e : entries()) {
            if (e.design() == design && e.style() == style) return e;
        }
        // Null here means the pair's item id did not resolve to a registered item when the cache
        // was built. Null is also returned for a null design or style, because entries only hold
        // enum constants.
        return null;
    }

    /** Parses an {@code {id, count}} line; ids starting with {@code #} are item tags. */
    private static FabricatingRecipe.Part part(String[] p) {
        // The row must have at least two elements or the count read below throws
        // ArrayIndexOutOfBoundsException. Every row in base and extra has exactly two.
        String id = p[0];
        // Integer.parseInt accepts only decimal digits with an optional sign, so a non-numeric
        // count throws NumberFormatException, which propagates out of entries. The count is not
        // range-checked here.
        int count = Integer.parseInt(p[1]);
        // The "#" marks a tag row and is removed before parsing, so "#c:ingots/steel" becomes the
        // tag id "c:ingots/steel".
        if (id.startsWith("#")) {
            // A tag ingredient accepts any item in that item tag. Creating the TagKey does not
            // look up the tag's contents, so a Part is built even for a tag that holds no items.
            return new FabricatingRecipe.Part(
                    Ingredient.of(TagKey.create(Registries.ITEM,
                            ResourceLocation.parse(id.substring(1)))), count);
        }
        // A plain id is looked up directly in the item registry. ResourceLocation.parse puts an id
        // without a colon in the "minecraft" namespace, and an id that does not resolve comes back
        // as air. The cast passes the Item to Ingredient.of as an ItemLike.
        return new FabricatingRecipe.Part(
                Ingredient.of((ItemLike) BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))),
                count);
    }
}
