package com.sytenia.common.gameplay.cosmetic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The per-design model data of the cosmetic blocks: collision boxes, seats, mount slots and the
 * bones of each model that move, hold contents, take the fabric dye or stay hidden.
 *
 * <p>{@link #SEATS}, {@link #SLOTS}, {@link #SLOT_BONES}, {@link #MOTIONS} and {@link #FABRIC} are
 * keyed by the design id ({@link CosmeticDesign#id()}); {@link #BOXES}, {@link #CONTENTS} and
 * {@link #HIDDEN} by the block name ({@link CosmeticDesign#blockName(CosmeticStyle)}, or the
 * crafter's registry path), since they can differ between styles. Coordinates are model pixels:
 * x and z from the core cell's centre, y from its floor.
 */
public final class CosmeticModelTables {

    private CosmeticModelTables() {}

    /** Bone that carries a style's faction logo: {@code gLogo_<style id>}. */
    private static final String LOGO_BONE = "gLogo_";

    /** Collision boxes by block name: one {x1, y1, z1, x2, y2, z2} per cell, authored wall-upright. */
    public static final Map<String, int[][]> BOXES;

    /** Contents bones by block name, in table order: the first one shows when nothing else is chosen. */
    public static final Map<String, List<String>> CONTENTS;

    /** Fabric bones (the dyeable parts) by design id; a design with an entry can be dyed. */
    public static final Map<String, Set<String>> FABRIC;

    /** Bones hidden by block name: the logos of the other styles. */
    public static final Map<String, Set<String>> HIDDEN;

    /** Moving parts by design id: hinged doors and lids, and spinning rotors. */
    public static final Map<String, List<CosmeticMotion>> MOTIONS;

    /** Seats by design id: {x, y, z, yaw offset} per seat. */
    public static final Map<String, float[][]> SEATS;

    /**
     * Mount slots by design id: {x, y, z, roll, scale, half width, half height} per slot. The
     * block entity holds one item per row.
     */
    public static final Map<String, float[][]> SLOTS;

    /** Placeholder bones by design id, one row per mount slot, hidden while the slot is filled. */
    public static final Map<String, String[][]> SLOT_BONES;

    static {
        // ---- Seats -------------------------------------------------------------------------
        Map<String, float[][]> seats = new HashMap<>();
        seats.put(CosmeticDesign.LAB_CHAIR.id(), new float[][] {{0F, 7F, 0F, 0F}});
        seats.put(CosmeticDesign.OFFICE_CHAIR.id(), new float[][] {{0F, 7F, 0F, 0F}});
        // Two-cell pieces seat one rider per cell; the second cell is 16 px to the right.
        seats.put(CosmeticDesign.SOFA.id(), new float[][] {{0F, 6F, 1F, 0F}, {16F, 6F, 1F, 0F}});
        seats.put(CosmeticDesign.DINING_SET.id(), new float[][] {{0F, 7F, -6F, 180F}, {16F, 7F, -6F, 180F}});
        seats.put(CosmeticDesign.EXERCISE_BENCH.id(), new float[][] {{8F, 8F, 0F, 90F}});
        SEATS = Collections.unmodifiableMap(seats);

        // ---- Mount slots -------------------------------------------------------------------
        Map<String, float[][]> slots = new HashMap<>();
        Map<String, String[][]> slotBones = new HashMap<>();
        // Floor racks: weapons stand side by side, hanging from the rack's top rail.
        slots.put(CosmeticDesign.VERTICAL_WEAPON_RACK.id(), row(new float[] {-5F, 0F, 5F}, 20F, 2F, 2.5F, 8F));
        slots.put(CosmeticDesign.MODULAR_WEAPON_RACK.id(), row(new float[] {-5F, 0F, 5F}, 20F, 2F, 2.5F, 8F));
        slots.put(CosmeticDesign.DUAL_WEAPON_RACK.id(),
                row(new float[] {-5F, 0F, 5F, 11F, 16F, 21F}, 20F, 2F, 2.5F, 8F));
        slots.put(CosmeticDesign.ARMORY_LOCKER.id(), row(new float[] {-3.5F, 3.5F}, 20F, 2F, 3F, 8F));
        // The wall rack holds its weapons lying across both cells, one above the other.
        slots.put(CosmeticDesign.WALL_WEAPON_RACK.id(), column(8F, new float[] {4F, 8F, 12F}, 5F, 14F, 2F));
        // The display case: two shelves of two.
        slots.put(CosmeticDesign.ARMORY_DISPLAY_CASE.id(), grid(new float[] {0F, 16F}, new float[] {8F, 24F}, 0F, 7F, 6F));
        // Shelves: every slot has a placeholder prop that hides once the slot is filled.
        slots.put(CosmeticDesign.AMMO_GEAR_SHELF.id(), grid(new float[] {0F, 16F}, new float[] {8F, 24F}, 0F, 7F, 6F));
        slots.put(CosmeticDesign.SPECIMEN_SHELF.id(), grid(new float[] {0F, 16F}, new float[] {8F, 24F}, 0F, 7F, 6F));
        slots.put(CosmeticDesign.WALL_SHELF.id(), column2(new float[] {-4F, 4F}, 9F, 4F, 3.5F, 4F));
        for (CosmeticDesign shelf : List.of(CosmeticDesign.AMMO_GEAR_SHELF, CosmeticDesign.SPECIMEN_SHELF,
                CosmeticDesign.WALL_SHELF)) {
            String[][] bones = new String[slots.get(shelf.id()).length][];
            for (int i = 0; i < bones.length; i++) bones[i] = new String[] {"gSlot" + i};
            slotBones.put(shelf.id(), bones);
        }
        SLOTS = Collections.unmodifiableMap(slots);
        SLOT_BONES = Collections.unmodifiableMap(slotBones);

        // ---- Motions -----------------------------------------------------------------------
        Map<String, List<CosmeticMotion>> motions = new HashMap<>();
        // Hinged doors swing about y; the storage pieces open while somebody looks inside.
        for (CosmeticDesign door : List.of(CosmeticDesign.STORAGE_CABINET, CosmeticDesign.HABITAT_LOCKER,
                CosmeticDesign.REFRIGERATOR, CosmeticDesign.SPECIMEN_LOCKER, CosmeticDesign.CRYOGENIC_SAMPLE_STORAGE,
                CosmeticDesign.SPECIMEN_FREEZER, CosmeticDesign.WALL_CABINET, CosmeticDesign.HAZMAT_STORAGE,
                CosmeticDesign.GEAR_CAGE, CosmeticDesign.COUNTER_UNIT, CosmeticDesign.ARMORY_LOCKER)) {
            motions.put(door.id(), List.of(new CosmeticMotion("gDoor", 'y', -100F, false)));
        }
        // Lids tip up about x (the lidded designs of CosmeticBlock.doorSound).
        for (CosmeticDesign lid : List.of(CosmeticDesign.TOOL_CHEST, CosmeticDesign.SAMPLE_FREEZER,
                CosmeticDesign.CARGO_CRATE, CosmeticDesign.FIELD_SUPPLY_CASE, CosmeticDesign.TISSUE_STORAGE,
                CosmeticDesign.TRASH_BIN, CosmeticDesign.RECYCLING_BIN, CosmeticDesign.BIOHAZARD_BIN)) {
            motions.put(lid.id(), List.of(new CosmeticMotion("gLid", 'x', -80F, false)));
        }
        // Rotors spin about their own axis.
        motions.put(CosmeticDesign.CENTRIFUGE.id(), List.of(new CosmeticMotion("gRotor", 'y', 0F, true)));
        motions.put(CosmeticDesign.VENT_FAN.id(), List.of(new CosmeticMotion("gRotor", 'z', 0F, true)));
        motions.put(CosmeticDesign.TURNSTILE.id(), List.of(new CosmeticMotion("gRotor", 'y', 0F, true)));
        motions.put(CosmeticDesign.MAPPING_TABLE.id(), List.of(new CosmeticMotion("gRotor", 'y', 0F, true)));
        MOTIONS = Collections.unmodifiableMap(motions);

        // ---- Fabric ------------------------------------------------------------------------
        Map<String, Set<String>> fabric = new HashMap<>();
        for (CosmeticDesign soft : List.of(CosmeticDesign.LAB_CHAIR, CosmeticDesign.OFFICE_CHAIR, CosmeticDesign.SOFA,
                CosmeticDesign.DINING_SET, CosmeticDesign.EXERCISE_BENCH, CosmeticDesign.EXAM_BED,
                CosmeticDesign.BUNK_BED, CosmeticDesign.PRIVACY_SCREEN)) {
            fabric.put(soft.id(), Set.of("gFabric"));
        }
        FABRIC = Collections.unmodifiableMap(fabric);

        // ---- Per block name: contents, hidden logos, boxes -------------------------------
        Map<String, List<String>> contents = new HashMap<>();
        Map<String, Set<String>> hidden = new HashMap<>();
        Map<String, int[][]> boxes = new HashMap<>();
        for (CosmeticStyle style : CosmeticStyle.values()) {
            // The crafter blocks are named like decor blocks: the style prefix before the id.
            hidden.put(style.prefix() + "cosmetic_crafter", otherLogos(style));
            for (CosmeticDesign design : CosmeticDesign.values()) {
                String name = design.blockName(style);
                hidden.put(name, otherLogos(style));
                List<String> held = contentsOf(design);
                if (!held.isEmpty()) contents.put(name, held);
                int[] box = boxOf(design);
                if (box != null) boxes.put(name, new int[][] {box});
            }
        }
        CONTENTS = Collections.unmodifiableMap(contents);
        HIDDEN = Collections.unmodifiableMap(hidden);
        BOXES = Collections.unmodifiableMap(boxes);
    }

    /** One slot per x, all at the same height. */
    private static float[][] row(float[] xs, float y, float z, float halfWidth, float halfHeight) {
        float[][] out = new float[xs.length][];
        for (int i = 0; i < xs.length; i++) out[i] = new float[] {xs[i], y, z, 0F, 1F, halfWidth, halfHeight};
        return out;
    }

    /** Slots stacked at one x, one per height. */
    private static float[][] column(float x, float[] ys, float z, float halfWidth, float halfHeight) {
        float[][] out = new float[ys.length][];
        for (int i = 0; i < ys.length; i++) out[i] = new float[] {x, ys[i], z, 0F, 1F, halfWidth, halfHeight};
        return out;
    }

    /** Slots side by side on one shelf, at reduced item scale. */
    private static float[][] column2(float[] xs, float y, float z, float halfWidth, float halfHeight) {
        float[][] out = new float[xs.length][];
        for (int i = 0; i < xs.length; i++) out[i] = new float[] {xs[i], y, z, 0F, 0.5F, halfWidth, halfHeight};
        return out;
    }

    /** Shelf slots, row by row from the bottom shelf up. */
    private static float[][] grid(float[] xs, float[] ys, float z, float halfWidth, float halfHeight) {
        List<float[]> out = new ArrayList<>();
        for (float y : ys) for (float x : xs) out.add(new float[] {x, y, z, 0F, 0.5F, halfWidth, halfHeight});
        return out.toArray(float[][]::new);
    }

    /** The logo bones of every style but this one. */
    private static Set<String> otherLogos(CosmeticStyle style) {
        Set<String> out = new LinkedHashSet<>();
        for (CosmeticStyle other : CosmeticStyle.values()) {
            if (other != style && other.faction() != null) out.add(LOGO_BONE + other.id());
        }
        return Collections.unmodifiableSet(out);
    }

    /** The contents a design with contents can show, by its set; the first is the default. */
    private static List<String> contentsOf(CosmeticDesign design) {
        if (!design.hasContents()) return List.of();
        List<CosmeticContents> things = switch (design.set()) {
            case GEOLOGY -> List.of(CosmeticContents.CRYSTAL_PURPLE, CosmeticContents.CRYSTAL_BLUE,
                    CosmeticContents.CRYSTAL_GREEN, CosmeticContents.CRYSTAL_RED);
            case SPECIMENS -> List.of(CosmeticContents.ORGANISM, CosmeticContents.TISSUE, CosmeticContents.BONE);
            default -> design == CosmeticDesign.FUNGAL_GROW_CHAMBER
                    ? List.of(CosmeticContents.FUNGUS, CosmeticContents.PLANT)
                    : List.of(CosmeticContents.PLANT, CosmeticContents.FUNGUS);
        };
        return things.stream().map(CosmeticContents::bone).toList();
    }

    /**
     * The box of a single-cell piece small enough not to fill its block: a plate on the wall for
     * wall pieces, a low box for the desk-top props. Other pieces keep full cells.
     */
    private static int[] boxOf(CosmeticDesign design) {
        if (design.cells().length != 1) return null;
        if (design.mount() == CosmeticDesign.Mount.WALL) return new int[] {1, 1, 12, 15, 15, 16};
        if (design.mount() == CosmeticDesign.Mount.FLOOR
                && (design.set() == CosmeticSet.PROPS || design.set() == CosmeticSet.SUPPLIES)) {
            return new int[] {2, 0, 2, 14, 8, 14};
        }
        return null;
    }
}
