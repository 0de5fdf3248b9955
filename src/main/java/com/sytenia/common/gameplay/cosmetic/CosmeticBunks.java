package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// Bed behaviour for the bunk bed, resolved straight from the block states in the world.
public final class CosmeticBunks {

    /// The cells of the bunk a sleeper can lie on.
    private static final int BOTTOM_CELL = 1;
    private static final int TOP_CELL = 3;

    /// Bounds for scanning the area of a level for a free bunk.
    public static final int SEARCH_RADIUS = 32;
    public static final int SEARCH_HEIGHT = 16;

    private CosmeticBunks() {
    }

    public static boolean isBunk(CosmeticDesign design) {
        return design == CosmeticDesign.BUNK_BED;
    }

    /// The bunk block whose sleeping cell `pos` is, or null.
    @Nullable
    private static CosmeticBlock sleepingBlock(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Any block that is not a bunk gives null, as does a bunk cell other than the two sleeping
        // cells.
        if (!(state.getBlock() instanceof CosmeticBlock block) || !isBunk(block.design())) return null;
        int cell = CosmeticMultiblock.cellOf(state);
        return cell == BOTTOM_CELL || cell == TOP_CELL ? block : null;
    }

    public static boolean isBunkBed(BlockGetter level, BlockPos pos) {
        return sleepingBlock(level, pos) != null;
    }

    /// The bed direction of the sleeping cell `pos`: the stored facing turned clockwise. Null off a bunk.
    @Nullable
    public static Direction orientation(BlockGetter level, BlockPos pos) {
        if (sleepingBlock(level, pos) == null) return null;
        // FACING is read only after sleepingBlock has confirmed a bunk sleeping cell.
        return level.getBlockState(pos).getValue(CosmeticMultiblock.FACING).getClockWise();
    }

    /// The Y a sleeper lies at on the cell `pos`: six sixteenths above it on the top cell, nine otherwise.
    public static double lyingHeight(BlockGetter level, BlockPos pos) {
        // The cell is not checked to be a bunk. Any cell but the top one gets nine sixteenths: at
        // y 64 the top cell gives 64.375, any other 64.5625.
        boolean upper = CosmeticMultiblock.cellOf(level.getBlockState(pos)) == TOP_CELL;
        return pos.getY() + (upper ? 6.0 : 9.0) / 16.0;
    }

    /// The spot to stand `sleeper` up at, one block off the sleeping cell toward the facing on the
    /// core's floor Y, or null when a standing `sleeper` would collide there.
    @Nullable
    public static Vec3 standUp(Level level, BlockPos pos, LivingEntity sleeper) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CosmeticBlock block) || !isBunk(block.design())) return null;
        Direction toward = state.getValue(CosmeticMultiblock.FACING);
        BlockPos core = block.corePos(pos, state);
        // The core's Y puts a sleeper from the top bunk back on the floor rather than at the top
        // bunk's height.
        BlockPos spot = new BlockPos(pos.getX(), core.getY(), pos.getZ()).relative(toward);
        Vec3 at = Vec3.atBottomCenterOf(spot);
        return level.noCollision(sleeper, sleeper.getDimensions(Pose.STANDING).makeBoundingBox(at)) ? at : null;
    }

    /// The cell a sleeper comes to rest on for a hit at height `y`: the top cell at or above one
    /// block over the core, the bottom cell below.
    public static BlockPos sleepingPos(CosmeticBlock block, BlockPos core, Direction facing, double y) {
        // With the core at y 64, a hit at 65.0 picks the top cell and one at 64.99 picks the
        // bottom.
        boolean upper = y >= core.getY() + 1;
        return CosmeticBlock.cellPos(core, facing, block.cells()[upper ? TOP_CELL : BOTTOM_CELL]);
    }

    /// Whether an entity within a block of the cell is sleeping on it.
    public static boolean occupied(Level level, BlockPos sleepingPos) {
        // The box only gathers candidates near the cell. The filter keeps sleepers whose sleeping
        // pos is exactly this cell.
        return !level.getEntitiesOfClass(LivingEntity.class, new AABB(sleepingPos).inflate(1),
                entity -> entity.isSleeping() && entity.getSleepingPos().map(sleepingPos::equals).orElse(false)
        ).isEmpty();
    }

    private static boolean isSleepingCell(BlockState state) {
        if (!(state.getBlock() instanceof CosmeticBlock block) || !isBunk(block.design())) return false;
        int cell = CosmeticMultiblock.cellOf(state);
        return cell == BOTTOM_CELL || cell == TOP_CELL;
    }

    /// Nearest free bunk cell to `origin`, skipping cells another human has claimed or someone sleeps
    /// on. Only already-loaded chunks are scanned, so a search never loads the world.
    @Nullable
    public static BlockPos findFree(ServerLevel level, BlockPos origin, LivingEntity claimant) {
        ArrayList<BlockPos> free = new ArrayList<>();
        // Subtraction binds tighter than the shift, so this is (x - 32) >> 4, which floors for
        // negatives: x -5 gives -37 >> 4 = -3.
        int minX = origin.getX() - SEARCH_RADIUS >> 4;
        int maxX = origin.getX() + SEARCH_RADIUS >> 4;
        int minZ = origin.getZ() - SEARCH_RADIUS >> 4;
        int maxZ = origin.getZ() + SEARCH_RADIUS >> 4;
        for (int cx = minX; cx <= maxX; cx++) for (int cz = minZ; cz <= maxZ; cz++) {
            // getChunkNow returns null for an unloaded chunk rather than loading it.
            LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
            if (chunk == null) continue;
            LevelChunkSection[] sections = chunk.getSections();
            for (int section = 0; section < sections.length; section++) {
                LevelChunkSection sec = sections[section];
                int base = chunk.getSectionYFromSectionIndex(section) << 4;
                // Only sections whose middle lies near the origin's height are scanned.
                if (sec.hasOnlyAir() || Math.abs(base + 8 - origin.getY()) > 24) continue;
                // A cheap palette test that skips sections with no sleeping cell at all. Cells are
                // still checked one by one below.
                if (!sec.maybeHas(CosmeticBunks::isSleepingCell)) continue;
                for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                    if (isSleepingCell(sec.getBlockState(x, y, z))) {
                        free.add(new BlockPos((cx << 4) + x, base + y, (cz << 4) + z));
                    }
                }
            }
        }
        if (free.isEmpty()) return null;
        // List.sort is stable, so cells at equal distance keep their scan order.
        free.sort(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
        HashSet<BlockPos> claimed = new HashSet<>();
        // Claims are gathered once, from humans within 64 blocks of the origin. The claimant is
        // left out so its own claim never blocks it.
        for (AbstractHuman human : level.getEntitiesOfClass(AbstractHuman.class,
                new AABB(origin).inflate(SEARCH_RADIUS * 2.0),
                human -> human != claimant && human.getBunkPos() != null)) {
            claimed.add(human.getBunkPos());
        }
        for (BlockPos pos : free) {
            // Candidates are tried nearest first, so the per-cell sleeper query runs only until a
            // free one is found.
            if (!claimed.contains(pos) && !occupied(level, pos)) return pos;
        }
        return null;
    }

    /// Whether a human other than `claimant` nearby has claimed the cell `pos`.
    public static boolean claimedByAnother(Level level, BlockPos pos, LivingEntity claimant) {
        // Only humans within 64 blocks of `pos` are seen as claimants.
        return !level.getEntitiesOfClass(AbstractHuman.class, new AABB(pos).inflate(SEARCH_RADIUS * 2.0),
                human -> human != claimant && pos.equals(human.getBunkPos())
        ).isEmpty();
    }

    /// Where a claimed bed is approached from, or null when `pos` is not part of a bunk.
    @Nullable
    public static BlockPos approach(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CosmeticBlock block) || !isBunk(block.design())) return null;
        // Unlike the sleeping-cell lookups, any bunk cell is accepted here.
        return respawnPoint(pos, block.corePos(pos, state), state.getValue(CosmeticMultiblock.FACING));
    }

    /// The block beside the sleeping cell toward `facing`, at the core's floor Y.
    public static BlockPos respawnPoint(BlockPos lying, BlockPos core, Direction facing) {
        // The same spot as standUp, without the collision check.
        return new BlockPos(lying.getX(), core.getY(), lying.getZ()).relative(facing);
    }

}
