package com.sytenia.client.render;

import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only visual for the wiring tool: while a tool is in hand, every cable in a radius around
 * the player is drawn as part of its connected network. Each connected cable network gets a colour
 * from a fixed palette, largest networks first. Dead-end cables are outlined red.
 *
 * <p>This only reads already-loaded chunks on the client. Grouping follows open ports
 * ({@link PowerGridExploreUtil#portsOpen}), continues into part cores through
 * {@link PowerParts#coreThrough}, and also takes the parts' cable links from
 * {@link PowerParts#cableLinks}.
 */
public final class CableHighlightDisplay {

    /** Box radius scanned around the player for loaded cables (per axis). */
    private static final int SHOW_RADIUS = 24;
    /** Radius the connectivity walk may reach from the player, so a long cable is traced further
     * (the displayed networks are clipped to {@link #SHOW_RADIUS}). */
    private static final int WALK_RADIUS = 48;
    /** Hard cap on cables traced per scan. */
    private static final int MAX_NODES = 16384;

    /** Rebuild the cable→colour map only this often (in ticks), or when the player moves a few blocks. */
    private static final int REFRESH_TICKS = 20;
    /**
     * closerThan is strict, so moving 4 or more blocks from the last scan centre forces a rescan.
     */
    private static final int MOVE_REFRESH = 4;

    private static final Direction[] VALUES = Direction.values();

    /**
     * Line colours cycled across connected cable networks (RGB). Networks are coloured in order of
     * size; extra networks wrap and reuse a colour.
     */
    private static final int[][] PALETTE = {
            {60, 220, 255},   // cyan
            {120, 255, 90},   // green
            {255, 210, 40},   // yellow
            {230, 100, 255},  // magenta
            {80, 130, 255},   // blue
            {255, 150, 60},   // orange
            {40, 240, 180},   // teal
            {245, 245, 245},  // white
            {190, 160, 255},  // lavender
            {200, 255, 160},  // pale green
    };

    /** Dead-end cables are outlined bright red. */
    private static final int[] DEAD_END = {255, 50, 50};

    /** Visible cable → colour index (≥0), or -1 for a dead-end cable. */
    private static Map<BlockPos, Integer> shown = Map.of();
    private static long lastRefresh = Long.MIN_VALUE;
    private static BlockPos lastCentre = null;
    private static ClientLevel lastLevel = null;

    private CableHighlightDisplay() {}

    /** Draws the overlay, in world space relative to the camera. */
    public static void render(Vec3 camera) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null || !holdingTool(mc)) {
            // Cached state is cleared only once after the tool is put away; a null lastCentre
            // marks that nothing is cached.
            if (lastCentre != null) {
                shown = Map.of();
                lastCentre = null;
                lastLevel = null;
            }
            return;
        }

        BlockPos centre = player.blockPosition();
        long now = level.getGameTime();
        // A rescan happens on a level change, on the first frame after holding the tool, every
        // REFRESH_TICKS, or after moving MOVE_REFRESH blocks.
        if (level != lastLevel || lastCentre == null
                || (now - lastRefresh) >= REFRESH_TICKS
                || now < lastRefresh // game time jumped backwards — rebuild, don't freeze
                || !centre.closerThan(lastCentre, MOVE_REFRESH)) {
            shown = scan(level, centre);
            lastRefresh = now;
            lastCentre = centre;
            lastLevel = level;
        }
        if (shown.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest(); // the whole web reads through walls
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        RenderSystem.lineWidth(2.0F);

        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);
        PoseStack pose = new PoseStack(); // identity — vertices are world minus camera

        for (var entry : shown.entrySet()) {
            BlockPos pos = entry.getKey();
            int comp = entry.getValue();
            // A negative index means a dead end. Other indices wrap: index 12 uses PALETTE[2].
            int colour[] = comp < 0 ? DEAD_END : PALETTE[comp % PALETTE.length];

            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof CableBlock)) continue; // raced with a removal

            // Vertices are made camera-relative in double precision before narrowing to float,
            // keeping precision far from the origin.
            float x = (float) (pos.getX() - camera.x);
            float y = (float) (pos.getY() - camera.y);
            float z = (float) (pos.getZ() - camera.z);

            // Hub box around the cable core, coloured by its network (or red for a dead end).
            LevelRenderer.renderLineBox(pose, buf,
                    new AABB(x + 0.36, y + 0.36, z + 0.36, x + 0.64, y + 0.64, z + 0.64),
                    colour[0] / 255.0F, colour[1] / 255.0F, colour[2] / 255.0F, 0.95F);

            // A stub from the centre toward every enabled side, so the whole connected component
            // reads as one coloured web.
            for (Direction direction : VALUES) {
                // Every CableBlock state must carry a boolean property for each of the six
                // directions.
                if (state.getValue(CableBlock.PROPERTY_BY_DIRECTION.get(direction))) {
                    Vec3i n = direction.getNormal();
                    line(buf, x + 0.5F, y + 0.5F, z + 0.5F,
                            x + 0.5F + n.getX() * 0.5F, y + 0.5F + n.getY() * 0.5F, z + 0.5F + n.getZ() * 0.5F,
                            colour);
                }
            }

            // Dead-end: red box hugging the cable so it pops out of the network colours.
            if (comp < 0) {
                // This outer box, 0.04 to 0.96, sits well outside the 0.36 to 0.64 hub, so both
                // stay visible.
                LevelRenderer.renderLineBox(pose, buf,
                        new AABB(x + 0.04, y + 0.04, z + 0.04, x + 0.96, y + 0.96, z + 0.96),
                        1.0F, 0.2F, 0.2F, 1.0F);
            }
        }

        MeshData mesh = buf.build();
        // Building may yield no mesh when nothing was added, and then there is nothing to draw.
        if (mesh != null) BufferUploader.drawWithShader(mesh);

        // Restores the render state changed above so later rendering is unaffected.
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0F);
    }

    private static boolean holdingTool(Minecraft mc) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (mc.player.getItemInHand(hand).getItem() instanceof WiringToolItem) return true;
        }
        return false;
    }

    /**
     * Groups every loaded cable near {@code centre} into connected networks with a flood fill over
     * the client's block states. Each walk may reach up to WALK_RADIUS; only cables within
     * SHOW_RADIUS are returned, mapped to a colour index assigned by network size (largest first),
     * or {@code -1} for a dead-end cable.
     */
    private static Map<BlockPos, Integer> scan(ClientLevel level, BlockPos centre) {
        ArrayList<BlockPos> seeds = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Each scan reads up to 49 × 49 × 49 = 117,649 block states.
        for (int dx = -SHOW_RADIUS; dx <= SHOW_RADIUS; dx++) {
            for (int dz = -SHOW_RADIUS; dz <= SHOW_RADIUS; dz++) {
                // Whole columns in chunks the client has not loaded are skipped. The shift floors,
                // so x = -1 maps to chunk -1.
                if (!level.hasChunk((centre.getX() + dx) >> 4, (centre.getZ() + dz) >> 4)) continue;
                for (int dy = -SHOW_RADIUS; dy <= SHOW_RADIUS; dy++) {
                    m.set(centre.getX() + dx, centre.getY() + dy, centre.getZ() + dz);
                    if (level.getBlockState(m).getBlock() instanceof CableBlock) seeds.add(m.immutable());
                }
            }
        }
        if (seeds.isEmpty()) return Map.of();

        HashMap<BlockPos, Integer> compOf = new HashMap<>();      // WALK_RADIUS-reachable position → component
        ArrayList<List<BlockPos>> compSrc = new ArrayList<>();    // component → SHOW-limited cables
        // The budget is shared by all walks in one scan. Once it is spent, each later walk returns
        // only its seed, and that seed becomes a one-cable network.
        int[] budget = {MAX_NODES};
        for (BlockPos seed : seeds) {
            if (compOf.containsKey(seed)) continue;
            int pid = compSrc.size();
            Set<BlockPos> reach = walk(level, seed, centre, budget);
            ArrayList<BlockPos> src = new ArrayList<>();
            for (BlockPos p : reach) {
                // Walks can overlap when one was cut short by the budget or the walk radius. The
                // first component to reach a position keeps it.
                if (compOf.containsKey(p)) continue; // already owned by another component
                compOf.put(p, pid);
                // reach also holds part cores and positions out to WALK_RADIUS. Only cables inside
                // SHOW_RADIUS are kept for display.
                if (within(p, centre, SHOW_RADIUS) && level.getBlockState(p).getBlock() instanceof CableBlock) src.add(p);
            }
            compSrc.add(src);
        }

        // Sort components by size desc (tiebreak: first cable's packed position) and hand out palette
        // colours 0,1,2,… in that order, so the largest networks get the first distinct colours.
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < compSrc.size(); i++) order.add(i);
        // Sizes are negated to sort descending. An empty component sorts its tiebreak as
        // BlockPos.ZERO.
        order.sort(Comparator.comparingInt((Integer i) -> -compSrc.get(i).size())
                .thenComparingLong(i -> (compSrc.get(i).isEmpty() ? BlockPos.ZERO : compSrc.get(i).get(0)).asLong()));

        HashMap<BlockPos, Integer> result = new HashMap<>();
        int next = 0;
        for (int pid : order) {
            List<BlockPos> src = compSrc.get(pid);
            if (src.isEmpty()) continue; // component entirely outside the visible radius
            // Dead-end cables still belong to their network, which uses up a colour index even
            // when every cable in it is red.
            for (BlockPos q : src) result.put(q, isDeadEnd(level, q) ? -1 : next);
            next++;
        }
        return result;
    }

    /** Flood fill from {@code seed} over connected neighbours, capped by WALK_RADIUS and {@code budget}. */
    private static Set<BlockPos> walk(ClientLevel level, BlockPos seed, BlockPos centre, int[] budget) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(seed);
        queue.add(seed);
        while (!queue.isEmpty() && budget[0] > 0) {
            BlockPos current = queue.poll();
            // The budget counts polled positions, not discovered ones, so the seen set can grow
            // past MAX_NODES.
            budget[0]--;
            for (BlockPos next : neighbours(level, current)) {
                // Neighbours beyond WALK_RADIUS are never queued, so a network crossing that box
                // is split.
                if (!within(next, centre, WALK_RADIUS)) continue;
                if (seen.add(next)) queue.add(next);
            }
        }
        return seen;
    }

    /**
     * A cube test, not a sphere: a position is within when every axis offset is at most radius,
     * bounds included.
     */
    private static boolean within(BlockPos pos, BlockPos centre, int radius) {
        return Math.abs(pos.getX() - centre.getX()) <= radius
                && Math.abs(pos.getY() - centre.getY()) <= radius
                && Math.abs(pos.getZ() - centre.getZ()) <= radius;
    }

    /**
     * The positions joined to {@code pos}: through each open port
     * ({@link PowerGridExploreUtil#portsOpen}) either the connectable neighbour or the part core
     * reached through it, plus the connectable outer sides of the parts' cable links.
     */
    private static List<BlockPos> neighbours(ClientLevel level, BlockPos pos) {
        ArrayList<BlockPos> out = new ArrayList<>(6);
        for (Direction d : VALUES) {
            if (!PowerGridExploreUtil.portsOpen(level, pos, d)) continue;
            BlockPos neighbour = pos.relative(d);
            // Where the neighbour isn't connectable itself, continue into the part core behind it.
            if (PowerGridExploreUtil.isConnectable(level, neighbour)) out.add(neighbour);
            else {
                // The lookup uses the neighbour's side that faces pos.
                BlockPos core = PowerParts.coreThrough(level, neighbour, d.getOpposite());
                if (core != null) out.add(core);
            }
        }
        // Also take the parts' cable links, keeping the overlay continuous.
        PowerParts.cableLinks(level, pos, outside -> {
            if (PowerGridExploreUtil.isConnectable(level, outside)) out.add(outside);
        }, part -> {});
        return out;
    }

    /** A dead end: a plain (unported) cable with at most one connected neighbour. */
    private static boolean isDeadEnd(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CableBlock)
                || state.getValue(CableBlock.PORTED)) return false;
        // An isolated plain cable, with zero neighbours, also counts as a dead end.
        return neighbours(level, pos).size() <= 1;
    }

    private static void line(BufferBuilder buf, float ax, float ay, float az, float bx, float by, float bz,
                             int[] colour) {
        float nx = bx - ax, ny = by - ay, nz = bz - az;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Zero-length segments are dropped, which avoids dividing by zero and producing NaN
        // normals.
        if (len <= 0.0F) return;
        nx /= len;
        ny /= len;
        nz /= len;
        // Line alpha is fixed at 240 of 255.
        buf.addVertex(ax, ay, az).setColor(colour[0], colour[1], colour[2], 240).setNormal(nx, ny, nz);
        buf.addVertex(bx, by, bz).setColor(colour[0], colour[1], colour[2], 240).setNormal(nx, ny, nz);
    }
}
