package com.sytenia.common.network;

import com.sytenia.common.gameplay.block.pipe.PipeEndMenu;
import com.sytenia.common.network.packet.C2SPipeFilterPayload;
import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.machine.SentryNetwork;
import com.sytenia.common.gameplay.item.gun.GunReloading;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.network.packet.C2SGunReloadPayload;
import com.sytenia.common.network.packet.S2CBulletHitBlockPayload;
import com.sytenia.common.network.packet.S2CGunKillEffectPayload;
import com.sytenia.common.network.packet.S2CGunRecoilPayload;
import com.sytenia.common.network.packet.S2CGunVoxelEffectPayload;
import com.sytenia.common.network.packet.S2CSentryNetworkPayload;

import net.minecraft.server.level.ServerPlayer;

/**
 * The gun payloads and the sentry network list: both directions registered, and the server's
 * handling of the reload key, for the chem thrower too. The chem thrower's other payloads and the
 * sentry payloads are in {@link SentryChemServerListener}.
 */
public final class HumanServerListener {

    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    private HumanServerListener() {}

    public static void initialize() {
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CBulletHitBlockPayload.TYPE, S2CBulletHitBlockPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CGunKillEffectPayload.TYPE, S2CGunKillEffectPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CGunRecoilPayload.TYPE, S2CGunRecoilPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CGunVoxelEffectPayload.TYPE, S2CGunVoxelEffectPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CSentryNetworkPayload.TYPE, S2CSentryNetworkPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SGunReloadPayload.TYPE, C2SGunReloadPayload.CODEC));

        // The one handler of the reload key (a payload takes one): a chem thrower swaps its tank,
        // other guns load rounds.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SGunReloadPayload.TYPE, C2SGunReloadPayload.CODEC,
                (payload, player) -> {
                    if (ChemThrowerReloading.isChemThrower(player.getMainHandItem())) {
                        ChemThrowerReloading.reload(player, player.getMainHandItem());
                    } else {
                        GunReloading.reload(player);
                    }
                }));

        // The pipe end screen's filter edits, applied to the end whose menu the sender has open.
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SPipeFilterPayload.TYPE, C2SPipeFilterPayload.CODEC));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SPipeFilterPayload.TYPE, C2SPipeFilterPayload.CODEC,
                (payload, player) -> {
                    if (player.containerMenu instanceof PipeEndMenu menu && menu.stillValid(player)) {
                        menu.applyFilter(payload.filter());
                    }
                }));
    }

    /** Sends the player the turrets of the sentry network it may see. */
    public static void sendSentryNetwork(ServerPlayer player) {
        SentryNetwork network = SentryNetwork.get(player.getServer());
        Human.MOD.networking().sendToClient(player, new S2CSentryNetworkPayload(network.visibleTo(player.getUUID()).stream()
                .map(entry -> new S2CSentryNetworkPayload.Turret(entry.turret(), entry.name(), entry.dimension(),
                        entry.pos().asLong(), entry.camera()))
                .toList()));
    }
}
