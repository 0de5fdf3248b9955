/*
 * Registers a plastic facade block and a matching item for each listed FacadeShape, all served by
 * one FacadeBlockEntity type. Each constant is built through create(), which records its block and
 * item holders in two shape-keyed maps. The block entity type later reads the block map, and
 * blocks(), items() and blockList() expose the same maps to other code.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.block.v1.BlockPropertyBuilder;
import com.blib.api.common.block.v1.facade.FacadeBlock;
import com.blib.api.common.block.v1.facade.FacadeBlockEntity;
import com.blib.api.common.block.v1.facade.FacadeShape;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class HumanFacades {
	private static final BLibRegistry<Block> BLOCKS =
			Human.MOD.registries().create(BuiltInRegistries.BLOCK);
	private static final BLibRegistry<Item> ITEMS =
			Human.MOD.registries().create(BuiltInRegistries.ITEM);
	private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
			Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

	/**
	 * Item tag key for avp_human:plastic_facade_sources; creating the key neither registers nor
	 * fills the tag.
	 */
	public static final TagKey<Item> FACADE_SOURCES = TagKey.create(
			Registries.ITEM,
			ResourceLocation.fromNamespaceAndPath("avp_human", "plastic_facade_sources"));

	/**
	 * These maps must be declared above the create() calls. Static fields initialize in textual
	 * order, so moving the maps below the constants would leave create() writing into null maps.
	 * EnumMap keeps its entries in FacadeShape ordinal order.
	 */
	private static final Map<FacadeShape, BLibHolder<Block>> SHAPE_TO_BLOCK =
			new EnumMap<>(FacadeShape.class);
	private static final Map<FacadeShape, BLibHolder<Item>> SHAPE_TO_ITEM =
			new EnumMap<>(FacadeShape.class);

	/**
	 * Each constant registers a block and an item at the same path and records both in the maps as
	 * a side effect.
	 */
	public static final BLibHolder<Block> PLASTIC_FACADE = create(FacadeShape.BLOCK);
	public static final BLibHolder<Block> PLASTIC_FACADE_SLAB = create(FacadeShape.SLAB);
	public static final BLibHolder<Block> PLASTIC_FACADE_STAIRS = create(FacadeShape.STAIRS);
	public static final BLibHolder<Block> PLASTIC_FACADE_SLOPE = create(FacadeShape.SLOPE);
	public static final BLibHolder<Block> PLASTIC_FACADE_HALF_SLOPE = create(FacadeShape.HALF_SLOPE);
	public static final BLibHolder<Block> PLASTIC_FACADE_OUTSIDE_CORNER =
			create(FacadeShape.OUTSIDE_CORNER);
	public static final BLibHolder<Block> PLASTIC_FACADE_HALF_OUTSIDE_CORNER =
			create(FacadeShape.HALF_OUTSIDE_CORNER);
	public static final BLibHolder<Block> PLASTIC_FACADE_INSIDE_CORNER =
			create(FacadeShape.INSIDE_CORNER);
	public static final BLibHolder<Block> PLASTIC_FACADE_HALF_INSIDE_CORNER =
			create(FacadeShape.HALF_INSIDE_CORNER);
	public static final BLibHolder<Block> PLASTIC_FACADE_TRIANGLE = create(FacadeShape.TRIANGLE);
	public static final BLibHolder<Block> PLASTIC_FACADE_SLAB_TRIANGLE =
			create(FacadeShape.SLAB_TRIANGLE);
	public static final BLibHolder<Block> PLASTIC_FACADE_VERTICAL_SLAB =
			create(FacadeShape.VERTICAL_SLAB);
	public static final BLibHolder<Block> PLASTIC_FACADE_VERTICAL_OUTSIDE_CORNER =
			create(FacadeShape.VERTICAL_OUTSIDE_CORNER);
	public static final BLibHolder<Block> PLASTIC_FACADE_VERTICAL_INSIDE_CORNER =
			create(FacadeShape.VERTICAL_INSIDE_CORNER);

	/**
	 * Both lambdas run only when they are invoked. The valid-block array is built when the builder
	 * supplier runs, so it covers every shape created above. The factory reads its own
	 * PLASTIC_FACADE_BLOCK_ENTITY field only when a block entity is constructed, not during class
	 * initialization.
	 */
	public static final BLibHolder<BlockEntityType<FacadeBlockEntity>> PLASTIC_FACADE_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.createHolder("plastic_facade",
					() -> BlockEntityType.Builder
							.of((pos, state) -> new FacadeBlockEntity(
									HumanFacades.PLASTIC_FACADE_BLOCK_ENTITY.get(), pos, state),
									SHAPE_TO_BLOCK.values().stream().map(BLibHolder::get)
											.toArray(Block[]::new))
							.build(null));

	private HumanFacades() {
	}

	/**
	 * BLOCK maps to the bare "plastic_facade"; any other shape appends its serialized name, so a
	 * shape whose serialized name is "slab" yields "plastic_facade_slab".
	 */
	public static String path(FacadeShape shape) {
		return shape == FacadeShape.BLOCK ? "plastic_facade"
				: "plastic_facade_" + shape.getSerializedName();
	}

	/**
	 * Returns a read-only view: later changes to the map show through, but callers cannot modify
	 * it.
	 */
	public static Map<FacadeShape, BLibHolder<Block>> blocks() {
		return Collections.unmodifiableMap(SHAPE_TO_BLOCK);
	}

	public static Map<FacadeShape, BLibHolder<Item>> items() {
		return Collections.unmodifiableMap(SHAPE_TO_ITEM);
	}

	/**
	 * Unlike blocks(), this returns a snapshot copy in shape ordinal order.
	 */
	public static List<BLibHolder<Block>> blockList() {
		return List.copyOf(SHAPE_TO_BLOCK.values());
	}

	/**
	 * The block receives the block entity type as a supplier, so constructing a facade block does
	 * not need the type to exist yet. The item supplier captures the local holder rather than
	 * reading a field.
	 */
	private static BLibHolder<Block> create(FacadeShape shape) {
		String path = path(shape);
		BLibHolder<Block> block = BLOCKS.createHolder(path,
				() -> new FacadeBlock(shape, () -> PLASTIC_FACADE_BLOCK_ENTITY.get(), properties().build()));
		SHAPE_TO_BLOCK.put(shape, block);
		SHAPE_TO_ITEM.put(shape,
				ITEMS.createHolder(path,
						() -> new BlockItem(block.get(), new Item.Properties())));
		return block;
	}

	/**
	 * Returns a new builder on each call. Facades need the correct tool to drop, and they neither
	 * block view, suffocate nor conduct redstone.
	 */
	private static BlockPropertyBuilder properties() {
		return BlockPropertyBuilder.of()
				.requiresCorrectToolForDrops()
				.sound(SoundType.STONE)
				.strength(4f, 4f)
				.isViewBlocking((state, level, pos) -> false)
				.isSuffocating((state, level, pos) -> false)
				.isRedstoneConductor((state, level, pos) -> false);
	}

	/**
	 * Blocks go first because the item and block entity suppliers read the block holders.
	 */
	public static void initialize() {
		BLOCKS.registerAll();
		ITEMS.registerAll();
		BLOCK_ENTITY_TYPES.registerAll();
	}
}
