/*
 * Registers the gene splicer's three block editions, a block item for each, one block entity type
 * shared by the three blocks, a menu type, and a pair of label packets. Class loading builds the
 * holders from their suppliers in field order. initialize() then calls registerAll on each
 * registry and sets up the label traffic. The server sends a label that is handed to
 * ClientSplicerLabel. The client sends a label that is applied to the GeneSplicerMenu the player
 * has open.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block_item.StackableModelBlockItem;
import com.sytenia.common.gameplay.gene.machine.splicer.ClientSplicerLabel;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlock;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerMenu;
import com.sytenia.common.network.packet.C2SSplicerLabelPayload;
import com.sytenia.common.network.packet.S2CSplicerLabelPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class HumanGeneSplicer
{
    /**
     * These registry fields must stay above the holder fields that use them. Static fields
     * initialize in textual order, so moving them lower would make block() and item() call
     * createHolder on a null registry.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries()
            .create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Each edition's id serves as the registry name for both its block and its item. Adding an
     * edition therefore needs a block holder, an item holder and an entry in the block entity type
     * below.
     */
    public static final BLibHolder<Block> GENE_SPLICER = block(GeneSplicerBlock.Edition.BARE);
    public static final BLibHolder<Block> WY_GENE_SPLICER = block(GeneSplicerBlock.Edition.WY);
    public static final BLibHolder<Block> USCM_GENE_SPLICER = block(GeneSplicerBlock.Edition.USCM);

    public static final BLibHolder<Item> GENE_SPLICER_ITEM = item(GENE_SPLICER, GeneSplicerBlock.Edition.BARE);
    public static final BLibHolder<Item> WY_GENE_SPLICER_ITEM = item(WY_GENE_SPLICER, GeneSplicerBlock.Edition.WY);
    public static final BLibHolder<Item> USCM_GENE_SPLICER_ITEM = item(USCM_GENE_SPLICER, GeneSplicerBlock.Edition.USCM);

    /**
     * A single block entity type covers all three editions, and its supplier calls get() on each
     * block holder. build(null) passes no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<GeneSplicerBlockEntity>> BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder("gene_splicer", () ->
            BlockEntityType.Builder.of(GeneSplicerBlockEntity::new, GENE_SPLICER.get(), WY_GENE_SPLICER.get(), USCM_GENE_SPLICER.get()).build(null));

    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    /**
     * The menu factory is the GeneSplicerMenu constructor. The empty FeatureFlagSet means the menu
     * is not tied to any feature flag.
     */
    public static final BLibHolder<MenuType<GeneSplicerMenu>> MENU = MENUS.createHolder("gene_splicer", () -> new MenuType<>(
            GeneSplicerMenu::new,
            FeatureFlagSet.of()
    ));

    /**
     * Packet directions, meaning payload type plus codec, go in this registry. The handlers that
     * act on decoded payloads go in HANDLERS.
     */
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();

    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();


    private HumanGeneSplicer() {}


    private static BLibHolder<Block> block(GeneSplicerBlock.Edition edition) {
        // Hardness 3.5 and blast resistance 6.0. noOcclusion keeps neighbouring faces rendered
        // through the model's gaps. PushReaction.BLOCK stops pistons from moving the machine.
        return BLOCKS.createHolder(edition.id, () -> new GeneSplicerBlock(
                edition,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.METAL)
                        .strength(3.5f, 6.0f)
                        .sound(SoundType.METAL)
                        .noOcclusion()
                        .pushReaction(PushReaction.BLOCK)
        ));
    }

    private static BLibHolder<Item> item(BLibHolder<Block> block, GeneSplicerBlock.Edition edition) {
        // stacksTo(1) means each splicer item occupies its own slot.
        return ITEMS.createHolder(edition.id, () -> new StackableModelBlockItem(block.get(), new Item.Properties().stacksTo(1)));
    }

    public static void initialize() {
        // Blocks are registered first because the item and block entity type suppliers call get()
        // on the block holders.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();

        // Both directions are registered before either handler, and each handler reuses the same
        // TYPE and CODEC pair.
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C<>(
                S2CSplicerLabelPayload.TYPE,
                S2CSplicerLabelPayload.CODEC
        ));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S<>(
                C2SSplicerLabelPayload.TYPE,
                C2SSplicerLabelPayload.CODEC
        ));

        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(
                S2CSplicerLabelPayload.TYPE,
                S2CSplicerLabelPayload.CODEC,
                (payload, player) -> ClientSplicerLabel.accept(payload.label())
        ));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(
                C2SSplicerLabelPayload.TYPE,
                C2SSplicerLabelPayload.CODEC,
                (payload, player) -> {
                    // A label is applied only while the sender's open container is a
                    // GeneSplicerMenu. A packet that arrives after the menu closed, or while
                    // another menu is open, is dropped without effect.
                    if (player.containerMenu instanceof GeneSplicerMenu menu) {
                        menu.setLabel(payload.label());
                    }
                }
        ));
    }
}
