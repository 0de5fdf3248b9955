package com.sytenia.common.gameplay.cosmetic;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The per-design tables read off the decor designs' models: collision boxes per cell, item mount slots and
 * their placeholder bones, seats, moving parts, fabric-tinted parts, hidden bones and contents bones.
 *
 * <p>The designs' model files are not part of this checkout, so every table is empty: decor blocks take a
 * full cube per cell, rack nothing, take seats only from CosmeticFunctions' own list, have no doors or
 * spinning parts and cannot be dyed. Each table is keyed as its readers key it (design id, or the block's
 * registry path for HIDDEN and CONTENTS).
 */
public final class CosmeticModelTables {

    /** Design table name to one int[6] box (x1, y1, z1, x2, y2, z2, in pixels) per cell. */
    public static final Map<String, int[][]> BOXES = Map.of();

    /** Design id to its item mount slots, one float[] position per slot. */
    public static final Map<String, float[][]> SLOTS = Map.of();

    /** Design id to the placeholder bones of each mount slot (row i belongs to slot i). */
    public static final Map<String, String[][]> SLOT_BONES = Map.of();

    /** Design id to its seats, one float[] position per seat. */
    public static final Map<String, float[][]> SEATS = Map.of();

    /** Design id to its moving parts (doors, lids, spinning parts). */
    public static final Map<String, List<CosmeticMotion>> MOTIONS = Map.of();

    /** Design id to the bones that take the fabric tint; a design listed here is dyeable. */
    public static final Map<String, List<String>> FABRIC = Map.of();

    /** Block registry path to the bones never drawn. */
    public static final Map<String, Set<String>> HIDDEN = Map.of();

    /** Block registry path to its contents bones (specimens), the first shown by default. */
    public static final Map<String, List<String>> CONTENTS = Map.of();

    private CosmeticModelTables() {}
}
