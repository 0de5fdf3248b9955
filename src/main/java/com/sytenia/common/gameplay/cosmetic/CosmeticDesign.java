/*
 * Defines a fixed catalog of cosmetic block designs as enum constants. Each constant bundles an
 * asset id, a CosmeticSet group, three positional flags (animated, translucent, contents), a Mount
 * placement and an array of footprint cells. The constants are declared in contiguous runs, one
 * run per set. Callers combine a design with a CosmeticStyle through blockName to get the
 * per-style asset id. footprint derives a readable size string from the cells. All state is
 * assigned once in the constructor, and nothing in this enum changes it afterwards.
 */
package com.sytenia.common.gameplay.cosmetic;

/**
 * The base cosmetic designs — each gets one block per {@link CosmeticStyle}. {@link #id()} is the
 * block's asset id, prefixed by the style in {@link #blockName(CosmeticStyle)}. Designs flagged
 * {@code translucent} have alpha-blended surfaces. Multi-block pieces carry their footprint
 * {@link #cells()}.
 */
public enum CosmeticDesign {

    /**
     * Arguments follow the constructor order: id, set, animated, translucent, contents, mount,
     * cells. LAB_BENCH is animated, opaque, without contents and floor-mounted, and it fills the
     * anchor plus one cell at x+1. footprint() walks those two cells to x 0..1 and z 0..0 with
     * nothing above the anchor, giving "2x1". Every constant lists {0, 0, 0} as its first cell, so
     * the anchor is always part of the footprint.
     */
    LAB_BENCH("lab_bench", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Single-cell pieces use the one-element array {{0, 0, 0}}, and footprint() reports them as
     * "1x1".
     */
    LAB_CHAIR("lab_chair", CosmeticSet.LABORATORY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * A y offset stacks a cell on top of the anchor. With maxY at 1, footprint() appends a height
     * term and returns "1x1x2" instead of "1x1".
     */
    STORAGE_CABINET("storage_cabinet", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    LAB_TERMINAL("lab_terminal", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    EQUIPMENT_CART("equipment_cart", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Neither animated nor translucent; both flags false is the most common combination for static
     * furniture in this list.
     */
    MICROSCOPE("microscope", CosmeticSet.LABORATORY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CENTRIFUGE("centrifuge", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * The first constant with the translucent flag set: the second boolean is true while the
     * third, contents, stays false. Every constant before the Botanical group passes false for
     * contents.
     */
    SPECIMEN_JAR("specimen_jar", CosmeticSet.LABORATORY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SAMPLE_ANALYZER("sample_analyzer", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SAMPLE_RACK("sample_rack", CosmeticSet.LABORATORY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    EXAM_BED("exam_bed", CosmeticSet.LABORATORY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Uses Mount.CEILING, yet the cells still use y 0 only. The second cell therefore sits beside
     * the anchor at x+1, and footprint() gives "2x1" whatever the mount.
     */
    SURGICAL_LIGHT("surgical_light", CosmeticSet.LABORATORY, true, false, false, Mount.CEILING, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Negative offsets let a piece extend on both sides of the anchor. footprint() starts minX at
     * 0 and lowers it to -1 for this cell, so the width is 1 - (-1) + 1 = 3 and the result is
     * "3x1".
     */
    PRIVACY_SCREEN("privacy_screen", CosmeticSet.LABORATORY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}}),
    /**
     * A WALL mount combined with two cells side by side and translucent surfaces; footprint()
     * gives "2x1", because the mount plays no part in the size.
     */
    WALL_CABINET("wall_cabinet", CosmeticSet.LABORATORY, true, true, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    MEDICAL_STATION("medical_station", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CRYO_SUPPORT_UNIT("cryo_support_unit", CosmeticSet.LABORATORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),

    /**
     * Four cells filling a 2 by 2 square in the x-y plane. x spans 0..1, z stays 0 and maxY is 1,
     * so footprint() returns "2x1x2".
     */
    BUNK_BED("bunk_bed", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    DINING_SET("dining_set", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    HABITAT_LOCKER("habitat_locker", CosmeticSet.HABITAT, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SOFA("sofa", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    REFRIGERATOR("refrigerator", CosmeticSet.HABITAT, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    /**
     * Six cells covering x from -1 to 1 on two levels; footprint() yields width 3, depth 1 and
     * height 2, i.e. "3x1x2".
     */
    CONTROL_DESK("control_desk", CosmeticSet.HABITAT, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {-1, 1, 0}, {1, 1, 0}}),
    OFFICE_CHAIR("office_chair", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SHELVING_UNIT("shelving_unit", CosmeticSet.HABITAT, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Translucent and two blocks tall, so footprint() returns "1x1x2" while translucent() reports
     * true.
     */
    VENDING_MACHINE("vending_machine", CosmeticSet.HABITAT, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SMALL_TABLE("small_table", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    LONG_TABLE("long_table", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * The second row here steps in z rather than y, so the piece spreads flat. x 0..1 and z 0..1
     * with maxY 0 give "2x2", with no height term.
     */
    LARGE_TABLE("large_table", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}}),
    COUNTER_UNIT("counter_unit", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    PLAIN_DESK("plain_desk", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    BARE_LAB_BENCH("bare_lab_bench", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    SIDE_TABLE("side_table", CosmeticSet.HABITAT, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /**
     * Start of the UTILITY run, mostly single-cell WALL pieces. The mount is only stored and
     * returned; footprint() never reads it.
     */
    JUNCTION_BOX("junction_box", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    PIPE_SECTION("pipe_section", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    VENT_PANEL("vent_panel", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    CABLE_TRAY("cable_tray", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    DATA_PANEL("data_panel", CosmeticSet.UTILITY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    CONDUIT_SECTION("conduit_section", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    CEILING_RAIL("ceiling_rail", CosmeticSet.UTILITY, false, false, false, Mount.CEILING, new int[][] {{0, 0, 0}}),
    ARMORED_PANEL("armored_panel", CosmeticSet.UTILITY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    /**
     * One of the few animated wall pieces in this run; animated is independent of mount.
     */
    VENT_FAN("vent_fan", CosmeticSet.UTILITY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SUPPORT_BRACKET("support_bracket", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    CABLE_PANEL("cable_panel", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SPLIT_PANEL("split_panel", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    PIPE_CLUSTER("pipe_cluster", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    CABLE_BUNDLE("cable_bundle", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    /**
     * A CEILING piece two cells wide along x, so footprint() gives "2x1".
     */
    BEAM_SECTION("beam_section", CosmeticSet.UTILITY, false, false, false, Mount.CEILING, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    HANGING_CONDUITS("hanging_conduits", CosmeticSet.UTILITY, false, false, false, Mount.CEILING, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    JUNCTION_HUB("junction_hub", CosmeticSet.UTILITY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    FILTER_BOX("filter_box", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    ACCESS_PANEL("access_panel", CosmeticSet.UTILITY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    STOWAGE_RACK("stowage_rack", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    TOOL_MOUNT("tool_mount", CosmeticSet.UTILITY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    /**
     * Floor-mounted entries follow inside the same UTILITY run, showing that mount is not tied to
     * set.
     */
    TRASH_BIN("trash_bin", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    RECYCLING_BIN("recycling_bin", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    BIOHAZARD_BIN("biohazard_bin", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    JANITOR_CART("janitor_cart", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    MAINTENANCE_KIT("maintenance_kit", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    UTILITY_CART("utility_cart", CosmeticSet.UTILITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * The last UTILITY constant, animated and floor-mounted on a single cell.
     */
    WORK_LIGHT("work_light", CosmeticSet.UTILITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /**
     * Start of the KITCHEN run; every entry here is floor-mounted.
     */
    STOVE("stove", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SINK_UNIT("sink_unit", CosmeticSet.KITCHEN, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TOILET("toilet", CosmeticSet.KITCHEN, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Translucent and stacked two blocks high, so footprint() returns "1x1x2".
     */
    SHOWER("shower", CosmeticSet.KITCHEN, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    FOOD_DISPENSER("food_dispenser", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    COFFEE_MACHINE("coffee_machine", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    WATER_COOLER("water_cooler", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    MICROWAVE("microwave", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    WATER_DISPENSER("water_dispenser", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    HEATER_UNIT("heater_unit", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    RATION_WARMER("ration_warmer", CosmeticSet.KITCHEN, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /**
     * Start of the SECURITY run; this first entry has all three flags false.
     */
    CARGO_CRATE("cargo_crate", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    PALLET("pallet", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Two cells along x and no height, so footprint() returns "2x1".
     */
    MAINTENANCE_WORKBENCH("maintenance_workbench", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    TOOL_CHEST("tool_chest", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SECURITY_DESK("security_desk", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    CHECKPOINT_SCANNER("checkpoint_scanner", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TOOL_CART("tool_cart", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    AMMO_RACK("ammo_rack", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    ARMORY_LOCKER("armory_locker", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SECURITY_CHECKPOINT("security_checkpoint", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Six cells, x 0..1 across three levels y 0..2. footprint() computes width 2, depth 1 and maxY
     * + 1 = 3, returning "2x1x3".
     */
    SECURITY_GATE("security_gate", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}, {0, 2, 0}, {1, 2, 0}}),
    TURNSTILE("turnstile", CosmeticSet.SECURITY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * A single step in z gives width 1 and depth 2, so footprint() returns "1x2".
     */
    FIELD_SUPPLY_CASE("field_supply_case", CosmeticSet.SECURITY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 0, 1}}),

    /**
     * Start of the RECREATION run; floor-mounted throughout.
     */
    HYDRO_TRAY("hydro_tray", CosmeticSet.RECREATION, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GROW_RACK("grow_rack", CosmeticSet.RECREATION, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    ARCADE_MACHINE("arcade_machine", CosmeticSet.RECREATION, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    EXERCISE_BENCH("exercise_bench", CosmeticSet.RECREATION, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Translucent and two blocks tall, so footprint() returns "1x1x2".
     */
    HYDROPONIC_UNIT("hydroponic_unit", CosmeticSet.RECREATION, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    PLANT_CABINET("plant_cabinet", CosmeticSet.RECREATION, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    ENTERTAINMENT_CONSOLE("entertainment_console", CosmeticSet.RECREATION, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Not animated, but stacked in y, so footprint() returns "1x1x2".
     */
    ARMOR_STAND("armor_stand", CosmeticSet.RECREATION, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    BOTANICAL_TABLE("botanical_table", CosmeticSet.RECREATION, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    RECREATION_TABLE("recreation_table", CosmeticSet.RECREATION, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),

    /**
     * Start of the PROPS run. Every PROPS constant uses the single cell {0, 0, 0}, so each reports
     * "1x1" from footprint() regardless of mount.
     */
    DESKTOP_TERMINAL("desktop_terminal", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    KEYBOARD("keyboard", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    PAPERWORK_STACK("paperwork_stack", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CLIPBOARD("clipboard", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    BOOK_STACK("book_stack", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    COFFEE_MUG("coffee_mug", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FOOD_TRAY("food_tray", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TOOL_TRAY("tool_tray", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    BOTTLES("bottles", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TEST_TUBES("test_tubes", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SAMPLE_CASE("sample_case", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FIRST_AID_KIT("first_aid_kit", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FIRE_EXTINGUISHER("fire_extinguisher", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SPARE_HARD_HAT("spare_hard_hat", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    BOOT_PAIR("boot_pair", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    DUFFEL_BAG("duffel_bag", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TOOLBOX("toolbox", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TAPE_ROLL("tape_roll", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * The first wall-mounted prop; floor and wall props share the same single-cell footprint.
     */
    FACILITY_SIGN("facility_sign", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    HANDHELD_DEVICE("handheld_device", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    COMMS_RADIO("comms_radio", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FILE_STACK("file_stack", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    ALARM_SIREN("alarm_siren", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    INTERCOM("intercom", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    WALL_SPEAKER("wall_speaker", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SECURITY_CAMERA("security_camera", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    WALL_CLOCK("wall_clock", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    WARNING_SIGN("warning_sign", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    MAP_PANEL("map_panel", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    ELECTRICAL_BOX("electrical_box", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SWITCH_PANEL("switch_panel", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    KEYPAD("keypad", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    WALL_HANDSET("wall_handset", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SCREEN_PANEL("screen_panel", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SCREEN_BOARD("screen_board", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    PIPE_MOUNT("pipe_mount", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    CABLE_HOOK("cable_hook", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    TOOL_RACK("tool_rack", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    COAT_HOOK("coat_hook", CosmeticSet.PROPS, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    WALL_SHELF("wall_shelf", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    PETRI_DISHES("petri_dishes", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    INSTRUMENT_TRAY("instrument_tray", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    DATA_PAD("data_pad", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    DESK_LAMP("desk_lamp", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    WALL_MONITOR("wall_monitor", CosmeticSet.PROPS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SAMPLE_CAROUSEL("sample_carousel", CosmeticSet.PROPS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * The last PROPS constant; the runs below carry group marker comments.
     */
    PORTABLE_LIGHT("portable_light", CosmeticSet.PROPS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /* ---- Botanical & Agricultural ---- */
    DESKTOP_TERRARIUM("desktop_terrarium", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * The Botanical run begins with the terrarium above. From here on the third boolean, contents,
     * is true on some constants, and hasContents() returns it. This chamber is animated,
     * translucent and holds contents, and its footprint is "1x1x2".
     */
    TALL_GROWTH_CHAMBER("tall_growth_chamber", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    WIDE_GROW_RACK("wide_grow_rack", CosmeticSet.BOTANICAL, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    HYDROPONIC_CABINET("hydroponic_cabinet", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Eight cells forming a full 2x2x2 block; footprint() returns "2x2x2".
     */
    CLIMATE_GROW_CHAMBER("climate_grow_chamber", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}}),
    AUTOMATED_PLANTER("automated_planter", CosmeticSet.BOTANICAL, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    HANGING_BOTANICAL_POD("hanging_botanical_pod", CosmeticSet.BOTANICAL, true, true, true, Mount.CEILING, new int[][] {{0, 0, 0}}),
    WALL_PLANT_CHAMBER("wall_plant_chamber", CosmeticSet.BOTANICAL, true, true, true, Mount.WALL, new int[][] {{0, 0, 0}}),
    /**
     * Translucent but with contents false, showing that the two flags are set independently.
     */
    AQUATIC_TERRARIUM("aquatic_terrarium", CosmeticSet.BOTANICAL, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    FUNGAL_GROW_CHAMBER("fungal_grow_chamber", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    /**
     * Twelve cells spanning x 0..1, z 0..1 and y 0..2, which footprint() turns into "2x2x3".
     */
    VERTICAL_BIO_DOME("vertical_bio_dome", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}, {0, 2, 0}, {1, 2, 0}, {0, 2, 1}, {1, 2, 1}}),
    ROOT_OBSERVATION_TANK("root_observation_tank", CosmeticSet.BOTANICAL, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SEED_GERMINATION_INCUBATOR("seed_germination_incubator", CosmeticSet.BOTANICAL, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Only three cells in an L shape. footprint() reports the bounding box, not the cell count, so
     * the empty {1, 1, 0} corner still yields "2x1x2".
     */
    BOTANICAL_EXAMINATION_BENCH("botanical_examination_bench", CosmeticSet.BOTANICAL, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}}),
    /**
     * The last Botanical constant: translucent, contents false, single cell.
     */
    NUTRIENT_RESERVOIR("nutrient_reservoir", CosmeticSet.BOTANICAL, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /* ---- Genetics ---- */
    GENETICS_WORKBENCH("genetics_workbench", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * In the Genetics run every constant passes false for contents. This one is two blocks tall,
     * giving "1x1x2".
     */
    DNA_SEQUENCER("dna_sequencer", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SPLICING_WORKSTATION("splicing_workstation", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    PCR_MACHINE("pcr_machine", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GEL_ELECTROPHORESIS_UNIT("gel_electrophoresis_unit", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TISSUE_CULTURE_STATION("tissue_culture_station", CosmeticSet.GENETICS, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CRYOGENIC_SAMPLE_STORAGE("cryogenic_sample_storage", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    CLONE_SAMPLE_POD("clone_sample_pod", CosmeticSet.GENETICS, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    MICROARRAY_STATION("microarray_station", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GENE_ANALYSIS_TERMINAL("gene_analysis_terminal", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SPECIMEN_FREEZER("specimen_freezer", CosmeticSet.GENETICS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    REAGENT_MIXER("reagent_mixer", CosmeticSet.GENETICS, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /* ---- Virology & Pathogens ---- */
    BIOSAFETY_CABINET("biosafety_cabinet", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * The Virology run also passes false for contents throughout; this bench is two cells along x,
     * giving "2x1".
     */
    BIOHAZARD_WORKBENCH("biohazard_workbench", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    VIRUS_INCUBATOR("virus_incubator", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    CONTAINMENT_GLOVEBOX("containment_glovebox", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Eight cells forming a 2x2x2 block, so footprint() returns "2x2x2".
     */
    ISOLATION_CHAMBER("isolation_chamber", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}}),
    DECONTAMINATION_SHOWER("decontamination_shower", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    AUTOCLAVE("autoclave", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    HAZMAT_STORAGE("hazmat_storage", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FLUID_STORAGE_TANK("fluid_storage_tank", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SAMPLE_FREEZER("sample_freezer", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    PATHOGEN_ANALYZER("pathogen_analyzer", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    WASTE_DISPOSAL_UNIT("waste_disposal_unit", CosmeticSet.VIROLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    QUARANTINE_SPECIMEN_CASE("quarantine_specimen_case", CosmeticSet.VIROLOGY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /* ---- Geology & Mineralogy ---- */
    CRYSTAL_GROWTH_CHAMBER("crystal_growth_chamber", CosmeticSet.GEOLOGY, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * In the Geology run, contents is true on crystal and mineral display pieces such as this
     * single-cell one.
     */
    CRYSTAL_SAMPLE("crystal_sample", CosmeticSet.GEOLOGY, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GEOLOGY_WORKBENCH("geology_workbench", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    ROCK_ANALYZER("rock_analyzer", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CRYSTAL_DISPLAY_CASE("crystal_display_case", CosmeticSet.GEOLOGY, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    GEODE_CUTTER("geode_cutter", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    MINERAL_PRESS("mineral_press", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SPECTROMETER("spectrometer", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    THIN_SECTION_STATION("thin_section_station", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    ROCK_SAW("rock_saw", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * All three flags false, with two cells along x, giving "2x1".
     */
    CORE_SAMPLE_RACK("core_sample_rack", CosmeticSet.GEOLOGY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    SEISMIC_MONITOR("seismic_monitor", CosmeticSet.GEOLOGY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CRYSTAL_CLUSTER_SMALL("crystal_cluster_small", CosmeticSet.GEOLOGY, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GEODE_FORMATION("geode_formation", CosmeticSet.GEOLOGY, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    MINERAL_PEDESTAL("mineral_pedestal", CosmeticSet.GEOLOGY, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * A WALL mount with two cells along x; footprint() still reports "2x1".
     */
    WALL_MINERAL_COLLECTION("wall_mineral_collection", CosmeticSet.GEOLOGY, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Four cells in the x-y plane with animated false; footprint() returns "2x1x2".
     */
    FOSSIL_DISPLAY("fossil_display", CosmeticSet.GEOLOGY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),

    /* ---- Specimen Display & Preservation ---- */
    SPECIMEN_TANK("specimen_tank", CosmeticSet.SPECIMENS, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * In the Specimens run this chamber is translucent with contents and two blocks tall, giving
     * "1x1x2".
     */
    VERTICAL_SPECIMEN_CHAMBER("vertical_specimen_chamber", CosmeticSet.SPECIMENS, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    SKELETON_DISPLAY("skeleton_display", CosmeticSet.SPECIMENS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    ORGAN_DISPLAY_CASE("organ_display_case", CosmeticSet.SPECIMENS, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * Eight cells in a 2x2x2 block, giving "2x2x2".
     */
    XENOMORPH_SPECIMEN_TANK("xenomorph_specimen_tank", CosmeticSet.SPECIMENS, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}}),
    /**
     * Four cells across x and y, giving "2x1x2"; animated but with neither surface flag.
     */
    ANATOMY_TABLE("anatomy_table", CosmeticSet.SPECIMENS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    PRESERVATION_POD("preservation_pod", CosmeticSet.SPECIMENS, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SPECIMEN_SHELF("specimen_shelf", CosmeticSet.SPECIMENS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    JAR_RACK("jar_rack", CosmeticSet.SPECIMENS, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    TISSUE_STORAGE("tissue_storage", CosmeticSet.SPECIMENS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * The last Specimens constant, animated and two blocks tall, giving "1x1x2".
     */
    SPECIMEN_LOCKER("specimen_locker", CosmeticSet.SPECIMENS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),

    /* ---- Lab Supplies ---- */
    POTTED_PLANT_SET("potted_plant_set", CosmeticSet.SUPPLIES, true, false, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * In the Supplies run this is a wall piece with all three flags false.
     */
    HANGING_VINE_CLUSTER("hanging_vine_cluster", CosmeticSet.SUPPLIES, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    SEED_TRAY("seed_tray", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    /**
     * A single cell with all three flags true.
     */
    PLANT_SAMPLE("plant_sample", CosmeticSet.SUPPLIES, true, true, true, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    FUNGUS_CULTURE_JAR("fungus_culture_jar", CosmeticSet.SUPPLIES, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    GROWTH_MEDIA_JAR("growth_media_jar", CosmeticSet.SUPPLIES, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SAMPLE_VIAL_RACK("sample_vial_rack", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    DNA_SAMPLE_CANISTER("dna_sample_canister", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    VIRUS_SAMPLE_CANISTER("virus_sample_canister", CosmeticSet.SUPPLIES, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    ROCK_SAMPLE("rock_sample", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CORE_SAMPLE("core_sample", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    PIPETTE_RACK("pipette_rack", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SCALPEL_TRAY("scalpel_tray", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    SPECIMEN_NOTEBOOK("specimen_notebook", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    RESEARCH_WHITEBOARD("research_whiteboard", CosmeticSet.SUPPLIES, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    BIOHAZARD_SIGN("biohazard_sign", CosmeticSet.SUPPLIES, false, false, false, Mount.WALL, new int[][] {{0, 0, 0}}),
    /**
     * The last Supplies constant, a plain single-cell floor piece.
     */
    GEOLOGICAL_FIELD_CASE("geological_field_case", CosmeticSet.SUPPLIES, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),

    /* ---- Armory & Tactical Storage ---- */
    VERTICAL_WEAPON_RACK("vertical_weapon_rack", CosmeticSet.ARMORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    /**
     * In the Armory run this rack fills a 2 by 2 square in x-y, giving "2x1x2".
     */
    DUAL_WEAPON_RACK("dual_weapon_rack", CosmeticSet.ARMORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Wall-mounted with two cells along x, giving "2x1".
     */
    WALL_WEAPON_RACK("wall_weapon_rack", CosmeticSet.ARMORY, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    MODULAR_WEAPON_RACK("modular_weapon_rack", CosmeticSet.ARMORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    ARMORY_DISPLAY_CASE("armory_display_case", CosmeticSet.ARMORY, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Cells span x -1..1 on two levels, so footprint() computes 3 wide, 1 deep and 2 high,
     * returning "3x1x2".
     */
    GEAR_CAGE("gear_cage", CosmeticSet.ARMORY, false, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 1, 0}, {0, 1, 0}, {1, 1, 0}}),
    AMMO_GEAR_SHELF("ammo_gear_shelf", CosmeticSet.ARMORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Six cells: the bottom level covers z 0..1, while the upper level covers only z 1.
     * footprint() still reports the full bounding box 2, 2, 2 as "2x2x2", because it tracks
     * extents, not occupancy.
     */
    WEAPON_MAINTENANCE_BENCH("weapon_maintenance_bench", CosmeticSet.ARMORY, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 1}, {1, 1, 1}}),

    /* ---- Command & Operations Equipment ---- */
    MAPPING_TABLE("mapping_table", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}}),
    /**
     * In the Operations run this console fills x 0..1 on two levels, giving "2x1x2".
     */
    OPS_CONSOLE("ops_console", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    MULTI_MONITOR_STATION("multi_monitor_station", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    TACTICAL_CONSOLE("tactical_console", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Only two cells stacked in y, giving "1x1x2".
     */
    SECURITY_CONSOLE("security_console", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    COMMS_CONSOLE("comms_console", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    SURVEILLANCE_STATION("surveillance_station", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    HOLO_PROJECTOR("holo_projector", CosmeticSet.OPERATIONS, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    COMMAND_TERMINAL("command_terminal", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    /**
     * Six flat cells spanning x -1..1 and z 0..1: width 1 - (-1) + 1 = 3 and depth 1 - 0 + 1 = 2,
     * so "3x2".
     */
    BRIEFING_TABLE("briefing_table", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 0, 1}, {0, 0, 1}, {1, 0, 1}}),
    /**
     * A wall piece three wide and two high, giving "3x1x2".
     */
    WALL_DISPLAY_ARRAY("wall_display_array", CosmeticSet.OPERATIONS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 1, 0}, {0, 1, 0}, {1, 1, 0}}),
    PLANNING_BOARD("planning_board", CosmeticSet.OPERATIONS, true, false, false, Mount.WALL, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    DATA_SERVER_RACK("data_server_rack", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    /**
     * The last Operations constant, two blocks tall, giving "1x1x2".
     */
    COMMS_RACK("comms_rack", CosmeticSet.OPERATIONS, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),

    /* ---- Engineering & Robotics Fabrication ---- */
    LATHE("lathe", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}}),
    /**
     * In the Engineering run this mill is translucent and fills a 2x2x2 block, giving "2x2x2".
     */
    CNC_MILL("cnc_mill", CosmeticSet.ENGINEERING, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}}),
    DRILL_PRESS("drill_press", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    WELDER("welder", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    PARTS_WASHER("parts_washer", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    HYDRAULIC_PRESS("hydraulic_press", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * Twelve cells spanning x -1..1, z 0..1 and y 0..1: width 3, depth 2 and height 2, returning
     * "3x2x2".
     */
    ASSEMBLY_RIG("assembly_rig", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 0, 1}, {0, 0, 1}, {1, 0, 1}, {-1, 1, 0}, {0, 1, 0}, {1, 1, 0}, {-1, 1, 1}, {0, 1, 1}, {1, 1, 1}}),
    FRAME_WELDER("frame_welder", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 0, 1}, {0, 0, 1}, {1, 0, 1}, {-1, 1, 0}, {0, 1, 0}, {1, 1, 0}, {-1, 1, 1}, {0, 1, 1}, {1, 1, 1}}),
    /**
     * Four cells in the x-y plane, giving "2x1x2".
     */
    PARTS_FABRICATOR("parts_fabricator", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    TABLE_SAW("table_saw", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    BAND_SAW("band_saw", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}}),
    COLD_SAW("cold_saw", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    BENCH_GRINDER("bench_grinder", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}}),
    CYBERNETICS_BENCH("cybernetics_bench", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    PROSTHETIC_ASSEMBLY("prosthetic_assembly", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Two cells stepping in z only, giving "1x2".
     */
    NEURAL_INTERFACE("neural_interface", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 0, 1}}),
    LIMB_FABRICATOR("limb_fabricator", CosmeticSet.ENGINEERING, true, true, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}}),
    /**
     * Twelve cells spanning x 0..1, z 0..1 and y 0..2, giving "2x2x3".
     */
    EXOSKELETON_RIG("exoskeleton_rig", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0}, {1, 1, 0}, {0, 1, 1}, {1, 1, 1}, {0, 2, 0}, {1, 2, 0}, {0, 2, 1}, {1, 2, 1}}),
    SYNTH_REPAIR_STATION("synth_repair_station", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}}),
    ROBOT_ASSEMBLY_BAY("robot_assembly_bay", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {-1, 0, 0}, {1, 0, 0}, {-1, 0, 1}, {0, 0, 1}, {1, 0, 1}, {-1, 1, 0}, {0, 1, 0}, {1, 1, 0}, {-1, 1, 1}, {0, 1, 1}, {1, 1, 1}}),
    DRONE_WORKSTATION("drone_workstation", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    SENTRY_TURRET_BUILD("sentry_turret_build", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}}),
    /**
     * Four flat cells across x and z, giving "2x2" with no height term.
     */
    UTILITY_DRONE_PAD("utility_drone_pad", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}}),
    ROBOT_FRAME_RACK("robot_frame_rack", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}),
    /**
     * The semicolon ends the constant list; the enum's fields, constructor and methods follow.
     */
    CHARGING_STATION("charging_station", CosmeticSet.ENGINEERING, true, false, false, Mount.FLOOR, new int[][] {{0, 0, 0}, {0, 1, 0}});

    /**
     * Three placement kinds. Each constant stores exactly one, and mount() returns it; no code in
     * this enum branches on the value.
     */
    public enum Mount { FLOOR, WALL, CEILING }

    /**
     * A lowercase snake-case asset id without any style prefix; blockName prepends the style's
     * prefix to it.
     */
    private final String id;
    /**
     * The group this design belongs to; it matches the run the constant is declared in.
     */
    private final CosmeticSet set;
    /**
     * The first boolean constructor argument, returned unchanged by animated().
     */
    private final boolean animated;
    /** Alpha-blended transparent surfaces (e.g. a fish tank's glass). */
    private final boolean translucent;
    /** Whether the piece holds visible contents. */
    private final boolean contents;
    /**
     * Set from the sixth constructor argument; footprint() does not consult it.
     */
    private final Mount mount;
    /** Footprint cells for multi-block pieces, as {x, y, z} offsets from the anchor. */
    private final int[][] cells;

    /**
     * Runs once per constant when the enum class initializes. The three booleans are positional,
     * in the order animated, translucent, contents, so swapping two of them in a constant silently
     * changes its flags. The cells array is stored as passed, not copied.
     */
    CosmeticDesign(String id, CosmeticSet set, boolean animated, boolean translucent, boolean contents, Mount mount, int[][] cells) {
        this.id = id;
        this.set = set;
        this.animated = animated;
        this.translucent = translucent;
        this.contents = contents;
        this.mount = mount;
        this.cells = cells;
    }

    /** Alpha-blended texture (translucent/cutout parts). */
    public boolean translucent() { return translucent; }

    /** Whether the piece holds visible contents. */
    public boolean hasContents() { return contents; }

    /**
     * Returns the bare id; use blockName to get the per-style asset id.
     */
    public String id() { return id; }

    /**
     * Returns the set given at construction.
     */
    public CosmeticSet set() { return set; }

    /**
     * Returns the first boolean flag given at construction.
     */
    public boolean animated() { return animated; }

    /**
     * Returns the placement given at construction.
     */
    public Mount mount() { return mount; }

    /**
     * Returns the stored array itself, not a copy, so every caller shares one instance. Treat it
     * as read-only, because a change would also alter footprint() for every later caller.
     */
    public int[][] cells() { return cells; }

    /** The block asset id for this design in the given {@link CosmeticStyle}: the style prefix followed by {@link #id()}. */
    public String blockName(CosmeticStyle style) { return style.prefix() + id; }

    /** Footprint as "WxD", or "WxDxH" when taller than one block, from {@link #cells()} (e.g. {@code 2x1}). */
    public String footprint() {
        // The extents start at 0 rather than at the first cell's values, so the anchor at the
        // origin always lies inside the box; an empty cells array would therefore give "1x1".
        // Height uses only maxY, so it is measured from the anchor's level upward.
        int minX = 0;
        int maxX = 0;
        int maxY = 0;
        int minZ = 0;
        int maxZ = 0;
        // Each cell is read as {x, y, z}: index 0 widens x, index 1 raises the height and index 2
        // widens z. A cell with fewer than three entries would throw
        // ArrayIndexOutOfBoundsException here.
        for (int[] cell : cells) {
            minX = Math.min(minX, cell[0]);
            maxX = Math.max(maxX, cell[0]);
            maxY = Math.max(maxY, cell[1]);
            minZ = Math.min(minZ, cell[2]);
            maxZ = Math.max(maxZ, cell[2]);
        }
        // Width comes first from the x extent, then depth from the z extent; each is max - min + 1
        // because the ranges are inclusive. For BRIEFING_TABLE that is 1 - (-1) + 1 = 3 and 1 - 0
        // + 1 = 2, giving "3x2".
        String dims = (maxX - minX + 1) + "x" + (maxZ - minZ + 1);
        // The height term is added only when some cell sits above the anchor's level.
        // SECURITY_GATE has maxY 2 and becomes "2x1x3", while flat pieces such as LARGE_TABLE stay
        // "2x2".
        return maxY > 0 ? dims + "x" + (maxY + 1) : dims;
    }
}
