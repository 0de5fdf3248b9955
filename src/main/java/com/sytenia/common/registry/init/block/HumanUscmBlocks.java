/*
 * Declares the USCM industrial block set. Each field initializer creates a block holder in BLOCKS
 * through one of several small factory helpers, and pairs it with a same-id BlockItem holder in
 * ITEMS. The static block then adds slab, stairs and optional wall variants for chosen bases. The
 * public lists and maps are read-only views over private collections that fill as the class
 * initializes. Nothing is registered until initialize() calls registerAll on the three registries,
 * blocks first.
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.block.uscm.ConnectedWindowBlock;
import com.sytenia.common.gameplay.block.uscm.FlippableWallBlock;
import com.sytenia.common.gameplay.block.uscm.FloorFacingBlock;
import com.sytenia.common.gameplay.block.uscm.LockerBlock;
import com.sytenia.common.gameplay.block.uscm.LockerBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * USCM industrial blocks, registered through the {@code BLibRegistry} API:
 * walls, lights, floors, ceilings and props, each with a sibling block item,
 * plus the locker block entity type and the derived slab/stairs/wall shapes.
 */
public final class HumanUscmBlocks {

    /**
     * Every block holder, from block() and shape() alike, is created here; initialize() later
     * calls registerAll on it.
     */
    private static final BLibRegistry<Block> BLOCKS =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    private static final BLibRegistry<Item> ITEMS =
            Human.MOD.registries().create(BuiltInRegistries.ITEM);

    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * This and the two maps below must stay declared above the block fields, since static
     * initializers run in text order and block() would otherwise add to a null collection.
     */
    private static final List<BLibHolder<Block>> ALL_MUTABLE = new ArrayList<>();

    /**
     * A LinkedHashMap keeps insertion order, so iterating it visits blocks in the same order as
     * ALL.
     */
    private static final Map<BLibHolder<Block>, String> NAMES_MUTABLE = new LinkedHashMap<>();

    /**
     * Maps each block holder to the item holder created with the same id in block().
     */
    private static final Map<BLibHolder<Block>, BLibHolder<Item>> ITEMS_MUTABLE = new LinkedHashMap<>();

    /** Self-registered blocks, in registration order. */
    public static final List<BLibHolder<Block>> ALL = Collections.unmodifiableList(ALL_MUTABLE);

    /** English names of the blocks, in registration order. */
    public static final Map<BLibHolder<Block>, String> ENGLISH_NAMES =
            Collections.unmodifiableMap(NAMES_MUTABLE);

    /** Each block's sibling item — a {@code BLibHolder} only covers its registry. */
    public static final Map<BLibHolder<Block>, BLibHolder<Item>> ITEM_BY_BLOCK =
            Collections.unmodifiableMap(ITEMS_MUTABLE);

    // === walls & ceilings ====================================================

    public static final BLibHolder<Block> COMPOSITE_WALL = cube("composite_wall", "Composite Wall");
    /**
     * Uses FlippableWallBlock with the steel properties rather than a plain cube, so it passes its
     * own factory to block().
     */
    public static final BLibHolder<Block> BORDERED_COMPOSITE_WALL = block(
            "bordered_composite_wall", "Bordered Composite Wall",
            () -> new FlippableWallBlock(steel()));
    public static final BLibHolder<Block> COMPOSITE_CEMENT = cube("composite_cement", "Composite Cement");
    public static final BLibHolder<Block> WALL_FRAMED = cube("uscm_wall_framed", "USCM Framed Wall");
    public static final BLibHolder<Block> WALL_RIBBED = cube("uscm_wall_ribbed", "USCM Ribbed Wall");
    public static final BLibHolder<Block> WALL_PIPES = cube("uscm_wall_pipes", "USCM Pipe Wall");
    public static final BLibHolder<Block> WALL_PIPES_VERTICAL = cube("uscm_wall_pipes_vertical", "USCM Vertical Pipe Wall");
    public static final BLibHolder<Block> WALL_CONDUIT = cube("uscm_wall_conduit", "USCM Conduit Wall");
    public static final BLibHolder<Block> WALL_CABLE_TRAY = cube("uscm_wall_cable_tray", "USCM Cable Tray Wall");
    /**
     * A light level of 0 makes axis() use plain steel properties, so this is an unlit
     * RotatedPillarBlock.
     */
    public static final BLibHolder<Block> HAZARD_PANEL = axis("uscm_hazard_panel", "USCM Hazard Panel", 0);
    public static final BLibHolder<Block> WALL_LOUVER = cube("uscm_wall_louver", "USCM Louvered Wall");
    public static final BLibHolder<Block> WALL_DUCT = cube("uscm_wall_duct", "USCM Duct Wall");
    public static final BLibHolder<Block> WALL_ACCESS_HATCH = cube("uscm_wall_access_hatch", "USCM Access Hatch");
    public static final BLibHolder<Block> STEEL_PANEL_WALL = cube("uscm_steel_panel_wall", "USCM Steel Panel Wall");
    public static final BLibHolder<Block> STRIPED_WALL = axis("uscm_striped_wall", "USCM Striped Wall", 0);
    public static final BLibHolder<Block> WALL_PANEL_INSET = cube("uscm_wall_panel_inset", "USCM Inset Panel Wall");
    public static final BLibHolder<Block> WALL_ARMORED_BASE = cube("uscm_wall_armored_base", "USCM Armored Base Wall");
    /**
     * noOcclusion() keeps this block from hiding neighbouring faces.
     */
    public static final BLibHolder<Block> CAGE_MESH = block("uscm_cage_mesh", "USCM Cage Mesh",
            () -> new Block(steel().noOcclusion()));

    // === lights, fixtures & screens ==========================================

    public static final BLibHolder<Block> LIGHT_PANEL = light("uscm_light_panel", "USCM Light Panel");
    /**
     * With 15, axis() builds a RotatedPillarBlock whose every state gives light level 15.
     */
    public static final BLibHolder<Block> LIGHT_STRIP = axis("uscm_light_strip", "USCM Light Strip", 15);
    public static final BLibHolder<Block> CEILING_TUBE_LIGHT = light("uscm_ceiling_tube_light", "USCM Ceiling Tube Light");
    public static final BLibHolder<Block> COMPUTER_TERMINAL = cube("uscm_computer_terminal", "USCM Computer Terminal");
    public static final BLibHolder<Block> WALL_MONITORS = cube("uscm_wall_monitors", "USCM Wall Monitors");
    public static final BLibHolder<Block> MACHINERY = cube("uscm_machinery", "USCM Machinery");

    // === floors, ceilings & structure ========================================

    public static final BLibHolder<Block> FLOOR_PLATE = cube("uscm_floor_plate", "USCM Floor Plate");
    public static final BLibHolder<Block> FLOOR_GRATE = cube("uscm_floor_grate", "USCM Floor Grate");
    /**
     * floor() wraps the steel properties in a FloorFacingBlock instead of a plain Block.
     */
    public static final BLibHolder<Block> FLOOR_MARKING = floor("uscm_floor_marking", "USCM Marked Floor");
    public static final BLibHolder<Block> FLOOR_HAZARD = cube("uscm_floor_hazard", "USCM Hazard Floor");
    public static final BLibHolder<Block> FLOOR_DRAIN = cube("uscm_floor_drain", "USCM Floor Drain");
    public static final BLibHolder<Block> FLOOR_TILE = cube("uscm_floor_tile", "USCM Floor Tile");
    public static final BLibHolder<Block> FLOOR_TRENCH = floor("uscm_floor_trench", "USCM Floor Trench");
    public static final BLibHolder<Block> FLOOR_ARROW = floor("uscm_floor_arrow", "USCM Arrow Floor");
    public static final BLibHolder<Block> FLOOR_LINE_WHITE = floor("uscm_floor_line_white", "USCM White Line Floor");
    public static final BLibHolder<Block> FLOOR_EDGE_LINE = floor("uscm_floor_edge_line", "USCM Edge Line Floor");
    public static final BLibHolder<Block> FLOOR_PANEL_NOTCHED = cube("uscm_floor_panel_notched", "USCM Notched Floor Panel");
    public static final BLibHolder<Block> STAIR_TREAD = floor("uscm_stair_tread", "USCM Stair Tread");
    /**
     * Built with light(), so unlike the neighbouring ceiling pieces it emits light level 15.
     */
    public static final BLibHolder<Block> CEILING_PANEL = light("uscm_ceiling_panel", "USCM Ceiling Light Panel");
    public static final BLibHolder<Block> CEILING_GRID = cube("uscm_ceiling_grid", "USCM Ceiling Grid");
    public static final BLibHolder<Block> CEILING_FAN = cube("uscm_ceiling_fan", "USCM Ceiling Fan");
    public static final BLibHolder<Block> CEILING_PIPES = cube("uscm_ceiling_pipes", "USCM Ceiling Pipes");
    public static final BLibHolder<Block> CEILING_MESH = cube("uscm_ceiling_mesh", "USCM Ceiling Mesh");
    public static final BLibHolder<Block> SUPPORT_BEAM = axis("uscm_support_beam", "USCM Support Beam", 0);
    public static final BLibHolder<Block> BULKHEAD = cube("uscm_bulkhead", "USCM Bulkhead");

    // === industrial shell & props ============================================

    public static final BLibHolder<Block> REINFORCED_WALL = cube("uscm_reinforced_wall", "USCM Reinforced Wall");
    public static final BLibHolder<Block> FUSE_BOX = cube("uscm_fuse_box", "USCM Fuse Box");
    public static final BLibHolder<Block> SUPPLY_CRATE = cube("uscm_supply_crate", "USCM Supply Crate");
    public static final BLibHolder<Block> CONSOLE_TOP = cube("uscm_console_top", "USCM Console Top");
    /**
     * Also listed, with WEAPON_LOCKER, as a valid block of LOCKER_BLOCK_ENTITY, whose factory
     * calls LOCKER.get().
     */
    public static final BLibHolder<Block> LOCKER = block("uscm_locker", "USCM Locker",
            () -> new LockerBlock(steel()));

    /**
     * Weapon locker — the same {@link LockerBlock}, a second registration.
     */
    public static final BLibHolder<Block> WEAPON_LOCKER = block("uscm_weapon_locker",
            "USCM Weapon Locker", () -> new LockerBlock(steel()));
    /**
     * The only block here built from INDUSTRIAL_GLASS properties instead of steel().
     */
    public static final BLibHolder<Block> WINDOW = block("uscm_window", "USCM Window",
            () -> new ConnectedWindowBlock(HumanBlockProperties.INDUSTRIAL_GLASS.build()));
    /**
     * Block entity type shared by both lockers.
     */
    public static final BLibHolder<BlockEntityType<LockerBlockEntity>> LOCKER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("uscm_locker",
                    () -> BlockEntityType.Builder.of(LockerBlockEntity::new,
                            LOCKER.get(), WEAPON_LOCKER.get()).build(null));

    /**
     * Derived shape variants ({@code *_slab/_stairs/_wall}), each with its
     * block, item and English name.
     */
    private static final List<FacilityShape> SHAPES_MUTABLE = new ArrayList<>();
    /**
     * Shape variants are kept only here, so they are absent from ALL, ENGLISH_NAMES and
     * ITEM_BY_BLOCK.
     */
    public static final List<FacilityShape> SHAPES = Collections.unmodifiableList(SHAPES_MUTABLE);

    static {
        // Runs after every field initializer above, so the base holders and SHAPES_MUTABLE already
        // exist. The id argument repeats the base's id by hand. Four wall bases give three
        // variants each and three floors give two, so SHAPES ends with 18 entries.
        shapes(COMPOSITE_WALL, "composite_wall", "Composite Wall", true);
        shapes(COMPOSITE_CEMENT, "composite_cement", "Composite Cement", true);
        shapes(WALL_RIBBED, "uscm_wall_ribbed", "USCM Ribbed Wall", true);
        shapes(WALL_LOUVER, "uscm_wall_louver", "USCM Louvered Wall", true);
        // false skips the wall variant, so floors get only a slab and stairs.
        shapes(FLOOR_TILE, "uscm_floor_tile", "USCM Floor Tile", false);
        shapes(FLOOR_GRATE, "uscm_floor_grate", "USCM Floor Grate", false);
        shapes(FLOOR_HAZARD, "uscm_floor_hazard", "USCM Hazard Floor", false);
    }

    /**
     * {@link BlockBehaviour.Properties} is mutable, so every registration gets
     * a fresh copy.
     */
    private static BlockBehaviour.Properties steel() {
        // Called inside each factory lambda, so the properties are built when the factory runs,
        // not when the field is declared.
        return HumanBlockProperties.STEEL_SUPPLIER.get().build();
    }

    private static BLibHolder<Block> cube(String id, String english) {
        // Plain full-cube Block with the steel properties.
        return block(id, english, () -> new Block(steel()));
    }

    private static BLibHolder<Block> light(String id, String english) {
        // The lightLevel function ignores the state, so every state of the block gives light level
        // 15.
        return block(id, english, () -> new Block(steel().lightLevel(state -> 15)));
    }

    private static BLibHolder<Block> axis(String id, String english, int lightLevel) {
        // Example: HAZARD_PANEL passes 0 and gets plain steel(); LIGHT_STRIP passes 15 and gets
        // steel().lightLevel(state -> 15).
        return block(id, english, () -> new RotatedPillarBlock(
                lightLevel > 0 ? steel().lightLevel(state -> lightLevel) : steel()));
    }

    private static BLibHolder<Block> floor(String id, String english) {
        return block(id, english, () -> new FloorFacingBlock(steel()));
    }

    private static BLibHolder<Block> block(String id, String english, Supplier<Block> factory) {
        // All the helpers above end here. The factory goes to BLOCKS unchanged, and the holder is
        // then recorded in ALL, ENGLISH_NAMES and ITEM_BY_BLOCK.
        BLibHolder<Block> holder = BLOCKS.createHolder(id, factory);
        ALL_MUTABLE.add(holder);
        NAMES_MUTABLE.put(holder, english);
        // The item factory calls holder.get(), so the block has to exist before the item is built;
        // this is why initialize() registers BLOCKS before ITEMS.
        ITEMS_MUTABLE.put(holder, ITEMS.createHolder(id, () -> new BlockItem(holder.get(), new Item.Properties())));
        return holder;
    }

    /**
     * Registers the slab and stairs variants of {@code base}, plus a wall
     * variant when {@code includeWall} is set. {@code StairBlock} takes the
     * base block's default state.
     */
    private static void shapes(BLibHolder<Block> base, String id, String english,
            boolean includeWall) {
        // Example: base id composite_wall with english Composite Wall gives composite_wall_slab
        // named Composite Wall Slab.
        SHAPES_MUTABLE.add(shape(base, id, id + "_slab", english + " Slab",
                FacilityShape.Kind.SLAB, () -> new SlabBlock(steel())));
        // The stairs factory calls base.get(), and the base holder was created in BLOCKS earlier,
        // during the field initializers.
        SHAPES_MUTABLE.add(shape(base, id, id + "_stairs", english + " Stairs",
                FacilityShape.Kind.STAIRS,
                () -> new StairBlock(base.get().defaultBlockState(), steel())));
        if (includeWall) {
            // Example: composite_wall gives composite_wall_wall; its English name comes from
            // FacilityShape.wallName rather than a plain suffix.
            SHAPES_MUTABLE.add(shape(base, id, id + "_wall",
                    FacilityShape.wallName(english), FacilityShape.Kind.WALL,
                    () -> new WallBlock(steel())));
        }
    }

    private static FacilityShape shape(BLibHolder<Block> base, String baseId, String id,
            String english, FacilityShape.Kind kind, Supplier<Block> factory) {
        // Unlike block(), this creates the holders without adding them to ALL_MUTABLE,
        // NAMES_MUTABLE or ITEMS_MUTABLE.
        BLibHolder<Block> block = BLOCKS.createHolder(id, factory);
        BLibHolder<Item> item = ITEMS.createHolder(id,
                () -> new BlockItem(block.get(), new Item.Properties()));
        // Keeps the base holder and its id with the variant, so code reading SHAPES can trace each
        // variant back to its base.
        return new FacilityShape(block, item, base, kind, id, english, baseId);
    }

    /**
     * The class has only static members, so no instance is ever created.
     */
    private HumanUscmBlocks() {}

    /**
     * Order matters: item factories call block holders' get(), and the locker block entity factory
     * calls LOCKER.get() and WEAPON_LOCKER.get(), so blocks go first, items second and block
     * entity types last.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
    }
}
