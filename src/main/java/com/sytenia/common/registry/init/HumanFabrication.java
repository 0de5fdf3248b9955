/*
 * Registers the fabrication content: a blueprint item data component, a blueprint chip, two
 * faction license items and a blueprint table menu. It also registers drive bay and fabricator
 * machines, each in three variants that share one block class, one block entity type and one menu
 * type. A fabricating recipe type and serializer are added, and the server-to-client fabricator
 * packet is wired to the client screen. Every holder is created during static initialization, but
 * the registries are filled only when initialize() runs registerAll() on each of them and then
 * registerNetwork().
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.client.screen.FabricatorScreen;
import com.sytenia.common.gameplay.fabrication.BlueprintChipItem;
import com.sytenia.common.gameplay.fabrication.BlueprintTableMenu;
import com.sytenia.common.gameplay.fabrication.DriveBayBlock;
import com.sytenia.common.gameplay.fabrication.DriveBayBlockEntity;
import com.sytenia.common.gameplay.fabrication.DriveBayItem;
import com.sytenia.common.gameplay.fabrication.DriveBayMenu;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;
import com.sytenia.common.gameplay.fabrication.FabricatorBlock;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorItem;
import com.sytenia.common.gameplay.fabrication.FabricatorMenu;
import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.fabrication.FactionLicenseItem;
import com.sytenia.common.network.packet.S2CFabricatorPayload;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class HumanFabrication {
	private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
	private static final BLibRegistry<DataComponentType<?>> COMPONENTS =
			Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);
	private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
	private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
	private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
			Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
	private static final BLibRegistry<RecipeType<?>> RECIPE_TYPES = Human.MOD.registries().create(BuiltInRegistries.RECIPE_TYPE);
	private static final BLibRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
			Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);
	/**
	 * Two separate network registries are used: one records the direction a packet travels, the
	 * other holds the receive handler.
	 */
	private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
	private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

	/**
	 * The component stores a ResourceLocation. persistent() saves it with the item stack through
	 * ResourceLocation.CODEC, networkSynchronized() sends it to clients through STREAM_CODEC, and
	 * cacheEncoding() reuses the encoded form of a value instead of encoding it again.
	 */
	public static final BLibHolder<DataComponentType<ResourceLocation>> BLUEPRINT = COMPONENTS.createHolder(
			"blueprint",
			() -> DataComponentType.<ResourceLocation>builder()
					.persistent(ResourceLocation.CODEC)
					.networkSynchronized(ResourceLocation.STREAM_CODEC)
					.cacheEncoding()
					.build());

	/**
	 * Blueprint chips stack up to 16 per slot.
	 */
	public static final BLibHolder<Item> BLUEPRINT_CHIP = ITEMS.createHolder("blueprint_chip",
			() -> new BlueprintChipItem(new Item.Properties().stacksTo(16)));

	/**
	 * Licenses are unstackable and carry the rare rarity; the two differ only in the Faction
	 * passed in.
	 */
	public static final BLibHolder<Item> USCM_FACTION_LICENSE = ITEMS.createHolder("uscm_faction_license",
			() -> new FactionLicenseItem(Faction.USCM, new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
	public static final BLibHolder<Item> WY_FACTION_LICENSE = ITEMS.createHolder("wy_faction_license",
			() -> new FactionLicenseItem(Faction.WY, new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

	public static final BLibHolder<MenuType<BlueprintTableMenu>> BLUEPRINT_TABLE = MENUS.createHolder(
			"blueprint_table",
			() -> new MenuType<>(BlueprintTableMenu::new, FeatureFlagSet.of()));

	/**
	 * Three drive bay variants share the same block class and driveBayProperties(); only the
	 * registry path differs.
	 */
	public static final BLibHolder<Block> DRIVE_BAY = BLOCKS.createHolder("drive_bay",
			() -> new DriveBayBlock(driveBayProperties()));
	public static final BLibHolder<Block> WY_DRIVE_BAY = BLOCKS.createHolder("wy_drive_bay",
			() -> new DriveBayBlock(driveBayProperties()));
	public static final BLibHolder<Block> USCM_DRIVE_BAY = BLOCKS.createHolder("uscm_drive_bay",
			() -> new DriveBayBlock(driveBayProperties()));

	/**
	 * Each item is a DriveBayItem rather than a plain BlockItem and is bound to its own variant's
	 * block through the holder.
	 */
	public static final BLibHolder<Item> DRIVE_BAY_ITEM = ITEMS.createHolder("drive_bay",
			() -> new DriveBayItem(DRIVE_BAY.get(), new Item.Properties()));
	public static final BLibHolder<Item> WY_DRIVE_BAY_ITEM = ITEMS.createHolder("wy_drive_bay",
			() -> new DriveBayItem(WY_DRIVE_BAY.get(), new Item.Properties()));
	public static final BLibHolder<Item> USCM_DRIVE_BAY_ITEM = ITEMS.createHolder("uscm_drive_bay",
			() -> new DriveBayItem(USCM_DRIVE_BAY.get(), new Item.Properties()));

	/**
	 * One block entity type accepts all three drive bay blocks; build(null) attaches no data-fixer
	 * type.
	 */
	public static final BLibHolder<BlockEntityType<DriveBayBlockEntity>> DRIVE_BAY_BLOCK_ENTITY = BLOCK_ENTITY_TYPES
			.createHolder("drive_bay",
					() -> BlockEntityType.Builder.of(
									DriveBayBlockEntity::new,
									DRIVE_BAY.get(), WY_DRIVE_BAY.get(), USCM_DRIVE_BAY.get())
							.build(null));
	public static final BLibHolder<MenuType<DriveBayMenu>> DRIVE_BAY_MENU = MENUS.createHolder(
			"drive_bay",
			() -> new MenuType<>(DriveBayMenu::new, FeatureFlagSet.of()));

	/**
	 * Fabricators follow the same three-variant layout as the drive bays but use
	 * fabricatorProperties().
	 */
	public static final BLibHolder<Block> FABRICATOR = BLOCKS.createHolder("fabricator",
			() -> new FabricatorBlock(fabricatorProperties()));
	public static final BLibHolder<Block> WY_FABRICATOR = BLOCKS.createHolder("wy_fabricator",
			() -> new FabricatorBlock(fabricatorProperties()));
	public static final BLibHolder<Block> USCM_FABRICATOR = BLOCKS.createHolder("uscm_fabricator",
			() -> new FabricatorBlock(fabricatorProperties()));

	public static final BLibHolder<Item> FABRICATOR_ITEM = ITEMS.createHolder("fabricator",
			() -> new FabricatorItem(FABRICATOR.get(), new Item.Properties()));
	public static final BLibHolder<Item> WY_FABRICATOR_ITEM = ITEMS.createHolder("wy_fabricator",
			() -> new FabricatorItem(WY_FABRICATOR.get(), new Item.Properties()));
	public static final BLibHolder<Item> USCM_FABRICATOR_ITEM = ITEMS.createHolder("uscm_fabricator",
			() -> new FabricatorItem(USCM_FABRICATOR.get(), new Item.Properties()));

	/**
	 * Shared by all three fabricator blocks, like the drive bay type above.
	 */
	public static final BLibHolder<BlockEntityType<FabricatorBlockEntity>> FABRICATOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES
			.createHolder("fabricator", () -> BlockEntityType.Builder.of(
					FabricatorBlockEntity::new, FABRICATOR.get(), WY_FABRICATOR.get(), USCM_FABRICATOR.get())
					.build(null));
	public static final BLibHolder<MenuType<FabricatorMenu>> FABRICATOR_MENU = MENUS.createHolder(
			"fabricator",
			() -> new MenuType<>(FabricatorMenu::new, FeatureFlagSet.of()));

	/**
	 * The anonymous RecipeType carries no state; toString() returns the namespaced id, so logs and
	 * debug output show a readable name instead of the default object string.
	 */
	public static final BLibHolder<RecipeType<FabricatingRecipe>> FABRICATING_TYPE = RECIPE_TYPES.createHolder(
			"fabricating",
			() -> new RecipeType<>() {
				@Override
				public String toString() {
					return "avp_human:fabricating";
				}
			});
	/**
	 * The supplier hands back the single static FabricatingRecipe.SERIALIZER, so the registered
	 * serializer and the recipe class's field are the same object.
	 */
	public static final BLibHolder<RecipeSerializer<FabricatingRecipe>> FABRICATING_SERIALIZER =
			RECIPE_SERIALIZERS.createHolder("fabricating",
					() -> FabricatingRecipe.SERIALIZER);

	private HumanFabrication() {
	}

	/**
	 * Hardness 5 with blast resistance 1200. noOcclusion() stops the block from hiding
	 * neighbouring faces, and PushReaction.BLOCK makes pistons unable to move it.
	 */
	private static BlockBehaviour.Properties fabricatorProperties() {
		return BlockBehaviour.Properties.of()
				.mapColor(MapColor.METAL)
				.strength(5f, 1200.0f)
				.sound(SoundType.METAL)
				.noOcclusion()
				.pushReaction(PushReaction.BLOCK);
	}

	/**
	 * Same as the fabricator but softer (hardness 3.5) and without noOcclusion(), so the drive bay
	 * still hides neighbouring faces the way a full block does.
	 */
	private static BlockBehaviour.Properties driveBayProperties() {
		return BlockBehaviour.Properties.of()
				.mapColor(MapColor.METAL)
				.strength(3.5f, 1200.0f)
				.sound(SoundType.METAL)
				.pushReaction(PushReaction.BLOCK);
	}

	/**
	 * Components are registered first, and blocks before items and block entity types because
	 * those suppliers read the block holders. Packets are wired last, after all content
	 * registries.
	 */
	public static void initialize() {
		COMPONENTS.registerAll();
		BLOCKS.registerAll();
		ITEMS.registerAll();
		BLOCK_ENTITY_TYPES.registerAll();
		MENUS.registerAll();
		RECIPE_TYPES.registerAll();
		RECIPE_SERIALIZERS.registerAll();
		registerNetwork();
	}

	/**
	 * The S2C direction and its handler are registered with the same TYPE and CODEC. On receipt,
	 * the handler ignores the player and forwards the payload to FabricatorScreen.handle.
	 */
	private static void registerNetwork() {
		DIRECTIONS.registerPacketDirection(
				new PacketDirection.S2C<>(S2CFabricatorPayload.TYPE, S2CFabricatorPayload.CODEC));
		HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(
				S2CFabricatorPayload.TYPE, S2CFabricatorPayload.CODEC,
				(payload, player) -> FabricatorScreen.handle(payload)));
	}
}
