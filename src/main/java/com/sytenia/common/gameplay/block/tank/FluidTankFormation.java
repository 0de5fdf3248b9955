/*
 * Regroups a connected set of tank blocks into new tanks after one is placed or removed, and
 * writes the result back to the level. A change first gathers a region by breadth-first search
 * from seed blocks, bounded around the changed position, then adds every block of each old tank it
 * touches. reform snapshots the old controllers, partition carves the region greedily into square
 * columns from the bottom up, and write redistributes fluid, assigns controller and member roles
 * and restamps block states. The block-to-old-controller map and the controller-to-old-tank map
 * are built once and shared by partition and write, so both must be filled before partitioning
 * starts.
 */
package com.sytenia.common.gameplay.block.tank;

import com.sytenia.common.gameplay.fluid.FluidContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Rebuilds the tank grid after a tank block is placed or removed.
 *
 * The connected tank blocks around the change are collected, together with
 * the rest of every tank they belonged to, and partitioned into square-based
 * tanks of at most 5x5 and 32 high, each with its controller at the
 * bottom-north-west corner and all other blocks marked as members.
 *
 * Fluid carries over by proportion: each new tank receives the share of an
 * old tank's amount matching the old blocks it took over, capped at its own
 * capacity.
 */
public final class FluidTankFormation {
    private FluidTankFormation() {
    }

    /**
     * The state of a tank whose block was removed, used when re-forming the
     * remaining blocks.
     */
    public record Removed(BlockPos pos, BlockPos controller, FluidContent content, int blockCount, boolean windows) {}

    /**
     * Snapshot of a tank as it was before re-forming, keyed by its controller position; blockCount
     * is width squared times height.
     */
    private record OldTank(FluidContent content, int blockCount, boolean windows) {
    }

    /**
     * A tank chosen by partition; corner holds the smallest Y, X and Z, and the other blocks lie
     * at positive offsets from it.
     */
    private record NewTank(BlockPos corner, int width, int height, Fluid fluid) {
    }

    /** Lowest layer first, then by X and Z: the first unassigned block is a tank's corner. */
    private static final Comparator<BlockPos> BOTTOM_UP =
        Comparator.comparingInt((BlockPos pos) -> pos.getY())
            .thenComparingInt(pos -> pos.getX())
            .thenComparingInt(pos -> pos.getZ());

    /**
     * A placed block seeds the search alone, but because the old tanks it touches are pulled in
     * too, neighbouring tanks can merge or split around it.
     */
    public static void onPlaced(Level level, BlockPos pos, Block block) {
        reform(level, pos, block, List.of(pos), null);
    }

    public static void onRemoved(Level level, BlockPos pos, Block block, @Nullable Removed removed) {
        // Only the six face neighbours that are still the same block seed the search; with none,
        // there is nothing left to re-form and reform is skipped.
        List<BlockPos> seeds = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            if (level.getBlockState(neighbour).is(block)) {
                seeds.add(neighbour);
            }
        }
        if (!seeds.isEmpty()) {
            reform(level, pos, block, seeds, removed);
        }
    }

    /**
     * Stores the window setting on the controller and restamps the block
     * states of the whole tank accordingly.
     */
    public static void setWindows(Level level, FluidTankBlockEntity controller, boolean windows) {
        // Only the controller stores the flag, and the blocks are restamped using the controller's
        // current width and height.
        controller.setWindows(windows);
        stampTank(level, controller.getBlockPos(), controller.getWidth(), controller.getHeight(), windows);
    }

    /**
     * Notifies comparators around every block of the tank.
     */
    public static void updateComparators(Level level, BlockPos corner, int width, int height) {
        // The corner's block is reported as the changed block for every position in the width by
        // width by height box.
        Block block = level.getBlockState(corner).getBlock();
        for (int dy = 0; dy < height; dy += 1) {
            for (int dx = 0; dx < width; dx += 1) {
                for (int dz = 0; dz < width; dz += 1) {
                    level.updateNeighbourForOutputSignal(corner.offset(dx, dy, dz), block);
                }
            }
        }
    }

    /**
     * Snapshots the old tank layout of the region, then partitions it and writes each new tank;
     * removed describes a tank that may no longer be readable from the level.
     */
    private static void reform(Level level, BlockPos origin, Block block, List<BlockPos> seeds, @Nullable Removed removed) {
        Set<BlockPos> region = collectRegion(level, origin, block, seeds);
        if (region == null || region.isEmpty()) {
            return;
        }
        // oldControllerOf maps each region block that belonged to a tank to that tank's
        // controller; oldTanks maps each readable controller to its snapshot, taken once per
        // controller.
        Map<BlockPos, BlockPos> oldControllerOf = new HashMap<>();
        Map<BlockPos, OldTank> oldTanks = new HashMap<>();
        for (BlockPos pos : region) {
            if (!(level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) || !tank.hasTank()) {
                continue;
            }
            BlockPos controllerPos = tank.getControllerPos();
            oldControllerOf.put(pos, controllerPos);
            if (!oldTanks.containsKey(controllerPos)
                && level.getBlockEntity(controllerPos) instanceof FluidTankBlockEntity controller
                && controller.isController()) {
                // For example, a 3x3 tank 4 high counts 36 blocks; this count later divides the
                // old fluid among the new tanks.
                oldTanks.put(controllerPos, new OldTank(
                    controller.getContent(),
                    controller.getWidth() * controller.getWidth() * controller.getHeight(),
                    controller.hasWindows()));
            }
        }
        // The removed tank's snapshot is used only when its controller was not read from the
        // level, so live values from a readable controller take precedence.
        if (removed != null && !oldTanks.containsKey(removed.controller())) {
            oldTanks.put(removed.controller(), new OldTank(removed.content(), removed.blockCount(), removed.windows()));
        }
        // Each region block lands in exactly one new tank, since every unassigned block in turn
        // becomes a corner of at least 1x1x1.
        List<NewTank> newTanks = partition(region, oldControllerOf, oldTanks);
        for (NewTank tank : newTanks) {
            write(level, tank, oldControllerOf, oldTanks);
        }
    }

    @Nullable
    private static Set<BlockPos> collectRegion(Level level, BlockPos origin, Block block, List<BlockPos> seeds) {
        Set<BlockPos> region = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos seed : seeds) {
            // Immutable copies are stored because positions serve as set and map keys, and a
            // duplicate seed is queued once.
            if (region.add(seed.immutable())) {
                queue.add(seed.immutable());
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (region.contains(next) || !withinReach(origin, next)) {
                    continue;
                }
                if (level.getBlockState(next).is(block)) {
                    region.add(next);
                    queue.add(next);
                }
            }
        }
        // Pull in the remaining blocks of every tank a collected block belongs to.
        Set<BlockPos> extra = new HashSet<>();
        // This pass only reads region and collects into a separate set, so region is never changed
        // while being iterated; old tank members found here may lie outside the reach box.
        for (BlockPos pos : region) {
            if (!(level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) || !tank.hasTank()) {
                continue;
            }
            BlockPos controllerPos = tank.getControllerPos();
            if (!(level.getBlockEntity(controllerPos) instanceof FluidTankBlockEntity controller) || !controller.isController()) {
                continue;
            }
            for (int dy = 0; dy < controller.getHeight(); dy += 1) {
                for (int dx = 0; dx < controller.getWidth(); dx += 1) {
                    for (int dz = 0; dz < controller.getWidth(); dz += 1) {
                        BlockPos member = controllerPos.offset(dx, dy, dz);
                        if (!region.contains(member) && !extra.contains(member) && level.getBlockState(member).is(block)) {
                            extra.add(member);
                        }
                    }
                }
            }
        }
        region.addAll(extra);
        return region;
    }

    /**
     * Allows 4 blocks either way on X and Z and 31 up or down, the most a 5-wide, 32-high tank
     * containing origin can extend from it.
     */
    private static boolean withinReach(BlockPos origin, BlockPos pos) {
        return Math.abs(pos.getX() - origin.getX()) <= 4
            && Math.abs(pos.getZ() - origin.getZ()) <= 4
            && Math.abs(pos.getY() - origin.getY()) <= 31;
    }

    /**
     * The lowest unassigned block, then the smallest X and Z, becomes a corner; the widest layer
     * from 5 down to 2 that fits is taken, else width 1, and the column grows upward while each
     * next layer fits, up to 32. Example: a solid 3x3x2 region fails widths 5 and 4 at positions
     * outside the region, takes 3, and grows to height 2.
     */
    private static List<NewTank> partition(
        Set<BlockPos> region,
        Map<BlockPos, BlockPos> oldControllerOf,
        Map<BlockPos, OldTank> oldTanks
    ) {
        List<BlockPos> sorted = new ArrayList<>(region);
        Set<BlockPos> assigned = new HashSet<>();
        List<NewTank> tanks = new ArrayList<>();
        sorted.sort(BOTTOM_UP);
        for (BlockPos corner : sorted) {
            if (assigned.contains(corner)) {
                continue;
            }
            int width = 1;
            // Fluid starts from the corner's old tank and may change from EMPTY to the first
            // non-empty fluid found in accepted layers, which then rules out layers holding
            // another fluid.
            Fluid fluid = fluidOf(corner, oldControllerOf, oldTanks);
            // Each width candidate restarts from the corner's fluid; width 1 needs no check
            // because the corner alone always fits.
            for (int candidate = 5; candidate > 1; candidate -= 1) {
                Fluid layerFluid = layerFluid(corner, candidate, fluid, region, assigned, oldControllerOf, oldTanks);
                if (layerFluid != null) {
                    width = candidate;
                    fluid = layerFluid;
                    break;
                }
            }
            int height = 1;
            while (height < 32) {
                Fluid layerFluid = layerFluid(corner.above(height), width, fluid, region, assigned, oldControllerOf, oldTanks);
                if (layerFluid == null) {
                    break;
                }
                fluid = layerFluid;
                height += 1;
            }
            // Marking the whole box as assigned stops later corners and layer checks from reusing
            // these blocks.
            for (int dy = 0; dy < height; dy += 1) {
                for (int dx = 0; dx < width; dx += 1) {
                    for (int dz = 0; dz < width; dz += 1) {
                        assigned.add(corner.offset(dx, dy, dz));
                    }
                }
            }
            tanks.add(new NewTank(corner, width, height, fluid));
        }
        return tanks;
    }

    @Nullable
    private static Fluid layerFluid(
        BlockPos corner,
        int width,
        Fluid fluid,
        Set<BlockPos> region,
        Set<BlockPos> assigned,
        Map<BlockPos, BlockPos> oldControllerOf,
        Map<BlockPos, OldTank> oldTanks
    ) {
        Fluid result = fluid;
        for (int dx = 0; dx < width; dx += 1) {
            for (int dz = 0; dz < width; dz += 1) {
                BlockPos pos = corner.offset(dx, 0, dz);
                if (!region.contains(pos) || assigned.contains(pos)) {
                    return null;
                }
                Fluid here = fluidOf(pos, oldControllerOf, oldTanks);
                if (here == Fluids.EMPTY) {
                    continue;
                }
                if (result == Fluids.EMPTY) {
                    result = here;
                } else if (!result.isSame(here)) {
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * EMPTY for a block with no old controller, or whose controller has no snapshot, so such
     * blocks can join a tank of any fluid.
     */
    private static Fluid fluidOf(BlockPos pos, Map<BlockPos, BlockPos> oldControllerOf, Map<BlockPos, OldTank> oldTanks) {
        BlockPos controller = oldControllerOf.get(pos);
        OldTank old = controller == null ? null : oldTanks.get(controller);
        return old == null ? Fluids.EMPTY : old.content().fluid();
    }

    /**
     * Counts how many blocks each old tank gives up to this tank, sums their proportional shares
     * of the matching fluid, and writes roles, states and updates.
     */
    private static void write(Level level, NewTank tank, Map<BlockPos, BlockPos> oldControllerOf, Map<BlockPos, OldTank> oldTanks) {
        Map<BlockPos, Integer> landed = new HashMap<>();
        for (int dy = 0; dy < tank.height(); dy += 1) {
            for (int dx = 0; dx < tank.width(); dx += 1) {
                for (int dz = 0; dz < tank.width(); dz += 1) {
                    BlockPos old = oldControllerOf.get(tank.corner().offset(dx, dy, dz));
                    if (old != null) {
                        landed.merge(old, 1, Integer::sum);
                    }
                }
            }
        }
        // Shares are computed in long so amount times block count cannot overflow, and integer
        // division rounds each share down. Example: an old tank of 16 blocks holding 8000 gives
        // 8000 * 4 / 16 = 2000 to a new tank that takes 4 of its blocks.
        long amount = 0;
        Boolean windows = null;
        for (Map.Entry<BlockPos, Integer> entry : landed.entrySet()) {
            OldTank old = oldTanks.get(entry.getKey());
            if (old == null) {
                continue;
            }
            // The first old tank found sets the windows, unless the tank that
            // owned the new corner overrides it.
            if (windows == null || entry.getKey().equals(oldControllerOf.get(tank.corner()))) {
                windows = old.windows();
            }
            // Old tanks that are empty, hold another fluid or report no blocks add no fluid,
            // though they still count toward the windows choice above.
            if (old.content().isEmpty() || !old.content().fluid().isSame(tank.fluid()) || old.blockCount() <= 0) {
                continue;
            }
            amount += (long) old.content().amount() * entry.getValue() / old.blockCount();
        }
        int capacity = FluidTankBlockEntity.capacityOf(tank.width(), tank.height());
        // The minimum is taken in long before the int cast, so the stored amount never exceeds
        // capacityOf; anything above it is not kept.
        FluidContent content = tank.fluid() == Fluids.EMPTY
            ? FluidContent.EMPTY : FluidContent.of(tank.fluid(), (int) Math.min(amount, capacity));
        // Windows default to on when no old tank with a snapshot contributed, as for a tank formed
        // only from fresh blocks.
        boolean hasWindows = windows == null || windows;
        for (int dy = 0; dy < tank.height(); dy += 1) {
            for (int dx = 0; dx < tank.width(); dx += 1) {
                for (int dz = 0; dz < tank.width(); dz += 1) {
                    BlockPos pos = tank.corner().offset(dx, dy, dz);
                    // Positions without a tank block entity are skipped; the corner becomes
                    // controller with the new size, content and windows, and every other block
                    // points at the corner.
                    if (!(level.getBlockEntity(pos) instanceof FluidTankBlockEntity member)) {
                        continue;
                    }
                    if (pos.equals(tank.corner())) {
                        member.setController(tank.width(), tank.height(), content, hasWindows);
                    } else {
                        member.setMember(tank.corner());
                    }
                }
            }
        }
        // Stamping follows the block entity writes; then the corner's update is sent to clients
        // and comparators around the whole tank are notified.
        stampTank(level, tank.corner(), tank.width(), tank.height(), hasWindows);
        BlockState controllerState = level.getBlockState(tank.corner());
        level.sendBlockUpdated(tank.corner(), controllerState, controllerState, Block.UPDATE_CLIENTS);
        updateComparators(level, tank.corner(), tank.width(), tank.height());
    }

    /**
     * Only FluidTankBlock states are restamped, and setBlock runs only when stamp returned a
     * different state; setValue yields shared state instances, so the reference check finds
     * unchanged blocks.
     */
    private static void stampTank(Level level, BlockPos corner, int width, int height, boolean windows) {
        for (int dy = 0; dy < height; dy += 1) {
            for (int dx = 0; dx < width; dx += 1) {
                for (int dz = 0; dz < width; dz += 1) {
                    BlockPos pos = corner.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof FluidTankBlock)) {
                        continue;
                    }
                    BlockState stamped = stamp(state, dx, dy, dz, width, height, windows);
                    if (stamped != state) {
                        level.setBlock(pos, stamped, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Maps a block's offset within the tank to its shape properties without reading the level;
     * panel properties are set only on states that define them.
     */
    static BlockState stamp(BlockState state, int dx, int dy, int dz, int width, int height, boolean windows) {
        BlockState stamped = state
            .setValue(FluidTankBlock.X_POS, axis(dx, width))
            .setValue(FluidTankBlock.Z_POS, axis(dz, width))
            .setValue(FluidTankBlock.Y_POS, height(dy, height))
            .setValue(FluidTankBlock.X_WINDOW, window(dx, width, windows))
            .setValue(FluidTankBlock.Z_WINDOW, window(dz, width, windows));
        // WY tanks alternate their panels per layer in a checkerboard pattern.
        if (stamped.hasProperty(WyFluidTankBlock.PANEL_X)) {
            // Offsets are never negative, so % 2 alternates cleanly: on layer 0, dx 0 gets LOWER
            // and dx 1 gets UPPER, and on layer 1 they swap.
            stamped = stamped
                .setValue(WyFluidTankBlock.PANEL_X, (dx + dy) % 2 == 0 ? TankPanel.LOWER : TankPanel.UPPER)
                .setValue(WyFluidTankBlock.PANEL_Z, (dz + dy) % 2 == 0 ? TankPanel.LOWER : TankPanel.UPPER);
        }
        return stamped;
    }

    /**
     * Width 3 maps offsets 0, 1 and 2 to MIN, MID and MAX, while width 2 has no MID.
     */
    private static TankAxisPos axis(int offset, int width) {
        if (width <= 1) {
            return TankAxisPos.SINGLE;
        }
        return offset == 0 ? TankAxisPos.MIN : offset == width - 1 ? TankAxisPos.MAX : TankAxisPos.MID;
    }

    /**
     * Height 4 maps layers 0 to 3 to BOTTOM, MID, MID and TOP.
     */
    private static TankHeightPos height(int offset, int height) {
        if (height <= 1) {
            return TankHeightPos.SINGLE;
        }
        return offset == 0 ? TankHeightPos.BOTTOM : offset == height - 1 ? TankHeightPos.TOP : TankHeightPos.MID;
    }

    /**
     * Odd widths show one FULL centre column, such as offset 2 of width 5 or offset 0 of width 1;
     * even widths split the window into LOW and HIGH, such as offsets 1 and 2 of width 4.
     */
    private static TankWindow window(int offset, int width, boolean windows) {
        if (!windows) {
            return TankWindow.NONE;
        }
        if (width % 2 == 1) {
            return offset == width / 2 ? TankWindow.FULL : TankWindow.NONE;
        }
        return offset == width / 2 - 1 ? TankWindow.LOW
            : offset == width / 2 ? TankWindow.HIGH : TankWindow.NONE;
    }
}
