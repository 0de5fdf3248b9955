// Stand-in for Minecraft 1.21.1's PlayerList: only what this project calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.Entity;

/** The players on the server; joining places a player in its level. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * Unlike vanilla, no saved player data is loaded and no join message is broadcast.
     */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.getProfileCache().add(player.getGameProfile());
        ServerLevel level = player.serverLevel();
        if (level == null) level = server.overworld();
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        level.addNewPlayer(player);
        for (var hook : StandInServerEvents.PLAYER_JOIN) hook.accept(player);
    }

    public void remove(ServerPlayer player) {
        for (var hook : StandInServerEvents.PLAYER_LEAVE) hook.accept(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID());
    }

    public void tick() {}

    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public int getPlayerCount() { return players.size(); }
    /**
     * Fixed at 10 here, while vanilla takes it from the server settings and can change it at
     * runtime.
     */
    private int viewDistance = 10;
    public int getViewDistance() { return viewDistance; }
    public String[] getPlayerNamesArray() { return players.stream().map(p -> p.getGameProfile().getName()).toArray(String[]::new); }

    /**
     * Unlike vanilla, this only records the id: no op level is stored and the player's permissions
     * are not resent.
     */
    public void op(GameProfile profile) { ops.add(profile.getId()); }

}
