/*
 * Declares a fixed set of steel facility blocks, their block items and one locker block entity
 * type, and queues them on three registries made by the mod's registry factory. Each block field
 * goes through one of the shape helpers into block(), which creates the block holder, records its
 * English name and creates an item holder under the same id. That keeps ALL, ENGLISH_NAMES and
 * ITEM_BY_BLOCK in declaration order and in step. A static block then adds slab, stairs and, for
 * wall bases, wall variants to SHAPES; these are queued too but never appear in the three views.
 * Static initializers run top to bottom, and initialize() then registers everything.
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
import com.sytenia.common.gameplay.block.wy.FrontFacingBlock;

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

public final class HumanWyBlocks {
	/**
	 * The registries must be declared before any block field, because every block field calls into
	 * BLOCKS and ITEMS while the class initializes; declared lower, they would still be null at
	 * that point.
	 */
	private static final BLibRegistry<Block>                                     BLOCKS            = Human.MOD
			.registries().create(BuiltInRegistries.BLOCK);
	private static final BLibRegistry<Item>                                      ITEMS             = Human.MOD
			.registries().create(BuiltInRegistries.ITEM);
	private static final BLibRegistry<BlockEntityType<?>>                        BLOCK_ENTITY_TYPES = Human.MOD
			.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
	/**
	 * Only block() writes to these; the public fields below are read-only views over the same
	 * objects, so they show every entry added later without a copy.
	 */
	private static final List<BLibHolder<Block>>                         ALL_MUTABLE       = new ArrayList<>();
	private static final Map<BLibHolder<Block>, String>                  NAMES_MUTABLE     = new LinkedHashMap<>();
	private static final Map<BLibHolder<Block>, BLibHolder<Item>>        ITEMS_MUTABLE     = new LinkedHashMap<>();
	/**
	 * Ends up holding the 51 holders from the fields below, in declaration order; the shape
	 * variants from the static block are not included.
	 */
	public static final  List<BLibHolder<Block>>                         ALL               = Collections
			.unmodifiableList(ALL_MUTABLE);
	public static final  Map<BLibHolder<Block>, String>                  ENGLISH_NAMES     = Collections
			.unmodifiableMap(NAMES_MUTABLE);
	public static final  Map<BLibHolder<Block>, BLibHolder<Item>>        ITEM_BY_BLOCK     = Collections
			.unmodifiableMap(ITEMS_MUTABLE);

	/**
	 * The last argument is a light level: 0 keeps the plain steel properties, and 15 is used by
	 * the strip, tube, ledge, slot, status, lit frame and louvre lights.
	 */
	public static final BLibHolder<Block> WALL                 = cube("wy_wall", "W-Y Wall", 0);
	public static final BLibHolder<Block> BORDERED_WALL        = flippable("wy_bordered_wall", "W-Y Bordered Wall", 0);
	public static final BLibHolder<Block> NOTCHED_BAY        = cube("wy_wall_notched_bay", "W-Y Notched Bay Wall", 0);
	public static final BLibHolder<Block> GREY_BASE_WALL     = flippable("wy_wall_grey_base", "W-Y Grey Base Wall", 0);
	public static final BLibHolder<Block> FLUTED_PANEL       = cube("wy_fluted_panel", "W-Y Fluted Panel", 0);
	public static final BLibHolder<Block> RADIATOR_PANEL     = cube("wy_radiator_panel", "W-Y Radiator Panel", 0);
	public static final BLibHolder<Block> ACCENT_BAND        = cube("wy_accent_band", "W-Y Accent Band", 0);
	public static final BLibHolder<Block> GREY_CAP_WALL      = flippable("wy_wall_grey_cap", "W-Y Grey Cap Wall", 0);
	public static final BLibHolder<Block> CHANNEL_RUN        = axis("wy_channel_run", "W-Y Channel Run", 0);
	public static final BLibHolder<Block> PORT_WALL          = cube("wy_wall_port_row", "W-Y Port Wall", 0);
	public static final BLibHolder<Block> OCTAGON_PANEL      = cube("wy_plated_octagon_panel", "W-Y Octagon Panel", 0);
	public static final BLibHolder<Block> ACCESS_HATCH       = cube("wy_access_hatch_panel", "W-Y Access Hatch", 0);
	public static final BLibHolder<Block> TABBED_PLATE       = cube("wy_wall_tabbed_plate", "W-Y Tabbed Plate", 0);
	public static final BLibHolder<Block> CHANNEL_LOOP       = cube("wy_channel_loop", "W-Y Channel Loop", 0);
	public static final BLibHolder<Block> CHANNEL_BRACKET    = cube("wy_channel_bracket", "W-Y Channel Bracket", 0);
	public static final BLibHolder<Block> HEX_WALL           = cube("wy_wall_hex", "W-Y Hex Wall", 0);
	public static final BLibHolder<Block> CONSOLE            = front("wy_console", "W-Y Console", 0);
	public static final BLibHolder<Block> MONITOR_BANK       = front("wy_monitor_bank", "W-Y Monitor Bank", 0);
	public static final BLibHolder<Block> WALL_SCREEN        = front("wy_wall_screen", "W-Y Wall Screen", 0);
	public static final BLibHolder<Block> EQUIPMENT_RACK     = front("wy_equipment_rack", "W-Y Equipment Rack", 0);
	public static final BLibHolder<Block> LIGHT_STRIP        = axis("wy_light_strip", "W-Y Light Strip", 15);
	public static final BLibHolder<Block> TUBE_LIGHT         = axis("wy_tube_light", "W-Y Tube Light", 15);
	public static final BLibHolder<Block> LEDGE_LIGHT        = flippable("wy_ledge_light", "W-Y Ledge Light", 15);
	public static final BLibHolder<Block> LIGHT_SLOT         = axis("wy_wall_light_slot", "W-Y Light Slot", 15);
	public static final BLibHolder<Block> STATUS_STRIP       = axis("wy_wall_status_strip", "W-Y Status Strip", 15);
	public static final BLibHolder<Block> VENT_GRILLE        = cube("wy_vent_grille", "W-Y Vent Grille", 0);
	public static final BLibHolder<Block> BRACKET_VENT       = cube("wy_wall_bracket_vent", "W-Y Bracket Vent", 0);
	public static final BLibHolder<Block> VENT_SLOT          = cube("wy_wall_vent_slot", "W-Y Vent Slot", 0);
	public static final BLibHolder<Block> PERFORATED_PANEL   = cube("wy_wall_perforated", "W-Y Perforated Panel", 0);
	public static final BLibHolder<Block> PILLAR             = axis("wy_pillar_grey_band", "W-Y Pillar", 0);
	public static final BLibHolder<Block> RAIL_COLUMN        = axis("wy_wall_rail_column", "W-Y Rail Column", 0);
	public static final BLibHolder<Block> KEYPAD_PILLAR      = front("wy_keypad_pillar", "W-Y Keypad Pillar", 0);
	public static final BLibHolder<Block> ALARM_PILLAR       = front("wy_alarm_pillar", "W-Y Alarm Pillar", 0);
	public static final BLibHolder<Block> DOOR_FRAME         = axis("wy_frame_yellow_line", "W-Y Door Frame", 0);
	public static final BLibHolder<Block> LIT_DOOR_FRAME     = axis("wy_frame_light", "W-Y Lit Door Frame", 15);
	public static final BLibHolder<Block> BULKHEAD_PANEL     = cube("wy_bulkhead_panel", "W-Y Bulkhead Panel", 0);
	public static final BLibHolder<Block> FLOOR_TILE         = cube("wy_floor_slab", "W-Y Floor Tile", 0);
	public static final BLibHolder<Block> SLAT_FLOOR         = cube("wy_floor_slat_plate", "W-Y Slat Floor", 0);
	public static final BLibHolder<Block> MARKED_FLOOR       = floor("wy_floor_marking", "W-Y Marked Floor", 0);
	public static final BLibHolder<Block> GRATE_STRIP_FLOOR  = floor("wy_floor_grate_strip", "W-Y Grate Strip Floor", 0);
	public static final BLibHolder<Block> FLOOR_VENT         = cube("wy_floor_vent", "W-Y Floor Vent", 0);
	public static final BLibHolder<Block> STUD_MAT           = cube("wy_floor_rubber_stud", "W-Y Stud Mat", 0);
	public static final BLibHolder<Block> CHEVRON_MAT        = cube("wy_floor_rubber_herringbone", "W-Y Chevron Mat", 0);
	public static final BLibHolder<Block> TREAD_MAT          = cube("wy_floor_rubber_tread", "W-Y Tread Mat", 0);
	public static final BLibHolder<Block> CEILING_PANEL      = cube("wy_ceiling_panel", "W-Y Ceiling Panel", 0);
	public static final BLibHolder<Block> LOUVRE_LIGHT       = cube("wy_ceiling_louvre_light", "W-Y Louvre Light", 15);
	public static final BLibHolder<Block> CEILING_DIFFUSER   = cube("wy_ceiling_diffuser", "W-Y Ceiling Diffuser", 0);
	public static final BLibHolder<Block> CEILING_GRILLE     = cube("wy_ceiling_grille", "W-Y Ceiling Grille", 0);
	public static final BLibHolder<Block> CEILING_FAN        = cube("wy_ceiling_fan", "W-Y Ceiling Fan", 0);
	/**
	 * The locker and window bypass the shape helpers so they can choose their own block class, and
	 * for the window, glass properties instead of steel.
	 */
	public static final BLibHolder<Block> LOCKER             = block("wy_vented_locker", "W-Y Locker", () -> new LockerBlock(steel()));
	public static final BLibHolder<Block> WINDOW             = block("wy_window", "W-Y Window",
			() -> new ConnectedWindowBlock(HumanBlockProperties.INDUSTRIAL_GLASS.build()));
	/**
	 * Declared after LOCKER because its supplier reads LOCKER.get(); the type is built only when
	 * that supplier runs, and null is passed as the data-fixer type.
	 */
	public static final BLibHolder<BlockEntityType<LockerBlockEntity>> LOCKER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES
			.createHolder("wy_locker", () -> BlockEntityType.Builder.of(LockerBlockEntity::new, LOCKER.get()).build(null));

	private HumanWyBlocks() {

	}

	/**
	 * Calls STEEL_SUPPLIER and build() on every call rather than sharing one properties object
	 * across blocks. Any light above 0 becomes a constant emission for every state, so 15 yields a
	 * lambda that returns 15 for each state; 0 or a negative value returns the properties
	 * unchanged.
	 */
	private static BlockBehaviour.Properties steel(final int light) {
		BlockBehaviour.Properties properties = HumanBlockProperties.STEEL_SUPPLIER.get().build();
		return light > 0 ? properties.lightLevel(state -> light) : properties;
	}

	private static BlockBehaviour.Properties steel() {
		return steel(0);
	}

	/**
	 * The five helpers below differ only in the block class their supplier constructs; wrapping
	 * construction in a lambda means steel(light) is evaluated when the registry calls the
	 * supplier, not while the field initializes.
	 */
	private static BLibHolder<Block> cube(final String id, final String name, final int light) {
		return block(id, name, () -> new Block(steel(light)));
	}

	private static BLibHolder<Block> flippable(final String id, final String name, final int light) {
		return block(id, name, () -> new FlippableWallBlock(steel(light)));
	}

	private static BLibHolder<Block> axis(final String id, final String name, final int light) {
		return block(id, name, () -> new RotatedPillarBlock(steel(light)));
	}

	private static BLibHolder<Block> floor(final String id, final String name, final int light) {
		return block(id, name, () -> new FloorFacingBlock(steel(light)));
	}

	private static BLibHolder<Block> front(final String id, final String name, final int light) {
		return block(id, name, () -> new FrontFacingBlock(steel(light)));
	}

	/**
	 * Order matters here: the holder must exist before it is listed, named and given an item. The
	 * item supplier resolves holder.get() when it runs, so the item can only be built once the
	 * block exists. Both maps key on the holder object, not the id string.
	 */
	private static BLibHolder<Block> block(final String id, final String name, final Supplier<Block> supplier) {
		BLibHolder<Block> holder = BLOCKS.createHolder(id, supplier);
		ALL_MUTABLE.add(holder);
		NAMES_MUTABLE.put(holder, name);
		ITEMS_MUTABLE.put(holder, ITEMS.createHolder(id, () -> new BlockItem(holder.get(), new Item.Properties())));
		return holder;
	}

	/**
	 * Declared after the block fields and before the static block; with the static block moved
	 * above this line, shapes() would run while SHAPES_MUTABLE is still null.
	 */
	private static final List<FacilityShape> SHAPES_MUTABLE = new ArrayList<>();
	public static final  List<FacilityShape> SHAPES         = Collections.unmodifiableList(SHAPES_MUTABLE);
	static {
		// Adds 17 variants in all: slab, stairs and wall for each of the three wall bases, and
		// slab and stairs for each of the four floor bases.
		shapes(WALL, "wy_wall", "W-Y Wall", true);
		shapes(PERFORATED_PANEL, "wy_wall_perforated", "W-Y Perforated Panel", true);
		shapes(FLUTED_PANEL, "wy_fluted_panel", "W-Y Fluted Panel", true);
		shapes(TREAD_MAT, "wy_floor_rubber_tread", "W-Y Tread Mat", false);
		shapes(STUD_MAT, "wy_floor_rubber_stud", "W-Y Stud Mat", false);
		shapes(CHEVRON_MAT, "wy_floor_rubber_herringbone", "W-Y Chevron Mat", false);
		shapes(SLAT_FLOOR, "wy_floor_slat_plate", "W-Y Slat Floor", false);
	}

	/**
	 * For baseId "wy_wall" and baseName "W-Y Wall" this yields wy_wall_slab and wy_wall_stairs,
	 * named "W-Y Wall Slab" and "W-Y Wall Stairs", plus wy_wall_wall when wall is true. baseId is
	 * passed separately and is not read from the base holder.
	 */
	private static void shapes(final BLibHolder<Block> base, final String baseId, final String baseName, final boolean wall) {
		SHAPES_MUTABLE.add(shape(base, baseId, baseId + "_slab", baseName + " Slab", FacilityShape.Kind.SLAB, () -> new SlabBlock(steel())));
		// A stair needs its base block's default state; calling base.get() inside the supplier
		// defers that lookup until the stair itself is constructed.
		SHAPES_MUTABLE.add(shape(base, baseId, baseId + "_stairs", baseName + " Stairs", FacilityShape.Kind.STAIRS, () -> new StairBlock(base.get().defaultBlockState(), steel())));
		if (wall) {
			// Walls are added only when the flag is set, so the four floor bases get a slab and
			// stairs but no wall.
			SHAPES_MUTABLE.add(shape(base, baseId, baseId + "_wall", FacilityShape.wallName(baseName), FacilityShape.Kind.WALL, () -> new WallBlock(steel())));
		}
	}

	/**
	 * Creates a block and item holder pair the same way block() does, but returns them as a
	 * FacilityShape together with the base holder, kind, id, name and base id. Nothing is written
	 * to ALL, ENGLISH_NAMES or ITEM_BY_BLOCK, so callers find these variants only through SHAPES.
	 */
	private static FacilityShape shape(final BLibHolder<Block> base, final String baseId, final String id, final String name, final FacilityShape.Kind kind, final Supplier<Block> supplier) {
		BLibHolder<Block> holder = BLOCKS.createHolder(id, supplier);
		BLibHolder<Item> item = ITEMS.createHolder(id, () -> new BlockItem(holder.get(), new Item.Properties()));
		return new FacilityShape(holder, item, base, kind, id, name, baseId);
	}

	/**
	 * Calling this first loads the class, which runs every static initializer above and creates
	 * all holders before registration starts. Blocks go first because item suppliers call
	 * holder.get() and the locker type's supplier calls LOCKER.get().
	 */
	public static void initialize() {
		BLOCKS.registerAll();
		ITEMS.registerAll();
		BLOCK_ENTITY_TYPES.registerAll();
	}
}
