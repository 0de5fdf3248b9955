// Stand-in for BLib's per-mod networking access: only what this project calls.
package com.blib.api.common.mod.v1;

import com.blib.internal.common.network.BLibChannel;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Sends payloads through the BLib channel. */
public final class BLibModNetworking {
    BLibModNetworking() {}

    public void sendToServer(CustomPacketPayload payload) {
        BLibChannel.sendToServer(payload.type().id(), payload);
    }

    public void sendToClient(Player player, CustomPacketPayload payload) {
        BLibChannel.sendToClient(player, payload.type().id(), payload);
    }

    /** To every player in the entity's level that is near enough to see it (and to itself, if a player). */
    public void sendToAllClientsTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        double range = 64.0 * 64.0 * 4;
        for (Player player : level.players()) {
            if (player == entity || player.distanceToSqr(entity) <= range) sendToClient(player, payload);
        }
    }

    public void sendToAllClients(ServerLevel level, CustomPacketPayload payload) {
        for (Player player : level.players()) sendToClient(player, payload);
    }
}
