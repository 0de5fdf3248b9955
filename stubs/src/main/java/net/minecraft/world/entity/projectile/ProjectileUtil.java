// Stand-in for Minecraft 1.21.1's ProjectileUtil: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The first entity in the box (besides the shooter) whose grown bounding box the segment from-to crosses. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, shooter, from, to, box, filter, 0.3F);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity candidate : level.getEntities(shooter, box, filter)) {
            AABB grown = candidate.getBoundingBox().inflate(inflate);
            Optional<Vec3> clip = grown.clip(from, to);
            if (clip.isPresent()) {
                double dist = from.distanceToSqr(clip.get());
                if (dist < best) {
                    best = dist;
                    hit = candidate;
                    at = clip.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    /** Like the level form, but measured from the shooter's eye and limited to a squared distance; a start inside a box hits at once. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity candidate : shooter.level().getEntities(shooter, box, filter)) {
            AABB grown = candidate.getBoundingBox().inflate(candidate.getPickRadius());
            Optional<Vec3> clip = grown.clip(from, to);
            if (grown.contains(from)) {
                if (best >= 0.0) {
                    hit = candidate;
                    at = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double dist = from.distanceToSqr(clip.get());
                // Vanilla treats a candidate on the shooter's root vehicle specially and prefers
                // other hits; this stub treats all candidates alike.
                if (dist < best || best == 0.0 && hit == null) {
                    best = dist;
                    hit = candidate;
                    at = clip.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
