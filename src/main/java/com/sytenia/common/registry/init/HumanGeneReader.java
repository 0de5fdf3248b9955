/*
 * Registers the gene reader's menu type and its two packets, with no blocks or items. initialize()
 * registers the menu, then both packet directions, then the handlers. Discovery data from the
 * server (genes, species, profiles) goes to ClientGeneDiscoveries, and a label typed on the client
 * is applied to the sender's open reader menu.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.reader.GeneReaderMenu;
import com.sytenia.common.network.packet.C2SSyringeLabelPayload;
import com.sytenia.common.network.packet.S2CGeneDiscoveriesPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;

public final class HumanGeneReader
{
    /**
     * MENUS must be assigned before MENU below, since static initializers run in textual order.
     */
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    public static final BLibHolder<MenuType<GeneReaderMenu>> MENU =
            MENUS.createHolder("gene_reader", () -> new MenuType<>(GeneReaderMenu::new, FeatureFlagSet.of()));

    private HumanGeneReader()
    {
    }

    public static void initialize()
    {
        HumanGeneReader.MENUS.registerAll();
        HumanGeneReader.DIRECTIONS.registerPacketDirection(
                new PacketDirection.C2S<>(C2SSyringeLabelPayload.TYPE, C2SSyringeLabelPayload.CODEC)
        );
        HumanGeneReader.DIRECTIONS.registerPacketDirection(
                new PacketDirection.S2C<>(S2CGeneDiscoveriesPayload.TYPE, S2CGeneDiscoveriesPayload.CODEC)
        );
        // The three lists from the payload are handed over unchanged.
        HumanGeneReader.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromServer<>(
                        S2CGeneDiscoveriesPayload.TYPE, S2CGeneDiscoveriesPayload.CODEC,
                        (payload, env) -> ClientGeneDiscoveries.accept(payload.genes(), payload.species(), payload.profiles())
                )
        );
        HumanGeneReader.HANDLERS.registerPacketHandler(
                new NetworkHandler.FromClient<>(
                        C2SSyringeLabelPayload.TYPE, C2SSyringeLabelPayload.CODEC,
                        (payload, env) -> {
                            // If the sender's open container is not a GeneReaderMenu, for example
                            // because it was closed before the packet arrived, the label is
                            // dropped; the label string itself is not checked here.
                            if (env.containerMenu instanceof GeneReaderMenu menu)
                            {
                                menu.setLabel(payload.label());
                            }
                        }
                )
        );
    }
}
