/*
 * Generates one crate block and one crate item per entry of CrateType.ALL, plus a shared
 * block-entity type, menu type, item data component for contents, upgrade recipe serializer,
 * storage creative tab and three network packets. The static block builds the per-type maps first,
 * then the shared types whose suppliers read those maps; the tab, declared after it, reads
 * ITEM_BY_TYPE when its icon and items are requested. initialize() runs the registries and then
 * registerNetwork(). That method declares packet directions and attaches handlers: two
 * client-to-server packets act on the player's open crate menu, and one server-to-client packet
 * updates the crate screen.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.client.screen.CrateScreen;
import com.sytenia.common.gameplay.storage.CrateBlock;
import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.gameplay.storage.CrateContents;
import com.sytenia.common.gameplay.storage.CrateFamily;
import com.sytenia.common.gameplay.storage.CrateItem;
import com.sytenia.common.gameplay.storage.CrateMenu;
import com.sytenia.common.gameplay.storage.CrateSize;
import com.sytenia.common.gameplay.storage.CrateType;
import com.sytenia.common.gameplay.storage.CrateUpgradeRecipe;
import com.sytenia.common.network.packet.C2SCrateInsertPayload;
import com.sytenia.common.network.packet.C2SCrateTakePayload;
import com.sytenia.common.network.packet.S2CCrateContentsPayload;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Crate blocks and items, generated from {@link CrateType}, together with their shared block entity,
 * menu, contents component, upgrade recipe serializer, creative tab and network packets.
 */
public final class HumanCrates {

    /**
     * One registry handle per vanilla registry that crates touch, each filled by the holders
     * created below.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    private static final BLibRegistry<DataComponentType<?>> COMPONENTS =
            Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);
    private static final BLibRegistry<CreativeModeTab> TABS = Human.MOD.registries().create(BuiltInRegistries.CREATIVE_MODE_TAB);
    private static final BLibRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);
    /**
     * Two network registries from the same factory: DIRECTIONS receives the payload direction and
     * codec declarations, HANDLERS receives the handlers.
     */
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    /** Every crate block, keyed by its {@link CrateType}. Order is the canonical ALL order. */
    public static final Map<CrateType, BLibHolder<Block>> BLOCK_BY_TYPE;

    /** The matching crate items, keyed by {@link CrateType}. */
    public static final Map<CrateType, BLibHolder<Item>> ITEM_BY_TYPE;

    /** All crate blocks share the single {@link CrateBlockEntity} type. */
    public static final BLibHolder<BlockEntityType<CrateBlockEntity>> CRATE_BLOCK_ENTITY;

    /** Every crate shares the single {@link CrateMenu}. */
    public static final BLibHolder<MenuType<CrateMenu>> CRATE_MENU;

    /** Crate contents stored on the item stack. */
    public static final BLibHolder<DataComponentType<CrateContents>> CRATE_CONTENTS;

    /** Serializer of the crate upgrade recipe. */
    public static final BLibHolder<RecipeSerializer<CrateUpgradeRecipe>> CRATE_UPGRADE_SERIALIZER;

    static {
        // Built into local LinkedHashMaps and then published as read-only views, so callers cannot
        // add or remove crate types and iteration follows ALL order.
        LinkedHashMap<CrateType, BLibHolder<Block>> blocks = new LinkedHashMap<>();
        LinkedHashMap<CrateType, BLibHolder<Item>> items = new LinkedHashMap<>();
        for (CrateType type : CrateType.ALL) {
            // Block and item share type.id() as their registry name; properties(type) runs inside
            // the supplier, giving each block its own Properties.
            BLibHolder<Block> block = BLOCKS.createHolder(type.id(), () -> new CrateBlock(type, properties(type)));
            blocks.put(type, block);
            // The item supplier captures this type's block holder, pairing each crate item with
            // its own block.
            items.put(type, ITEMS.createHolder(type.id(), () -> new CrateItem(block.get(), type, new Item.Properties())));
        }
        BLOCK_BY_TYPE = Collections.unmodifiableMap(blocks);
        ITEM_BY_TYPE = Collections.unmodifiableMap(items);

        // The stream over BLOCK_BY_TYPE runs only when this supplier is invoked, collecting every
        // crate block so one block-entity type serves them all; build(null) passes no data-fixer
        // type.
        CRATE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder("crate", () -> BlockEntityType.Builder
                .of(CrateBlockEntity::new, BLOCK_BY_TYPE.values().stream().map(BLibHolder::get).toArray(Block[]::new))
                .build(null));

        CRATE_MENU = MENUS.createHolder("crate", () -> new MenuType<>(CrateMenu::new, FeatureFlagSet.of()));

        // persistent saves the contents with the stack through CODEC, and networkSynchronized
        // sends them to clients through STREAM_CODEC.
        CRATE_CONTENTS = COMPONENTS.createHolder("crate_contents", () -> DataComponentType.<CrateContents>builder()
                .persistent(CrateContents.CODEC)
                .networkSynchronized(CrateContents.STREAM_CODEC)
                .build());

        // The supplier hands back the existing static serializer rather than constructing one.
        CRATE_UPGRADE_SERIALIZER = RECIPE_SERIALIZERS.createHolder("crate_upgrade", () -> CrateUpgradeRecipe.SERIALIZER);
    }

    /** Storage tab listing every crate except the USCM and WY families. */
    public static final BLibHolder<CreativeModeTab> STORAGE_TAB = TABS.createHolder("storage", () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .icon(() -> new ItemStack(ITEM_BY_TYPE.get(CrateType.ALL.get(4)).get()))
            .title(Component.translatable("creativeModeTab.avp_human.storage"))
            .displayItems((parameters, output) -> ITEM_BY_TYPE.forEach((type, item) -> {
                // The tab icon above takes index 4 of ALL, the fifth type, so ALL needs at least
                // five entries or that lookup throws. Items here are offered in ITEM_BY_TYPE
                // order, skipping the USCM and WY families.
                if (type.family() != CrateFamily.USCM && type.family() != CrateFamily.WY) {
                    output.accept(item.get());
                }
            }))
            .build());

    private HumanCrates() {
    }

    /** Container-sized crates are much tougher; plastic families get a light gray color and stone sounds. */
    private static BlockBehaviour.Properties properties(CrateType type) {
        // Worked cases: a container-size metal crate gets strength 5.0/1200.0, a metal map color
        // and metal sound, while a smaller plastic crate gets 2.5/6.0, light gray and stone sound.
        boolean container = type.size() == CrateSize.CONTAINER;
        boolean plastic = type.family().isPlastic();
        // noLootTable leaves the block with no loot table, so breaking it yields nothing through
        // loot tables; PushReaction.BLOCK stops pistons moving it.
        return BlockBehaviour.Properties.of()
                .mapColor(plastic ? MapColor.COLOR_LIGHT_GRAY : MapColor.METAL)
                .strength(container ? 5.0F : 2.5F, container ? 1200.0F : 6.0F)
                .sound(plastic ? SoundType.STONE : SoundType.METAL)
                .noOcclusion()
                .noLootTable()
                .pushReaction(PushReaction.BLOCK);
    }

    /** Registers all crate content and the crate network packets. */
    public static void initialize() {
        // Blocks come before items and the block-entity type, whose suppliers call get() on block
        // holders; network setup runs after all content registries.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
        COMPONENTS.registerAll();
        TABS.registerAll();
        RECIPE_SERIALIZERS.registerAll();
        registerNetwork();
    }

    private static void registerNetwork() {
        // Each payload type is declared with its direction and codec, and a handler for it is then
        // attached below.
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CCrateContentsPayload.TYPE, S2CCrateContentsPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SCrateTakePayload.TYPE, C2SCrateTakePayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SCrateInsertPayload.TYPE, C2SCrateInsertPayload.CODEC));

        // Acts only if the player's open menu is a CrateMenu with the packet's container id and is
        // still valid for the player, so a packet meant for a closed or replaced menu is silently
        // dropped.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SCrateTakePayload.TYPE, C2SCrateTakePayload.CODEC,
                (payload, player) -> {
                    if (player.containerMenu instanceof CrateMenu menu && menu.containerId == payload.containerId()
                            && menu.stillValid(player)) {
                        menu.take(payload.prototype(), payload.action());
                    }
                }));
        // Same guard as the take handler; the payload's single flag is passed straight to
        // insertCarried.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SCrateInsertPayload.TYPE, C2SCrateInsertPayload.CODEC,
                (payload, player) -> {
                    if (player.containerMenu instanceof CrateMenu menu && menu.containerId == payload.containerId()
                            && menu.stillValid(player)) {
                        menu.insertCarried(payload.single());
                    }
                }));
        // The server-to-client contents packet ignores the player argument and hands the payload
        // to CrateScreen.handleContents.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CCrateContentsPayload.TYPE, S2CCrateContentsPayload.CODEC,
                (payload, player) -> CrateScreen.handleContents(payload)));
    }
}
