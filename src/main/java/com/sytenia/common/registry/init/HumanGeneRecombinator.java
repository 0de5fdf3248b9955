/*
 * Registers the gene recombinator: three block editions, a single-stack item per edition, one
 * block entity type bound to all three blocks, a menu type, and two network-tube packets. Holders
 * with suppliers are created when the class loads. initialize() registers blocks, items, block
 * entities and menus, then packet directions, then handlers. Tube listing text flows from the
 * server to ClientNetworkTubes, and a pull request with an index flows from the client to whatever
 * NetworkTubeList.Menu the sender has open.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block_item.StackableModelBlockItem;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlock;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorMenu;
import com.sytenia.common.gameplay.gene.machine.storage.ClientNetworkTubes;
import com.sytenia.common.gameplay.gene.machine.storage.NetworkTubeList;
import com.sytenia.common.network.packet.C2SNetworkTubePullPayload;
import com.sytenia.common.network.packet.S2CNetworkTubesPayload;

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

public final class HumanGeneRecombinator
{
    /**
     * Declared before the holder fields because block() and item() read these registries during
     * static initialization, which runs top to bottom.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Each edition's id is reused as the registry name of its item below.
     */
    public static final BLibHolder<Block> GENE_RECOMBINATOR = block(GeneRecombinatorBlock.Edition.BARE);
    public static final BLibHolder<Block> WY_GENE_RECOMBINATOR = block(GeneRecombinatorBlock.Edition.WY);
    public static final BLibHolder<Block> USCM_GENE_RECOMBINATOR = block(GeneRecombinatorBlock.Edition.USCM);

    public static final BLibHolder<Item> GENE_RECOMBINATOR_ITEM = item(HumanGeneRecombinator.GENE_RECOMBINATOR, GeneRecombinatorBlock.Edition.BARE);
    public static final BLibHolder<Item> WY_GENE_RECOMBINATOR_ITEM = item(HumanGeneRecombinator.WY_GENE_RECOMBINATOR, GeneRecombinatorBlock.Edition.WY);
    public static final BLibHolder<Item> USCM_GENE_RECOMBINATOR_ITEM = item(HumanGeneRecombinator.USCM_GENE_RECOMBINATOR, GeneRecombinatorBlock.Edition.USCM);

    /**
     * Every edition's block is passed to the builder, so each of the three blocks gets a
     * GeneRecombinatorBlockEntity; the null passed to build means no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<GeneRecombinatorBlockEntity>> BLOCK_ENTITY =
            HumanGeneRecombinator.BLOCK_ENTITY_TYPES.createHolder(
                    "gene_recombinator",
                    () -> BlockEntityType.Builder.of(GeneRecombinatorBlockEntity::new,
                            HumanGeneRecombinator.GENE_RECOMBINATOR.get(), HumanGeneRecombinator.WY_GENE_RECOMBINATOR.get(), HumanGeneRecombinator.USCM_GENE_RECOMBINATOR.get()
                    ).build(null)
            );

    /**
     * Placed between the block entity and MENU; it only has to precede MENU.
     */
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    public static final BLibHolder<MenuType<GeneRecombinatorMenu>> MENU =
            MENUS.createHolder("gene_recombinator", () -> new MenuType<>(GeneRecombinatorMenu::new, FeatureFlagSet.of()));

    /**
     * Only read inside initialize(), so their position after MENU does not depend on static
     * initialization order.
     */
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    /**
     * All editions share these properties: hardness 3.5, blast resistance 6, metal color and
     * sound, no occlusion so neighbours still render their faces, and pistons are blocked from
     * pushing it.
     */
    private static BLibHolder<Block> block(GeneRecombinatorBlock.Edition edition)
    {
        return HumanGeneRecombinator.BLOCKS.createHolder(
                edition.id,
                () -> new GeneRecombinatorBlock(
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
     * block.get() runs only when the supplier is invoked, so the item is built from whatever the
     * block holder resolves to at that time; each item stacks to one.
     */
    private static BLibHolder<Item> item(BLibHolder<Block> block, GeneRecombinatorBlock.Edition edition)
    {
        return HumanGeneRecombinator.ITEMS.createHolder(
                edition.id,
                () -> new StackableModelBlockItem(
                        block.get(),
                        new Item.Properties().stacksTo(1)
                )
        );
    }

    private HumanGeneRecombinator()
    {
    }

    public static void initialize()
    {
        // Block registration comes before items and block entities, whose suppliers read the block
        // holders.
        HumanGeneRecombinator.BLOCKS.registerAll();
        HumanGeneRecombinator.ITEMS.registerAll();
        HumanGeneRecombinator.BLOCK_ENTITY_TYPES.registerAll();
        HumanGeneRecombinator.MENUS.registerAll();
        // Both directions are declared before the handlers that consume them.
        HumanGeneRecombinator.DIRECTIONS.registerPacketDirection(
                new PacketDirection.S2C<>(S2CNetworkTubesPayload.TYPE, S2CNetworkTubesPayload.CODEC)
        );
        HumanGeneRecombinator.DIRECTIONS.registerPacketDirection(
                new PacketDirection.C2S<>(C2SNetworkTubePullPayload.TYPE, C2SNetworkTubePullPayload.CODEC)
        );
        // The tube text is handed to the client-side tube list unchanged.
        HumanGeneRecombinator.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromServer<>(
                        S2CNetworkTubesPayload.TYPE, S2CNetworkTubesPayload.CODEC,
                        (payload, env) -> ClientNetworkTubes.accept(payload.text())
                )
        );
        HumanGeneRecombinator.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromClient<>(
                        C2SNetworkTubePullPayload.TYPE, C2SNetworkTubePullPayload.CODEC,
                        (payload, env) -> {
                            // The check is against NetworkTubeList.Menu rather than
                            // GeneRecombinatorMenu, so any open menu of that type receives the
                            // pull. Other containers ignore it, and the index goes to pull
                            // unchanged.
                            if (env.containerMenu instanceof NetworkTubeList.Menu menu)
                            {
                                menu.pull(payload.index());
                            }
                        }
                )
        );
    }
}
