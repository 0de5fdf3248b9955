/*
 * Registers the gene analyzer: three block editions, a single-stack item for each, one block
 * entity type shared by all three blocks, a menu type, and a pair of packets. Static fields create
 * holders with suppliers when the class loads. initialize() then registers the four content
 * registries, followed by the packet directions and then the handlers. The server-to-client packet
 * delivers database text in numbered parts to ClientAnalyzerDatabase, and the client-to-server
 * print packet is routed to the sender's open analyzer menu.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block_item.StackableModelBlockItem;
import com.sytenia.common.gameplay.gene.machine.analyzer.ClientAnalyzerDatabase;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlock;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerMenu;
import com.sytenia.common.network.packet.C2SAnalyzerPrintPayload;
import com.sytenia.common.network.packet.S2CAnalyzerDatabasePayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class HumanGeneAnalyzer
{
    /**
     * These registry fields must stay above the holder fields: static initializers run top to
     * bottom, and block() or item() reading a registry that is not yet assigned would hit null.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Each edition's id names its block here and, through item(), its item in the item registry as
     * well.
     */
    public static final BLibHolder<Block> GENE_ANALYZER = block(GeneAnalyzerBlock.Edition.BARE);
    public static final BLibHolder<Block> WY_GENE_ANALYZER = block(GeneAnalyzerBlock.Edition.WY);
    public static final BLibHolder<Block> USCM_GENE_ANALYZER = block(GeneAnalyzerBlock.Edition.USCM);

    public static final BLibHolder<Item> GENE_ANALYZER_ITEM = item(HumanGeneAnalyzer.GENE_ANALYZER, GeneAnalyzerBlock.Edition.BARE);
    public static final BLibHolder<Item> WY_GENE_ANALYZER_ITEM = item(HumanGeneAnalyzer.WY_GENE_ANALYZER, GeneAnalyzerBlock.Edition.WY);
    public static final BLibHolder<Item> USCM_GENE_ANALYZER_ITEM = item(HumanGeneAnalyzer.USCM_GENE_ANALYZER, GeneAnalyzerBlock.Edition.USCM);

    /**
     * The supplier calls get() on all three block holders, so one type covers every edition;
     * build(null) passes no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<GeneAnalyzerBlockEntity>> BLOCK_ENTITY =
            HumanGeneAnalyzer.BLOCK_ENTITY_TYPES.createHolder(
                    "gene_analyzer",
                    () -> BlockEntityType.Builder.of(GeneAnalyzerBlockEntity::new,
                            HumanGeneAnalyzer.GENE_ANALYZER.get(), HumanGeneAnalyzer.WY_GENE_ANALYZER.get(), HumanGeneAnalyzer.USCM_GENE_ANALYZER.get()).build(null)
            );

    /**
     * MENUS only needs to precede MENU; the two network registries keep directions and handlers
     * apart.
     */
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    public static final BLibHolder<MenuType<GeneAnalyzerMenu>> MENU =
            MENUS.createHolder("gene_analyzer", () -> new MenuType<>(GeneAnalyzerMenu::new, FeatureFlagSet.of()));

    /**
     * Shared by all editions: hardness 3.5 and blast resistance 6, no occlusion so adjacent faces
     * still render, and PushReaction.BLOCK so pistons cannot move it.
     */
    private static BLibHolder<Block> block(GeneAnalyzerBlock.Edition edition)
    {
        return HumanGeneAnalyzer.BLOCKS.createHolder(
                edition.id,
                () -> new GeneAnalyzerBlock(
                        edition,
                        BlockBehaviour.Properties.of()
                                .mapColor(MapColor.METAL)
                                .strength(3.5f, 6f)
                                .sound(SoundType.METAL)
                                .noOcclusion()
                                .pushReaction(PushReaction.BLOCK)
                )
        );
    }

    /**
     * The block is read only inside the supplier, so the block holder must resolve by the time the
     * item is built; stacksTo(1) caps a stack at one.
     */
    private static BLibHolder<Item> item(BLibHolder<Block> block, GeneAnalyzerBlock.Edition edition)
    {
        return HumanGeneAnalyzer.ITEMS.createHolder(
                edition.id,
                () -> new StackableModelBlockItem(
                        block.get(),
                        new Item.Properties().stacksTo(1)
                )
        );
    }

    private HumanGeneAnalyzer()
    {
    }

    public static void initialize()
    {
        // Blocks go first because the item and block-entity suppliers call get() on block holders.
        HumanGeneAnalyzer.BLOCKS.registerAll();
        HumanGeneAnalyzer.ITEMS.registerAll();
        HumanGeneAnalyzer.BLOCK_ENTITY_TYPES.registerAll();
        HumanGeneAnalyzer.MENUS.registerAll();
        // Directions for both packet types are registered before any handler for them.
        HumanGeneAnalyzer.DIRECTIONS.registerPacketDirection(
                new PacketDirection.S2C<>(S2CAnalyzerDatabasePayload.TYPE, S2CAnalyzerDatabasePayload.CODEC)
        );
        HumanGeneAnalyzer.DIRECTIONS.registerPacketDirection(
                new PacketDirection.C2S<>(C2SAnalyzerPrintPayload.TYPE, C2SAnalyzerPrintPayload.CODEC)
        );
        // Part index, total count and text are passed to the client database unchanged.
        HumanGeneAnalyzer.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromServer<>(
                        S2CAnalyzerDatabasePayload.TYPE, S2CAnalyzerDatabasePayload.CODEC,
                        (payload, env) -> ClientAnalyzerDatabase.accept(payload.part(), payload.total(), payload.text())
                )
        );
        HumanGeneAnalyzer.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromClient<>(
                        C2SAnalyzerPrintPayload.TYPE, C2SAnalyzerPrintPayload.CODEC,
                        (payload, env) -> {
                            // The packet is ignored unless the sender still has an analyzer menu
                            // open and is a ServerPlayer, so a print request that arrives after
                            // the menu has closed does nothing.
                            if (env.containerMenu instanceof GeneAnalyzerMenu menu && env instanceof ServerPlayer player)
                            {
                                menu.print(player, payload.genes(), payload.species());
                            }
                        }
                )
        );
    }
}
