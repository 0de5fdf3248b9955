package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.LatexTapBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LatexTapBlock extends class_2237 {
    public static final MapCodec<LatexTapBlock> CODEC = method_54094(LatexTapBlock::new);
    /**
     * FACING points from the tap toward the log it is attached to.
     */
    public static final class_2753 FACING = class_2383.field_11177;
    public static final int MIN_TRUNK_LOGS = 4;
    public static final int LEAF_SEARCH_RADIUS = 6;
    public static final int MAX_TAPS_SMALL_TREE = 1;
    public static final int MAX_TAPS_LARGE_TREE = 4;

    private static final int MAX_TRUNK_SEARCH = 256;
    /**
     * Each shape is a 4x4 spout half a block deep, flush with the face toward the trunk.
     */
    private static final class_265 SHAPE_NORTH = class_2248.method_9541(6.0, 6.0, 0.0, 10.0, 10.0, 8.0);
    private static final class_265 SHAPE_SOUTH = class_2248.method_9541(6.0, 6.0, 8.0, 10.0, 10.0, 16.0);
    private static final class_265 SHAPE_WEST = class_2248.method_9541(0.0, 6.0, 6.0, 8.0, 10.0, 10.0);
    private static final class_265 SHAPE_EAST = class_2248.method_9541(8.0, 6.0, 6.0, 16.0, 10.0, 10.0);

    public LatexTapBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected @NotNull class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_3726 context) {
        return switch (state.method_11654(FACING)) {
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            case field_11034 -> SHAPE_EAST;
            // Vertical FACING values are never placed, so they fall back to the north shape.
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        class_1937 level = context.method_8045();
        class_2338 pos = context.method_8037();
        // Vertical directions are skipped; the first horizontal one with a log behind it and a
        // free tap slot wins. Returning null rejects the placement.
        for (class_2350 direction : context.method_7718()) {
            if (direction.method_10166().method_10178()) {
                continue;
            }

            class_2350 facing = direction.method_10153();
            class_2680 state = method_9564().method_11657(FACING, facing);
            if (method_9558(state, level, pos) && tapsAvailable(level, pos, facing)) {
                return state;
            }
        }

        return null;
    }

    @Override
    protected boolean method_9558(@NotNull class_2680 state, @NotNull class_4538 level, @NotNull class_2338 pos) {
        // The block in the FACING direction must carry tag class_3481.field_15474.
        class_2338 trunk = pos.method_10093(state.method_11654(FACING));
        return level.method_8320(trunk).method_26164(class_3481.field_15474);
    }

    @Override
    protected @NotNull class_2680 method_9559(@NotNull class_2680 state, @NotNull class_2350 direction, @NotNull class_2680 neighborState, @NotNull class_1936 level, @NotNull class_2338 pos, @NotNull class_2338 neighborPos) {
        // Once the trunk block in FACING no longer qualifies, the tap becomes
        // class_2246.field_10124.
        return direction == state.method_11654(FACING) && !method_9558(state, level, pos)
                ? class_2246.field_10124.method_9564()
                : super.method_9559(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new LatexTapBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 state, @NotNull class_2591<T> blockEntityType) {
        return level.field_9236
                ? null
                : method_31618(blockEntityType, HumanBlockEntityTypes.LATEX_TAP.get(), (tickLevel, tickPos, tickState, tickEntity) -> ((LatexTapBlockEntity) tickEntity).serverTick(tickLevel, tickPos, tickState));
    }

    /**
     * A tree needs at least MIN_TRUNK_LOGS logs and some leaves. A small tree allows one tap, a
     * large one four. Example: a small tree that already has one tap gives 1 < 1, so no more taps.
     */
    public static boolean tapsAvailable(class_4538 level, class_2338 tapPos, class_2350 facing) {
        Set<class_2338> trunk = collectTrunk(level, tapPos.method_10093(facing));
        if (trunk.size() < MIN_TRUNK_LOGS || !hasLeaves(level, trunk)) {
            return false;
        }

        int limit = isLargeTrunk(trunk) ? MAX_TAPS_LARGE_TREE : MAX_TAPS_SMALL_TREE;
        return countTaps(level, trunk) < limit;
    }

    // Flood-fills connected logs starting at the given position, capped at MAX_TRUNK_SEARCH blocks.
    private static Set<class_2338> collectTrunk(class_4538 level, class_2338 start) {
        Set<class_2338> found = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        // A start position without a log yields an empty set, which then fails the MIN_TRUNK_LOGS
        // check.
        if (!level.method_8320(start).method_26164(class_3481.field_15474)) {
            return found;
        }

        queue.add(start);
        found.add(start);

        // The cap is tested only before a block is expanded, so up to six more can be added; the
        // set may reach 261.
        while (!queue.isEmpty() && found.size() < MAX_TRUNK_SEARCH) {
            class_2338 current = queue.removeFirst();
            // All six directions count, so branches and touching trees join one trunk.
            for (class_2350 direction : class_2350.values()) {
                class_2338 next = current.method_10093(direction);
                if (found.contains(next)) {
                    continue;
                }

                if (level.method_8320(next).method_26164(class_3481.field_15474)) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }

        return found;
    }

    private static boolean hasLeaves(class_4538 level, Set<class_2338> trunk) {
        for (class_2338 log : trunk) {
            // Per log this scans a 3x7x3 box from one below-side corner up LEAF_SEARCH_RADIUS
            // blocks, 63 positions, and stops at the first tag class_3481.field_15503 block.
            for (class_2338 offset : class_2338.method_10097(
                    log.method_10069(-1, 0, -1),
                    log.method_10069(1, LEAF_SEARCH_RADIUS, 1))) {
                if (level.method_8320(offset).method_26164(class_3481.field_15503)) {
                    return true;
                }
            }
        }

        return false;
    }

    // A trunk spanning more than one block on both the X and Z axes counts as large.
    private static boolean isLargeTrunk(Set<class_2338> trunk) {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (class_2338 log : trunk) {
            minX = Math.min(minX, log.method_10263());
            maxX = Math.max(maxX, log.method_10263());
            minZ = Math.min(minZ, log.method_10260());
            maxZ = Math.max(maxZ, log.method_10260());
        }

        // Branches that reach out on both axes also count as large. An empty set gives false.
        return maxX > minX && maxZ > minZ;
    }

    private static int countTaps(class_4538 level, Set<class_2338> trunk) {
        int taps = 0;
        for (class_2338 log : trunk) {
            // A tap counts only for the log its FACING points at, so a tap next to two logs is
            // counted once.
            for (class_2350 direction : class_2350.class_2353.field_11062) {
                class_2338 side = log.method_10093(direction);
                class_2680 state = level.method_8320(side);
                if (state.method_26204() instanceof LatexTapBlock
                        && side.method_10093(state.method_11654(FACING)).equals(log)) {
                    taps++;
                }
            }
        }

        return taps;
    }
}
