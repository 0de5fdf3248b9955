// Stand-in for Minecraft 1.21.1's ServerChunkCache: only what this project calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

/** The server level's chunks; region tickets are kept as plain records. */
public class ServerChunkCache extends ChunkSource {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { super(level); }

    @Override public ServerLevel getLevel() { return (ServerLevel) level; }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) { tickets.add(new Ticket(type, pos, radius, value)); }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.remove(new Ticket(type, pos, radius, value));
    }

}
