// Stand-in for Minecraft 1.21.1's EntitySelector: only what this project calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A parsed entity selector: finds the entities it names from a command source. */
public class EntitySelector {
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_ARBITRARY = (pos, list) -> {};
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_NEAREST = (pos, list) -> list.sort((a, b) -> Double.compare(a.distanceToSqr(pos), b.distanceToSqr(pos)));
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_FURTHEST = (pos, list) -> list.sort((a, b) -> Double.compare(b.distanceToSqr(pos), a.distanceToSqr(pos)));
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_RANDOM = (pos, list) -> Collections.shuffle(list, new Random(RandomSource.create().nextLong()));

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean worldLimited;
    private final Predicate<Entity> predicate;
    private final double minDistance;
    private final double maxDistance;
    private final Function<Vec3, Vec3> position;
    private final BiConsumer<Vec3, List<? extends Entity>> order;
    private final boolean currentEntity;
    @Nullable private final String playerName;
    @Nullable private final UUID entityUUID;
    private final boolean usesSelector;

    public EntitySelector(int maxResults, boolean includesEntities, boolean worldLimited, Predicate<Entity> predicate, double minDistance, double maxDistance,
                          Function<Vec3, Vec3> position, BiConsumer<Vec3, List<? extends Entity>> order, boolean currentEntity,
                          @Nullable String playerName, @Nullable UUID entityUUID, boolean usesSelector) {
        this.maxResults = maxResults; this.includesEntities = includesEntities; this.worldLimited = worldLimited; this.predicate = predicate;
        this.minDistance = minDistance; this.maxDistance = maxDistance; this.position = position; this.order = order;
        this.currentEntity = currentEntity; this.playerName = playerName; this.entityUUID = entityUUID; this.usesSelector = usesSelector;
    }

    public int getMaxResults() { return maxResults; }
    public boolean includesEntities() { return includesEntities; }
    public boolean isSelfSelector() { return currentEntity; }

    private static boolean isPlayer(Entity e) { return (Object) e instanceof ServerPlayer; }

    private boolean matches(Entity e, Vec3 origin) {
        if (!includesEntities && !isPlayer(e)) return false;
        if (!e.isAlive()) return false;
        if (minDistance > 0 || maxDistance < Double.MAX_VALUE) {
            double d = Math.sqrt(e.distanceToSqr(origin));
            if (d < minDistance || d > maxDistance) return false;
        }
        return predicate.test(e);
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        if (found.size() > 1) throw EntityArgument.ERROR_NOT_SINGLE_ENTITY.create();
        return found.get(0);
    }

    /**
     * No check of usesSelector against the source's permission level here, while Minecraft throws
     * ERROR_SELECTORS_NOT_ALLOWED when a selector runs without level 2.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        Vec3 origin = position.apply(source.getPosition());
        MinecraftServer server = source.getServer();
        if (playerName != null) {
            Object p = server != null ? server.getPlayerList().getPlayerByName(playerName) : null;
            // Falls back to scanning the source level by name when the server gives no such
            // player, while Minecraft looks only in the player list.
            if (p == null && source.getLevel() != null) {
                for (Entity e : source.getLevel().getAllEntities())
                    if (isPlayer(e) && e.getName().getString().equals(playerName)) return List.of(e);
            }
            return p == null ? List.of() : List.of((Entity) p);
        }
        if (entityUUID != null) {
            for (ServerLevel level : levels(source)) {
                Entity e = level.getEntity(entityUUID);
                if (e != null) return List.of(e);
            }
            return List.of();
        }
        if (currentEntity) {
            Entity self = source.getEntity();
            return self != null && matches(self, origin) ? List.of(self) : List.of();
        }
        List<Entity> found = new ArrayList<>();
        for (ServerLevel level : worldLimited ? List.of(source.getLevel()) : levels(source)) {
            for (Entity e : level.getAllEntities()) if (matches(e, origin)) found.add(e);
        }
        order.accept(origin, found);
        return found.size() > maxResults ? found.subList(0, maxResults) : found;
    }

    private static List<ServerLevel> levels(CommandSourceStack source) {
        List<ServerLevel> out = new ArrayList<>();
        if (source.getServer() != null) source.getServer().getAllLevels().forEach(out::add);
        else if (source.getLevel() != null) out.add(source.getLevel());
        return out;
    }

}
