// Stand-in for Minecraft 1.21.1's TicketType: only what this project calls.
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.world.level.ChunkPos;

/**
 * Unlike vanilla, which exposes them, this stub keeps the comparator and lifespan with no getter.
 */
public class TicketType<T> {
    public static final TicketType<ChunkPos> PLAYER = create("player", Comparator.comparingLong(ChunkPos::toLong));

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name; this.comparator = comparator; this.timeout = timeout;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); }

    @Override public String toString() { return name; }
}
