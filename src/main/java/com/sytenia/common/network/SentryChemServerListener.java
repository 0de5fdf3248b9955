/*
 * Wires the chem thrower and sentry turret network traffic when initialize runs. The chem thrower
 * gets its blast attack action, every chem and sentry payload type gets a codec for its direction
 * in DIRECTIONS, and each client-to-server type gets a server reaction in HANDLERS. The four
 * handlers load a vapor into a held thrower, replace a turret's target filter through the sender's
 * open menu, start camera control of a turret, or steer and release a controlled turret. Steering
 * depends on the camera step: control packets reach a turret only through
 * SentryTurret.controlledBy, so they are ignored until startControl has taken the sender.
 */
package com.sytenia.common.network;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.gun.GunData;
import com.sytenia.common.gameplay.item.gun.attack.projectile.ChemBlastGunAttackAction;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.gameplay.menu.sentry.SentryTurretMenu;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.network.packet.C2SChemReloadPayload;
import com.sytenia.common.network.packet.C2SMarineSentryFilterPayload;
import com.sytenia.common.network.packet.C2SSentryControlPayload;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.network.packet.S2CChemBlastPayload;
import com.sytenia.common.network.packet.S2CMarineSentryFilterPayload;
import com.sytenia.common.network.packet.S2COpenChemWheelPayload;
import com.sytenia.common.network.packet.S2CSentryViewPayload;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The chem thrower and sentry payloads: both directions registered (the gun reload payload, and
 * its handler that also swaps the chem thrower's tank, are {@link HumanServerListener}'s), the chem
 * thrower's blast set on its config, and the server's handling of what clients send.
 */
public final class SentryChemServerListener {

    /**
     * Holds only direction and codec entries; the reactions go in the separate HANDLERS registry
     * below.
     */
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    private SentryChemServerListener() {}

    /**
     * Registers four server-to-client and four client-to-server directions, then four handlers,
     * one for each client-to-server type.
     */
    public static void initialize() {
        // Puts ChemBlastGunAttackAction on the GunData.CHEM_THROWER entry before any packet is
        // registered.
        GunData.CHEM_THROWER.setAttackAction(ChemBlastGunAttackAction.INSTANCE);

        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CChemBlastPayload.TYPE, S2CChemBlastPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2COpenChemWheelPayload.TYPE, S2COpenChemWheelPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CMarineSentryFilterPayload.TYPE, S2CMarineSentryFilterPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C(S2CSentryViewPayload.TYPE, S2CSentryViewPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SChemReloadPayload.TYPE, C2SChemReloadPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SMarineSentryFilterPayload.TYPE, C2SMarineSentryFilterPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SSentryViewPayload.TYPE, C2SSentryViewPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S(C2SSentryControlPayload.TYPE, C2SSentryControlPayload.CODEC));

        // The wheel's choice loads that vapor into the thrower in the main hand; an unknown
        // ordinal is dropped.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SChemReloadPayload.TYPE, C2SChemReloadPayload.CODEC,
                (payload, player) -> {
                    VaporKind kind = VaporKind.byOrdinal(payload.vapor());
                    if (kind != null) {
                        // The held item is passed on as it is; this handler does not check that it
                        // is a chem thrower.
                        ChemThrowerReloading.insert(player, player.getMainHandItem(), kind);
                    }
                }));
        // Only the turret whose menu the sender has open, and only if the sender may configure it.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SMarineSentryFilterPayload.TYPE, C2SMarineSentryFilterPayload.CODEC,
                (payload, player) -> {
                    // The null check on getTurret comes before stillValid and canConfigure, so
                    // neither runs without a turret.
                    if (player.containerMenu instanceof SentryTurretMenu menu && menu.getTurret() != null
                            && menu.stillValid(player) && menu.getTurret().canConfigure(player)) {
                        // Stores a copy of the decoded filter rather than the payload's own
                        // instance.
                        menu.getTurret().setTargetFilter(payload.filter().copy());
                    }
                }));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SSentryViewPayload.TYPE, C2SSentryViewPayload.CODEC,
                (payload, player) -> {
                    // The payload carries an entity id that is looked up in the sender's own
                    // level; if that entity is missing or is not a SentryTurret, the request is
                    // dropped silently.
                    if (player instanceof ServerPlayer serverPlayer
                            && serverPlayer.serverLevel().getEntity(payload.turret()) instanceof SentryTurret turret) {
                        // cameraRefusal returns a message when the sender may not take the camera
                        // and null when it may.
                        Component refusal = turret.cameraRefusal(serverPlayer);
                        if (refusal != null) {
                            // The true flag shows the refusal above the hotbar instead of in chat.
                            serverPlayer.displayClientMessage(refusal, true);
                        } else {
                            // Any open container, such as the turret's menu, is closed before
                            // control starts.
                            serverPlayer.closeContainer();
                            turret.startControl(serverPlayer);
                        }
                    }
                }));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(C2SSentryControlPayload.TYPE, C2SSentryControlPayload.CODEC,
                (payload, player) -> {
                    // A sender that is not a ServerPlayer, or that controls no turret, yields
                    // null.
                    SentryTurret turret = player instanceof ServerPlayer serverPlayer ? SentryTurret.controlledBy(serverPlayer) : null;
                    if (turret == null) {
                        return;
                    }
                    // An exit packet only stops control; its yaw, pitch and trigger values are not
                    // applied.
                    if (payload.exit()) {
                        turret.stopControl();
                    } else {
                        // Yaw, pitch and trigger go to the turret as the client sent them.
                        turret.applyControl(payload.yaw(), payload.pitch(), payload.trigger());
                    }
                }));
    }
}
