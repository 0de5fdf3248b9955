// Stand-in for Minecraft 1.21.1's EntityGetter: only what this project calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter);

    List<? extends Player> players();

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(cls), box, filter);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> !e.isSpectator()); }

    default List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }

    default boolean isUnobstructed(Entity except, VoxelShape shape) {
        if (shape.isEmpty()) return true;
        for (Entity e : getEntities(except, shape.bounds())) {
            if (!e.isRemoved() && e.blocksBuilding && (except == null || !except.isPassengerOfSameVehicle(e))
                    && Shapes.joinIsNotEmpty(shape, Shapes.create(e.getBoundingBox()), BooleanOp.AND)) return false;
        }
        return true;
    }

    default Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && (bestSq < 0 || d < bestSq)) { bestSq = d; best = p; }
        }
        return best;
    }

    default Player getNearestPlayer(Entity entity, double maxDist) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDist, false); }

    default Player getNearestPlayer(double x, double y, double z, double maxDist, boolean creativeCounts) {
        // Here true counts creative players and false leaves them out; Minecraft does the reverse,
        // leaving creative players out on true, so getNearestPlayer(Entity, double) also differs.
        Predicate<Entity> filter = creativeCounts ? e -> !e.isSpectator() : e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative());
        return getNearestPlayer(x, y, z, maxDist, filter);
    }

    default Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (id.equals(p.getUUID())) return p;
        return null;
    }
}
