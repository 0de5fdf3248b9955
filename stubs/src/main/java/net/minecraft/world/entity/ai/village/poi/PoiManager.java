// Stand-in for Minecraft 1.21.1's PoiManager: only what this project calls.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/** Points of interest read straight from the block states of the level; only the claimed tickets are stored. */
public class PoiManager {
    static {
        PoiTypes.bootstrap();
    }

    private final LevelReader level;
    private final Map<BlockPos, Integer> takenTickets = new HashMap<>();

    public PoiManager(LevelReader level) {
        this.level = level;
    }

    /**
     * A position counts as a point of interest whenever its current block state matches a
     * registered type, unlike Minecraft, which answers from stored point-of-interest records that
     * it adds and removes as blocks change.
     */
    public Optional<Holder<PoiType>> getType(BlockPos pos) { return PoiTypes.forState(level.getBlockState(pos)); }

    public boolean exists(BlockPos pos, Predicate<Holder<PoiType>> typePredicate) {
        return getType(pos).filter(typePredicate).isPresent();
    }

    private int freeTickets(BlockPos pos, Holder<PoiType> type) {
        return type.value().maxTickets() - takenTickets.getOrDefault(pos, 0);
    }

    /** Nearest matching point within the radius that still has a free ticket, in order of distance. */
    private List<BlockPos> candidates(Predicate<Holder<PoiType>> typePredicate, BlockPos center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        long radiusSqr = (long) radius * radius;
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - radius);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + radius);
        for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
            for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (pos.distSqr(center) > radiusSqr) continue;
                    Optional<Holder<PoiType>> type = getType(pos);
                    if (type.isPresent() && typePredicate.test(type.get())) found.add(pos);
                }
            }
        }
        found.sort((a, b) -> Double.compare(a.distSqr(center), b.distSqr(center)));
        return found;
    }

    public Optional<BlockPos> take(Predicate<Holder<PoiType>> typePredicate, BiPredicate<Holder<PoiType>, BlockPos> posPredicate, BlockPos center, int radius) {
        for (BlockPos pos : candidates(typePredicate, center, radius)) {
            Holder<PoiType> type = getType(pos).orElseThrow();
            if (freeTickets(pos, type) > 0 && posPredicate.test(type, pos)) {
                takenTickets.merge(pos.immutable(), 1, Integer::sum);
                return Optional.of(pos);
            }
        }
        return Optional.empty();
    }

    /**
     * A position with no claimed ticket gives false here, unlike Minecraft, which throws an
     * IllegalStateException when no point of interest was ever registered at the position.
     */
    public boolean release(BlockPos pos) {
        Integer taken = takenTickets.get(pos);
        if (taken == null) return false;
        if (taken <= 1) takenTickets.remove(pos);
        else takenTickets.put(pos, taken - 1);
        return true;
    }

    public enum Occupancy {
        HAS_SPACE,
        IS_OCCUPIED,
        ANY;

        boolean test(int free, int max) {
            return switch (this) {
                case HAS_SPACE -> free > 0;
                case IS_OCCUPIED -> free < max;
                case ANY -> true;
            };
        }
    }
}
