package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sends the gene-discovery payload to a player once they are placed into the world on login,
 * so the client starts from the server's set.
 */
@Mixin(PlayerList.class)
public abstract class MixinPlayerList_GeneDiscoveries {

    /**
     * TAIL, so the player is fully placed before the payload goes out. Respawns and dimension
     * changes do not pass through placeNewPlayer.
     */
    @Inject(method = "placeNewPlayer", at = @At("TAIL"))
    private void avp_human$syncGeneDiscoveries(Connection connection, ServerPlayer player, CommonListenerCookie cookie, CallbackInfo ci) {
        GeneDiscoveries.sync(player);
    }
}
