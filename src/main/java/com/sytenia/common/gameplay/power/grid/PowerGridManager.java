package com.sytenia.common.gameplay.power.grid;

import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.external.CablePortModes;
import com.sytenia.common.gameplay.power.external.ExposedCableFace;
import com.sytenia.common.gameplay.power.external.ExternalEnergy;
import com.sytenia.common.gameplay.power.external.ExternalPortNodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps every {@link PowerGrid} up to date.
 *
 * <p>The connectivity is kept in a {@link PowerGridDSU}, one grid per
 * component root.</p>
 *
 * <p>Links are applied as they happen; removals are queued and the
 * resulting splits are resolved in one pass on the next tick.</p>
 */
public class PowerGridManager {

    /**
     * Direction.values() returns a new array on every call; this one is shared.
     */
    private static final Direction[] VALUES = Direction.values();

    private final PowerGridDSU dsu;
    /** Root position -> grid. */
    private final Map<BlockPos, PowerGrid> grids;
    /** Removed positions waiting for the split pass. */
    private final Set<BlockPos> pendingSplits;

    /**
     * Positions just beyond the known components that could not be
     * judged yet because they were not loaded.
     *
     * <p>They are retried on a slow timer and dropped from here once
     * their chunk is loaded.</p>
     */
    private final Set<BlockPos> frontier;
    /** Ticks since the last retry of {@link #frontier}. */
    private int frontierTimer;
    /** External port nodes attached by a cable, indexed by face. */
    private final Map<BlockPos, PowerNode[]> externals = new HashMap<>();

    /**
     * Faces of a cable whose neighbour may hold energy but offered no
     * port node, exposed according to the face's port mode.
     */
    private final Map<BlockPos, ExposedCableFace[]> exposed = new HashMap<>();

    /**
     * The exposed endpoints of a cable face, or {@code null} if that face
     * exposes none.
     */
    public @Nullable ExposedCableFace exposedFace(final BlockPos cable, final Direction direction) {
        // Indexed by Direction ordinal; a missing array means the cable exposes no face at all.
        final ExposedCableFace[] faces = this.exposed.get(cable);
        return faces == null ? null : faces[direction.ordinal()];
    }
    /**
     * Cables whose visual is refreshed on the next tick; cables that are
     * not loaded by then are skipped.
     */
    private final Set<BlockPos> pendingVisuals;

    /**
     * Positions whose node has been unregistered and not registered
     * again. An entry is dropped once its position is loaded again.
     */
    private final Set<BlockPos> unloadedMembers;

    /** Answers of {@link #isGridPartlyUnloaded(Level, BlockPos)} by root, valid for one game tick. */
    private final Map<BlockPos, Boolean> partlyUnloadedCache;
    /** The game time {@link #partlyUnloadedCache} currently answers for. */
    private long partlyUnloadedTick;

    /** How often the frontier is re-checked, in ticks. */
    private static final int FRONTIER_INTERVAL_TICKS = 40;

    public PowerGridManager() {
        this.dsu = new PowerGridDSU();
        this.grids = new HashMap<>();
        this.pendingSplits = new HashSet<>();
        this.frontier = new HashSet<>();
        this.pendingVisuals = new HashSet<>();
        this.unloadedMembers = new HashSet<>();
        this.partlyUnloadedCache = new HashMap<>();
        // Game time does not reach this value in practice, so the first query clears the cache and
        // claims the current tick.
        this.partlyUnloadedTick = Long.MIN_VALUE;
    }

    public void tick(final Level level) {
        // Splits resolve before the frontier retry and before the grids tick, so grids tick on the
        // rebuilt components.
        if (!this.pendingSplits.isEmpty()) {
            this.rebuildPending(level);
        }
        // The timer only advances while the frontier holds positions; with 40 that is one retry
        // per 40 such ticks.
        if (!this.frontier.isEmpty() && ++this.frontierTimer >= FRONTIER_INTERVAL_TICKS) {
            this.frontierTimer = 0;
            this.retryFrontier(level);
        }

        // Grids left empty by merges or unregistering are dropped before ticking.
        this.grids.values().removeIf(PowerGrid::isEmpty);
        for (PowerGrid grid : this.grids.values()) {
            grid.setDiagnosticLevel(level);
            grid.tick();
        }

        if (!this.pendingVisuals.isEmpty() && level instanceof ServerLevel serverLevel) {
            // Copied and cleared first, so cables queued while refreshing land in the emptied set
            // and wait for the next tick instead of changing this loop.
            final List<BlockPos> due = new ArrayList<>(this.pendingVisuals);
            this.pendingVisuals.clear();
            for (final BlockPos pos : due) {
                // a cable whose chunk is gone now is skipped
                if (serverLevel.isLoaded(pos)) {
                    CableBlock.refreshVisual(serverLevel, pos);
                }
            }
        }
    }

    /**
     * Re-checks every frontier position that has been loaded since and
     * links it into the graph.
     */
    private void retryFrontier(final Level level) {
        // Ready positions are collected and removed before any linking, because linking adds to
        // the frontier and would change the set while it is being iterated.
        final List<BlockPos> ready = new ArrayList<>();
        for (final BlockPos pos : this.frontier) {
            if (level.isLoaded(pos)) {
                ready.add(pos);
            }
        }
        if (ready.isEmpty()) {
            return;
        }
        this.frontier.removeAll(ready);
        for (final BlockPos pos : ready) {
            if (!PowerGridExploreUtil.isConnectable(level, pos)) {
                // not connectable itself: it may be a part, whose core speaks for it
                this.relinkThroughPart(level, pos);
            } else if (level.getBlockEntity(pos) instanceof PowerNode node) {
                this.linkOnLoad(level, pos, node);
            } else {
                this.linkPositions(level, pos, null);
            }
        }
    }

    /** Links the component at a just-loaded node and registers the node. */
    public void linkOnLoad(final Level level, final BlockPos pos, @Nullable final PowerNode node) {
        this.linkPositions(level, pos, node);
    }

    /**
     * Registers the node at an already known position, or links the
     * component around an unknown one.
     */
    private void linkPositions(final Level level, final BlockPos pos, @Nullable final PowerNode node) {
        // A known position already belongs to a component, so only its node is registered, without
        // rediscovery.
        if (this.dsu.isKnown(pos)) {
            if (node != null) {
                this.registerNode(pos, node);
            }
            return;
        }
        this.linkComponent(level, pos, node);
    }

    /**
     * Re-derives the component a loaded, connectable position belongs to,
     * registering the node there if there is one.
     */
    public void relink(final Level level, final BlockPos pos) {
        // Unlike linkPositions, this rediscovers even a position the DSU already knows.
        if (!level.isLoaded(pos) || !PowerGridExploreUtil.isConnectable(level, pos)) {
            return;
        }
        this.linkComponent(level, pos, level.getBlockEntity(pos) instanceof PowerNode node ? node : null);
    }

    /**
     * Relinks the first core reachable through the part at
     * {@code partPos}, if that position holds a part.
     */
    private void relinkThroughPart(final Level level, final BlockPos partPos) {
        final BlockState partState = level.getBlockState(partPos);
        if (!(partState.getBlock() instanceof PowerParts.PartBlock part)) {
            return;
        }
        for (final Direction face : VALUES) {
            // Only the first face that leads to a core is followed.
            final BlockPos core = part.coreThrough(level, partPos, partState, face);
            if (core != null) {
                this.relink(level, core);
                return;
            }
        }
    }

    /**
     * Joins the component found at {@code pos} with every grid it
     * touches, registering {@code node} where one is given.
     */
    private void linkComponent(final Level level, final BlockPos pos, @Nullable final PowerNode node) {
        final Set<BlockPos> component = PowerGridExploreUtil.discover(level, pos);
        if (component.isEmpty()) {
            // nothing to connect: only register the node
            if (node != null) {
                this.registerNode(pos, node);
            }
            return;
        }

        // everything beyond is what this detection could not reach now
        // and must be watched for from now on
        this.frontier.addAll(PowerGridExploreUtil.frontierOf(level, component));

        // Stays pos when no member is known yet, so a wholly new component gets its grid keyed at
        // pos.
        BlockPos survivingRoot = pos;
        final Set<BlockPos> touchedRoots = new HashSet<>();
        for (final BlockPos member : component) {
            // members not yet in the DSU bring no grid of their own
            if (!this.dsu.isKnown(member)) {
                continue;
            }
            final BlockPos root = this.dsu.find(member);
            // The root of the first known member met wins; which member that is follows the set's
            // iteration order.
            if (touchedRoots.isEmpty()) {
                survivingRoot = root;
            }
            touchedRoots.add(root);
        }

        final PowerGrid survivingGrid = this.grids.computeIfAbsent(survivingRoot, _p -> new PowerGrid());

        for (final BlockPos oldRoot : touchedRoots) {
            if (oldRoot.equals(survivingRoot)) {
                continue;
            }
            final PowerGrid dying = this.grids.remove(oldRoot);
            if (dying != null) {
                dying.getProducers().forEach(survivingGrid::add);
                dying.getConsumers().forEach(survivingGrid::add);
                dying.getStores().forEach(survivingGrid::add);
            }
            // Pointing the old root at the surviving root carries along the members of the old
            // grid that this discovery did not reach, since they still lead to the old root.
            this.dsu.setParent(oldRoot, survivingRoot);
        }

        // Every member points straight at the surviving root, so the component ends flat under it.
        for (final BlockPos member : component) {
            this.dsu.setParent(member, survivingRoot);
            if (level.getBlockEntity(member) instanceof PowerNode found) {
                survivingGrid.add(found);
            }
            this.attachExternals(level, member, survivingGrid);
        }
        // pos points at the surviving root whether or not discovery returned it.
        this.dsu.setParent(pos, survivingRoot);
        if (node != null) {
            survivingGrid.add(node);
        }
    }

    /** Queues a single removed position for the split pass on the next tick. */
    public void queueSplit(final BlockPos removedPos) {
        // Stored immutable, as a caller may pass a mutable position it goes on changing.
        this.pendingSplits.add(removedPos.immutable());
    }

    /**
     * Removes every queued position from the DSU and rediscovers the
     * remaining connected components around the former neighbors.
     */
    private void rebuildPending(final Level level) {
        final Set<BlockPos> seeds = new HashSet<>();
        for (final BlockPos removed : this.pendingSplits) {
            // The root has to be read before the position leaves the DSU, because afterwards find
            // can no longer lead from it to the old grid.
            final BlockPos oldRoot = this.dsu.find(removed);
            this.dsu.remove(removed);
            this.unloadedMembers.remove(removed);
            // The old grid is dropped whole; the surviving pieces get fresh grids below.
            this.grids.remove(oldRoot);
            this.externals.remove(removed);
            this.exposed.remove(removed);
            for (final Direction direction : VALUES) {
                // All six neighbours seed the rediscovery, because the removal may have cut the
                // old component into several pieces.
                seeds.add(removed.relative(direction));
            }
            // cores of parts the removed position ran through are seeds too
            PowerGridExploreUtil.coresThroughParts(level, removed, seeds::add);
        }
        this.pendingSplits.clear();

        final Set<BlockPos> seen = new HashSet<>();
        for (final BlockPos seed : seeds) {
            // A seed already inside a found component is skipped, so each component is discovered
            // and given a grid only once.
            if (seen.contains(seed) || !PowerGridExploreUtil.isConnectable(level, seed)) {
                continue;
            }

            final Set<BlockPos> component = PowerGridExploreUtil.discover(level, seed);
            if (component.isEmpty()) {
                continue;
            }

            // The root is whichever member the set yields first.
            final BlockPos newRoot = component.iterator().next();
            final PowerGrid newGrid = new PowerGrid();
            this.grids.put(newRoot, newGrid);
            for (final BlockPos pos : component) {
                this.dsu.setParent(pos, newRoot);
                seen.add(pos);
                if (level.getBlockEntity(pos) instanceof PowerNode node) {
                    newGrid.add(node);
                }
                this.attachExternals(level, pos, newGrid);
            }
        }
    }

    /**
     * Picks up changes around an already-placed cable, such as a changed
     * neighbor or port mode.
     */
    public void refreshCable(final Level level, final BlockPos pos) {
        if (!(level.getBlockState(pos).getBlock() instanceof CableBlock)) {
            return;
        }
        if (!this.dsu.isKnown(pos)) {
            // a cable not yet in any component links itself now
            this.linkPositions(level, pos, null);
            return;
        }
        // A known cable only rebuilds its endpoints, and gets none when its root has no grid.
        final PowerGrid grid = this.gridAt(pos);
        if (grid != null) {
            this.attachExternals(level, pos, grid);
        }
    }

    /**
     * Replaces the external port nodes and exposed faces of a cable with
     * fresh ones for each loaded neighbour that may hold energy, and
     * queues a visual refresh when the cable touches a block.
     */
    private void attachExternals(final Level level, final BlockPos pos, final PowerGrid grid) {
        // Endpoints from an earlier call leave the grid first, so a refresh replaces them rather
        // than adding beside them.
        final PowerNode[] old = this.externals.remove(pos);
        if (old != null) {
            for (final PowerNode node : old) {
                if (node != null) {
                    grid.remove(node);
                }
            }
        }
        final ExposedCableFace[] oldExposed = this.exposed.remove(pos);
        if (oldExposed != null) {
            for (final ExposedCableFace face : oldExposed) {
                if (face != null) {
                    grid.remove(face.inboundNode());
                    grid.remove(face.outboundNode());
                }
            }
        }

        // On a client level, or at a position no longer holding a cable, the old endpoints are
        // dropped and nothing replaces them.
        if (!(level instanceof ServerLevel serverLevel)
                || !(level.getBlockState(pos).getBlock() instanceof CableBlock)) {
            return;
        }

        ExposedCableFace[] newExposed = null;

        final ExternalEnergy externalEnergy = ExternalEnergy.Holder.get();
        final CablePortModes modes = CablePortModes.get(serverLevel);
        PowerNode[] nodes = null;
        // a ported cable or one next to a solid non-cable block needs its visual refreshed
        boolean touchesBlock = level.getBlockState(pos).getValue(CableBlock.PORTED);
        for (final Direction direction : VALUES) {
            final BlockPos target = pos.relative(direction);
            // An unloaded neighbour gets nothing on this face until the cable is attached again.
            if (!level.isLoaded(target)) {
                continue;
            }
            final BlockState state = level.getBlockState(target);
            if (!state.isAir() && !(state.getBlock() instanceof CableBlock)) {
                touchesBlock = true;
            }
            // connectable neighbours are part of the graph themselves
            if (PowerGridExploreUtil.isConnectable(level, target) || !ExternalEnergy.mayHoldEnergy(level, target)) {
                continue;
            }
            // The port is opened on the side of the neighbour that faces this cable.
            final ExternalEnergy.Port port = externalEnergy.open(serverLevel, target, direction.getOpposite());
            final PowerNode endpoint = ExternalPortNodes.create(port, modes.get(pos, direction));
            // A face gets either a port node or an exposed face, never both, and the port node
            // takes precedence.
            if (endpoint != null) {
                // Arrays are made only when needed and indexed by Direction ordinal, so a cable
                // without external neighbours keeps no entry.
                if (nodes == null) {
                    nodes = new PowerNode[VALUES.length];
                }
                nodes[direction.ordinal()] = endpoint;
                grid.add(endpoint);
                continue;
            }
            // no port node: expose the face according to its mode instead
            final ExposedCableFace face = ExposedCableFace.forMode(modes.get(pos, direction));
            if (face != null) {
                if (newExposed == null) {
                    newExposed = new ExposedCableFace[VALUES.length];
                }
                newExposed[direction.ordinal()] = face;
                grid.add(face.inboundNode());
                grid.add(face.outboundNode());
            }
        }
        if (nodes != null) {
            this.externals.put(pos.immutable(), nodes);
        }
        if (newExposed != null) {
            this.exposed.put(pos.immutable(), newExposed);
        }

        // refreshed on the next tick, once for all changes
        if (touchesBlock) {
            this.pendingVisuals.add(pos.immutable());
        }
    }

    /**
     * Merges the grid of {@code a} into the grid of {@code b}, moving its
     * producers, consumers and stores.
     */
    public void union(final BlockPos a, final BlockPos b) {
        final BlockPos rootA = this.dsu.find(a);
        final BlockPos rootB = this.dsu.find(b);
        if (rootA.equals(rootB)) {
            return;
        }

        // A missing grid on either side is created, so a root without a grid still merges.
        final PowerGrid gridA = this.grids.computeIfAbsent(rootA, _p -> new PowerGrid());
        final PowerGrid gridB = this.grids.computeIfAbsent(rootB, _p -> new PowerGrid());
        gridA.getProducers().forEach(gridB::add);
        gridA.getConsumers().forEach(gridB::add);
        gridA.getStores().forEach(gridB::add);

        // The grid of a is dropped once its nodes have moved, and its root then points at b's
        // root.
        this.grids.remove(rootA);
        this.dsu.setParent(rootA, rootB);
    }

    /**
     * Immediately rebuilds the connected components around a removed
     * position. Unlike the queued split pass, it attaches no externals.
     *
     * @deprecated prefer {@link #queueSplit(BlockPos)}
     */
    @Deprecated
    public void splitGrid(final Level level, final BlockPos removedPos) {
        // The old root is read before removal, and this pass registers block-entity nodes only.
        final BlockPos oldRoot = this.dsu.find(removedPos);
        this.dsu.remove(removedPos);
        this.grids.remove(oldRoot);

        final Set<BlockPos> visited = new HashSet<>();
        for (final Direction direction : VALUES) {
            final BlockPos neighbor = removedPos.relative(direction);
            if (visited.contains(neighbor) || !PowerGridExploreUtil.isConnectable(level, neighbor)) {
                continue;
            }

            final Set<BlockPos> component = PowerGridExploreUtil.discover(level, neighbor);
            final BlockPos newRoot = component.iterator().next();
            final PowerGrid newGrid = new PowerGrid();
            this.grids.put(newRoot, newGrid);

            for (final BlockPos pos : component) {
                this.dsu.setParent(pos, newRoot);
                visited.add(pos);
                final BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof PowerNode node) {
                    newGrid.add(node);
                }
            }
        }
    }

    public @Nullable PowerGrid gridAt(final BlockPos pos) {
        // An unknown position has no grid; a known root whose grid was dropped also answers null.
        if (!this.dsu.isKnown(pos)) {
            return null;
        }
        return this.grids.get(this.dsu.find(pos));
    }

    /**
     * Registers a node with the grid its position belongs to, creating
     * the grid if needed.
     */
    public void registerNode(final BlockPos pos, final PowerNode node) {
        // A registering node is loaded again, so its position no longer counts as unloaded.
        this.unloadedMembers.remove(pos);
        final BlockPos root = this.dsu.find(pos);
        this.grids.computeIfAbsent(root, _p -> new PowerGrid()).add(node);
    }

    /**
     * Unregisters a node and remembers its position as unloaded; the DSU
     * structure does not change, splits are handled by queued removals.
     */
    public void unregisterNode(final BlockPos pos, final PowerNode node) {
        // Stored immutable, as a caller may pass a mutable position.
        this.unloadedMembers.add(pos.immutable());
        final BlockPos root = this.dsu.find(pos);
        final PowerGrid grid = this.grids.get(root);
        if (grid != null) {
            grid.remove(node);
        }
    }

    /**
     * Whether the grid at {@code pos} has a member whose node is
     * unloaded, or an unloaded frontier position next to one of its
     * members. Answers are cached for the current game tick.
     */
    public boolean isGridPartlyUnloaded(final Level level, final BlockPos pos) {
        if (!this.dsu.isKnown(pos)) {
            return false;
        }
        final long gameTime = level.getGameTime();
        // A new tick invalidates every cached answer, since links and splits may have changed the
        // roots since.
        if (gameTime != this.partlyUnloadedTick) {
            this.partlyUnloadedCache.clear();
            this.partlyUnloadedTick = gameTime;
        }
        final BlockPos root = this.dsu.find(pos);
        final Boolean cached = this.partlyUnloadedCache.get(root);
        if (cached != null) {
            return cached;
        }
        boolean answer = false;
        // Members found loaded again are dropped here as well, not only in registerNode.
        for (final Iterator<BlockPos> iterator = this.unloadedMembers.iterator(); iterator.hasNext();) {
            final BlockPos member = iterator.next();
            if (level.isLoaded(member)) {
                iterator.remove();
                continue;
            }
            if (this.dsu.isKnown(member) && this.dsu.find(member).equals(root)) {
                answer = true;
                break;
            }
        }
        // Frontier edges are scanned only when no unloaded member has settled the answer.
        if (!answer) {
            for (final BlockPos edge : this.frontier) {
                if (level.isLoaded(edge)) {
                    continue;
                }
                // An unloaded edge counts when any of its six neighbours belongs to this root.
                for (final Direction dir : VALUES) {
                    final BlockPos member = edge.relative(dir);
                    if (this.dsu.isKnown(member) && this.dsu.find(member).equals(root)) {
                        answer = true;
                        break;
                    }
                }
                if (answer) {
                    break;
                }
            }
        }
        this.partlyUnloadedCache.put(root, answer);
        return answer;
    }

}
