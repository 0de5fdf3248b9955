package com.sytenia.common.gameplay.item.pipe;

import com.blib.internal.common.perf.BLibPerfProfiler;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.item.ItemPipeBlock;
import com.sytenia.common.gameplay.block.item.ItemPipeBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeDiagnostics;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Per-level index of item-pipe networks, rebuilt lazily after graph changes and moving items every {@link #INTERVAL} ticks.
 */
public final class ItemPipeSystem {
    private static final int REBUILD_INTERVAL = 10;
    private static final int MODE_REFRESH_INTERVAL = 20;
    public static final int INTERVAL = 5;
    public static final int ITEMS_PER_PULL = 64;

    /**
     * Weak keys let an unloaded level be collected together with its system.
     */
    private static final Map<ServerLevel, ItemPipeSystem> SYSTEMS = new WeakHashMap<>();

    /** Pipes registered as ports; a full rebuild walks the networks from them. */
    private final Set<BlockPos> portPipes = new HashSet<>();
    private final Set<BlockPos> dirtyPositions = new HashSet<>();

    private final Map<BlockPos, Network> pipeIndex = new HashMap<>();
    private boolean fullRebuild = true;
    private static final int MAX_INCREMENTAL_CHANGES = 2048;

    private final List<Network> networks = new ArrayList<>();
    private boolean dirty = true;
    /**
     * Halved so that time - lastRebuild cannot overflow. The first tick always passes the interval
     * check.
     */
    private long lastRebuild = Long.MIN_VALUE / 2;

    private ItemPipeSystem() {}

    public static ItemPipeSystem get(ServerLevel level) {
        synchronized (SYSTEMS) {
            return SYSTEMS.computeIfAbsent(level, key -> new ItemPipeSystem());
        }
    }

    /** Every end of the network the pipe belongs to: the block it touches and the pipe face toward it. */
    public List<Attached> attachedTo(BlockPos pipe) {
        Network network = pipeIndex.get(pipe);
        if (network == null) {
            return List.of();
        }
        List<Attached> attached = new ArrayList<>(network.ends.size());
        for (End end : network.ends) {
            attached.add(new Attached(end.target(), end.face()));
        }
        return attached;
    }

    /** A block at a network end and the pipe face that touches it. */
    public record Attached(BlockPos target, Direction face) {}

    /** Port pipes seed traversal; networks derive their ends from pipe connections, not storage adjacency. */
    public void registerPortPipe(BlockPos pos) {
        if (portPipes.add(pos.immutable())) {
            markChanged(pos);
        }
    }

    public void unregisterPortPipe(BlockPos pos) {
        if (portPipes.remove(pos)) {
            markChanged(pos);
        }
    }

    /** A graph block changed; rebuild lazily on a later tick. */
    public void invalidate(BlockPos pos) {
        markChanged(pos);
    }

    private void markChanged(BlockPos pos) {
        dirty = true;
        // While a full rebuild is pending, individual positions are not tracked. Past
        // MAX_INCREMENTAL_CHANGES the tracking is dropped in favour of a full rebuild.
        if (!fullRebuild) {
            dirtyPositions.add(pos.immutable());
            if (dirtyPositions.size() > MAX_INCREMENTAL_CHANGES) {
                fullRebuild = true;
                dirtyPositions.clear();
            }
        }
    }

    /** Rebuilds dirty networks at most every {@link #REBUILD_INTERVAL} ticks, then moves items and refreshes modes per network on its own phase. */
    public void tick(ServerLevel level) {
        long time = level.getGameTime();
        // Timing is only taken while the profiler is active, to keep the normal path free of clock
        // calls.
        boolean profiling = BLibPerfProfiler.isActive();
        if (dirty && time - lastRebuild >= REBUILD_INTERVAL) {
            long start = profiling ? System.nanoTime() : 0L;
            rebuild(level);
            lastRebuild = time;
            dirty = false;
            if (profiling) {
                BLibPerfProfiler.recordBlockEntity("avp_human:item_pipe_rebuild", 0L, System.nanoTime() - start);
            }
        }
        for (Network network : networks) {
            // INTERVAL divides MODE_REFRESH_INTERVAL, so every refresh tick is also a move tick
            // for the same network.
            boolean move = (time + network.phase) % INTERVAL == 0;
            boolean refreshModes = (time + network.phase) % MODE_REFRESH_INTERVAL == 0;
            if (!move && !refreshModes) {
                continue;
            }
            long start = profiling ? System.nanoTime() : 0L;
            if (move) {
                network.transfer(level);
            }
            if (refreshModes) {
                network.refreshModes(level);
            }
            if (profiling) {
                BLibPerfProfiler.recordBlockEntity("avp_human:item_pipe_network", network.anchor(),
                        System.nanoTime() - start);
            }
        }
    }

    /** A full rebuild walks from every port pipe; an incremental one discards and re-walks only the networks around changed positions. */
    private void rebuild(ServerLevel level) {
        // Unloaded positions are kept, because their block cannot be checked until the chunk
        // loads.
        portPipes.removeIf(pos -> level.isLoaded(pos)
                && !(level.getBlockState(pos).getBlock() instanceof ItemPipeBlock));
        ArrayDeque<BlockPos> seeds = new ArrayDeque<>();
        if (fullRebuild) {
            networks.clear();
            pipeIndex.clear();
            seeds.addAll(portPipes);
            fullRebuild = false;
        } else {
            // A change can join or split its neighbours' networks, so the networks at the changed
            // position and all six neighbours are discarded and re-walked.
            for (BlockPos changed : dirtyPositions) {
                discardNetworkAt(changed, seeds);
                for (Direction direction : Direction.values()) {
                    discardNetworkAt(changed.relative(direction), seeds);
                }
                seeds.add(changed);
            }
        }
        dirtyPositions.clear();
        Set<BlockPos> walked = new HashSet<>();
        while (!seeds.isEmpty()) {
            BlockPos start = seeds.poll();
            // A seed is skipped when it was already walked, already belongs to a network rebuilt
            // earlier in this pass, or lies in an unloaded chunk.
            if (!walked.contains(start) && !pipeIndex.containsKey(start) && level.isLoaded(start)) {
                walkFrom(level, start, seeds, walked);
            }
        }
    }

    /** Drops the network containing pos and queues its pipes to be walked again. */
    private void discardNetworkAt(BlockPos pos, ArrayDeque<BlockPos> seeds) {
        Network network = pipeIndex.get(pos);
        if (network == null) {
            return;
        }
        networks.remove(network);
        for (BlockPos pipe : network.pipes) {
            pipeIndex.remove(pipe);
        }
        seeds.addAll(network.pipes);
    }

    private void walkFrom(ServerLevel level, BlockPos start, ArrayDeque<BlockPos> seeds, Set<BlockPos> visited) {
        List<End> ends = new ArrayList<>();
        List<BlockPos> pipes = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            // Seeds that are no longer item pipes are visited but add nothing.
            if (!(state.getBlock() instanceof ItemPipeBlock)) {
                continue;
            }
            // Reaching a pipe that is already indexed means two networks now join, so the old one
            // is dropped and its pipes are requeued. Pipes already visited in this rebuild are
            // skipped when they come back as seeds.
            if (pipeIndex.containsKey(pos)) {
                discardNetworkAt(pos, seeds);
            }
            pipes.add(pos);
            for (Direction direction : Direction.values()) {
                PipeBlock.Side side = ItemPipeBlock.side(state, direction);
                BlockPos next = pos.relative(direction);
                if (side == PipeBlock.Side.PORT) {
                    ends.add(new End(pos.immutable(), direction, next.immutable()));
                } else if (side == PipeBlock.Side.PIPE) {
                    // A position is marked visited before it is queued, so each one is queued at
                    // most once per rebuild. Unloaded neighbours end the walk on that side.
                    if (level.isLoaded(next) && visited.add(next.immutable())) {
                        queue.add(next.immutable());
                    }
                }
            }
        }
        // A run with no port faces is not stored or indexed, so its pipes report no network.
        if (ends.isEmpty()) {
            return;
        }
        Network network = new Network(ends, pipes);
        networks.add(network);
        for (BlockPos pipe : pipes) {
            pipeIndex.put(pipe, network);
        }
    }

    /** A network end: a pipe face marked as a port and the block it touches. */
    private record End(BlockPos pipe, Direction face, BlockPos target) {
        PipeItemAccess.Port port(ServerLevel level) {
            // The target is opened from its own side, hence the opposite face. An unloaded target
            // yields NONE rather than loading the chunk.
            return level.isLoaded(target)
                    ? PipeItemAccess.open(level, target, face.getOpposite())
                    : PipeItemAccess.NONE;
        }

        byte mode(ServerLevel level, PipeItemAccess.Port port) {
            if (!level.isLoaded(pipe)) {
                return 0;
            }
            if (!port.present()) {
                return 0;
            }
            byte setting = level.getBlockEntity(pipe) instanceof ItemPipeBlockEntity pipe
                    ? pipe.getOverride(face)
                    : (byte) 0;
            // without an override the port's own abilities decide; an override may use either direction the port supports
            boolean twoWay = port.canInsert() || port.canExtract();
            // With an override set, both directions follow whether the port supports either one,
            // and the final mode is left to effective.
            boolean canIn = setting == 0 ? port.canInsert() : twoWay;
            boolean canOut = setting == 0 ? port.canExtract() : twoWay;
            return PipeBlockEntity.effective(setting, canIn, canOut);
        }

        /** Whether the end's filter lets a stack pass; an unloaded end has no filter. */
        boolean allows(ServerLevel level, ItemStack stack) {
            // An unloaded pipe, or one without an item pipe entity, lets every stack through.
            return !level.isLoaded(pipe)
                    || !(level.getBlockEntity(pipe) instanceof ItemPipeBlockEntity pipe)
                    || pipe.allowsItem(face, stack);
        }
    }

    /** Describes the network under a pipe: its ends, their modes and filters, and why items do or do not move. */
    public List<Component> diagnose(ServerLevel level, BlockPos pipe) {
        List<Component> lines = new ArrayList<>();
        Network network = pipeIndex.get(pipe);
        if (network == null) {
            lines.add(PipeDiagnostics.header("Item pipe: not in a network"));
            lines.add(dirty
                    ? PipeDiagnostics.note("The networks are about to be rebuilt - click again in a moment.")
                    : PipeDiagnostics.problem("No pipe in this run touches a block it can move items in or out of, so there is nothing to move between."));
            return lines;
        }
        int count = network.ends.size();
        lines.add(PipeDiagnostics.header("Item network: " + network.pipes.size()
                + (network.pipes.size() == 1 ? " pipe, " : " pipes, ") + count + (count == 1 ? " end" : " ends")));
        PipeItemAccess.Port[] ports = new PipeItemAccess.Port[count];
        byte[] modes = new byte[count];
        String[] names = new String[count];
        for (int index = 0; index < count; index++) {
            End end = network.ends.get(index);
            ports[index] = end.port(level);
            modes[index] = end.mode(level, ports[index]);
            ItemPipeBlockEntity entity = level.isLoaded(end.pipe())
                    && level.getBlockEntity(end.pipe()) instanceof ItemPipeBlockEntity pipeEntity
                    ? pipeEntity : null;
            byte setting = entity == null ? (byte) 0 : entity.getOverride(end.face());
            names[index] = level.isLoaded(end.target())
                    ? PipeDiagnostics.where(level, end.target(), end.face()) : "unloaded block";
            // Only the first 8 ends get their own line. Ports, modes and names are still filled in
            // for every end because the verdict reads all of them.
            if (index < 8) {
                List<String> detail = new ArrayList<>();
                if (!level.isLoaded(end.target())) {
                    detail.add("that chunk is not loaded");
                } else if (modes[index] == 0) {
                    if (!ports[index].present()) {
                        detail.add("this face does not take or give items");
                    } else if (setting == 4) {
                        detail.add("set to Off");
                    } else {
                        detail.add("this face can neither take nor give items");
                    }
                }
                if (modes[index] == 2 || modes[index] == 3) {
                    // The peek accepts any stack because it only reports what the block holds,
                    // ignoring filters.
                    PipeItemAccess.Offer offer = ports[index].peek(ITEMS_PER_PULL, stack -> true);
                    detail.add(offer == null || offer.stack().isEmpty() ? "empty"
                            : "has " + offer.stack().getHoverName().getString());
                }
                detail.add(PipeDiagnostics.filterNote(entity == null ? null : entity.getFilter(end.face())));
                lines.add(PipeDiagnostics.endLine(names[index], setting, modes[index], PipeDiagnostics.join(detail)));
            }
        }
        if (count > 8) {
            lines.add(PipeDiagnostics.note(" ...and " + (count - 8) + " more ends"));
        }
        lines.add(itemVerdict(level, network.ends, ports, modes, names));
        return lines;
    }

    /** Sums up whether any item can move from an extracting end to a receiving one, or names what stops it. */
    private static Component itemVerdict(ServerLevel level, List<End> ends, PipeItemAccess.Port[] ports,
            byte[] modes, String[] names) {
        boolean anySource = false;
        boolean anySink = false;
        for (byte mode : modes) {
            anySource |= mode == 2 || mode == 3;
            anySink |= mode == 1 || mode == 3;
        }
        if (!anySource) {
            return PipeDiagnostics.problem("Nothing moves: no end is extracting. Set the end at the block holding the items to Extract.");
        }
        if (!anySink) {
            return PipeDiagnostics.problem("Nothing moves: no end is taking items in. Set the end at the receiving block to Input.");
        }
        boolean anyItems = false;
        String blocked = null;
        for (int s = 0; s < ports.length; s++) {
            if (modes[s] != 2 && modes[s] != 3) {
                continue;
            }
            End source = ends.get(s);
            // An unfiltered peek tells an empty source apart from one whose filter rejects
            // everything it holds.
            if (ports[s].peek(ITEMS_PER_PULL, stack -> true) == null) {
                continue;
            }
            anyItems = true;
            PipeItemAccess.Offer offer = ports[s].peek(ITEMS_PER_PULL, stack -> source.allows(level, stack));
            if (offer == null || offer.stack().isEmpty()) {
                blocked = "the filter at " + names[s] + " does not let any of its items out";
                continue;
            }
            String item = offer.stack().getHoverName().getString();
            for (int d = 0; d < ports.length; d++) {
                // Skip the source itself, any end that does not receive, a two-way end when the
                // source is two-way too, and an end on the source's own storage, as transfer does.
                if (d == s || modes[d] != 1 && modes[d] != 3
                        || modes[s] == 3 && modes[d] == 3 || ports[d].storage().equals(ports[s].storage())) {
                    continue;
                }
                if (ends.get(d).allows(level, offer.stack())) {
                    return PipeDiagnostics.ok("Working: " + item + " can move from " + names[s] + " to " + names[d] + " (if it has room).");
                }
                // Only the last blocking reason is kept for the message.
                blocked = "the filter at " + names[d] + " does not let " + item + " in";
            }
        }
        if (!anyItems) {
            return PipeDiagnostics.problem("Nothing moves: every extracting end is empty.");
        }
        // blocked stays null only when a source has passable items but no receiving end besides
        // itself, its own storage or, for a two-way source, another two-way end.
        return PipeDiagnostics.problem("Nothing moves: " + (blocked == null
                ? "no receiving end besides the source itself." : blocked + "."));
    }

    private static final class Network {
        /** Longest sleep, in transfer rounds, for a source that found nothing to move. */
        private static final int MAX_SLEEP_ROUNDS = 4;
        private final List<End> ends;
        private final int[] sleepRounds;
        private final int[] sleepLength;
        private int turn;
        /** Modes seen at the last transfer or refresh; a snapshot only trusted when sized to ends. */
        private byte @Nullable [] lastModes;
        private final List<BlockPos> pipes;
        private final int phase;
        private final PipeItemAccess.Port[] portsBuffer;
        private final byte[] modesBuffer;
        private final PipeFilter[] filtersBuffer;
        private final boolean[] machinesBuffer;
        private final byte[] prioritiesBuffer;
        private final int[] sinkBuffer;

        private static final byte IN_MODE = 1;
        private static final byte BOTH_MODE = 3;

        Network(List<End> ends, List<BlockPos> pipes) {
            this.ends = ends;
            this.pipes = pipes;
            // spreads networks over the refresh cycle so they do not all work on the same tick
            phase = pipes.isEmpty() ? 0 : Math.floorMod(pipes.get(0).hashCode(), MODE_REFRESH_INTERVAL);
            sleepRounds = new int[ends.size()];
            sleepLength = new int[ends.size()];
            portsBuffer = new PipeItemAccess.Port[ends.size()];
            modesBuffer = new byte[ends.size()];
            filtersBuffer = new PipeFilter[ends.size()];
            machinesBuffer = new boolean[ends.size()];
            prioritiesBuffer = new byte[ends.size()];
            sinkBuffer = new int[ends.size()];
        }

        long anchor() {
            // Used as the profiler key for this network.
            return ends.isEmpty() ? 0L : ends.get(0).pipe().asLong();
        }

        void transfer(ServerLevel level) {
            // Fewer than two ends leave no pair to move items between.
            if (ends.size() < 2) {
                return; // a single end has nowhere to send items
            }
            int count = ends.size();
            // This check reads the previous round's mode snapshot, not the live ports, so a fully
            // asleep network skips all port lookups. If the snapshot holds no source at all, this
            // also returns true, and the network stays idle until refreshModes writes a new
            // snapshot.
            if (allSourcesAsleep()) {
                // every source is still asleep; their sleep rounds have been counted down
                return;
            }
            PipeItemAccess.Port[] ports = portsBuffer;
            byte[] modes = modesBuffer;
            PipeFilter[] filters = filtersBuffer;
            boolean[] machines = machinesBuffer;
            byte[] priorities = prioritiesBuffer;
            for (int index = 0; index < count; index++) {
                End end = ends.get(index);
                ports[index] = end.port(level);
                modes[index] = end.mode(level, ports[index]);
                machines[index] = ports[index].isMachine();
                ItemPipeBlockEntity entity = level.isLoaded(end.pipe())
                        && level.getBlockEntity(end.pipe()) instanceof ItemPipeBlockEntity pipe ? pipe : null;
                filters[index] = entity == null ? null : entity.getFilter(end.face());
                priorities[index] = filters[index] == null
                        ? (machines[index] ? (byte) 2 : (byte) 1) // unfiltered machine ends rank above plain storage
                        : filters[index].resolvePriority(machines[index]);
            }
            // This keeps a reference to the reused buffer rather than a copy, so the snapshot is
            // overwritten by the next transfer.
            lastModes = modes;
            // one shared cursor rotates which end goes first each round
            int start = Math.floorMod(turn++, count);
            int[] sinks = sinkBuffer;
            int sinkCount = sinkOrder(count, start, modes, machines, priorities);
            // pure extractors offer first, two-way ends second
            for (int pass = 0; pass < 2; pass++) {
                for (int offset = 0; offset < count; offset++) {
                    int s = (start + offset) % count;
                    // Pass 0 handles mode 2 (extract only) and pass 1 handles mode 3 (both), so
                    // pure extractors get first use of sink space.
                    if (modes[s] != (pass == 0 ? 2 : BOTH_MODE)) {
                        continue;
                    }
                    // A sleeping source spends this round counting down instead of being offered.
                    if (sleepRounds[s] > 0) {
                        sleepRounds[s]--;
                        continue;
                    }
                    boolean moved = offerFrom(s, ports, modes, filters, machines, priorities, sinks, sinkCount);
                    if (moved) {
                        sleepLength[s] = 0;
                    } else {
                        // Backoff doubles on each idle round and is capped: with a cap of 4,
                        // successive misses sleep for 1, 2, 4, 4 rounds. One successful move
                        // resets it to zero.
                        sleepLength[s] = Math.min(MAX_SLEEP_ROUNDS, Math.max(1, sleepLength[s] * 2));
                        sleepRounds[s] = sleepLength[s];
                    }
                }
            }
        }

        /** True when every source in the last known modes is asleep; counts each of their sleep rounds down by one. */
        private boolean allSourcesAsleep() {
            byte[] known = lastModes;
            if (known == null || known.length != ends.size()) {
                return false;
            }
            for (int index = 0; index < known.length; index++) {
                boolean source = known[index] == 2 || known[index] == BOTH_MODE;
                if (source && sleepRounds[index] <= 0) {
                    return false;
                }
            }
            for (int index = 0; index < known.length; index++) {
                if ((known[index] == 2 || known[index] == BOTH_MODE) && sleepRounds[index] > 0) {
                    sleepRounds[index]--;
                }
            }
            return true;
        }

        /** Writes the receiving ends into {@link #sinkBuffer}, best rank first, ties in cursor order; returns how many were written. */
        private int sinkOrder(int count, int start, byte[] modes, boolean[] machines, byte[] priorities) {
            int written = 0;
            for (int offset = 0; offset < count; offset++) {
                int d = (start + offset) % count;
                if (modes[d] != IN_MODE && modes[d] != BOTH_MODE) {
                    continue;
                }
                int at = written;
                // Only an end that strictly ranks below the new one is shifted down, so this
                // insertion sort is stable and equal ranks keep cursor order.
                while (at > 0 && ranksBelow(sinkBuffer[at - 1], d, machines, priorities)) {
                    sinkBuffer[at] = sinkBuffer[at - 1];
                    at--;
                }
                sinkBuffer[at] = d;
                written++;
            }
            return written;
        }

        private static boolean ranksBelow(int a, int b, boolean[] machines, byte[] priorities) {
            // A higher priority ranks first. On equal priority, a machine ranks above a
            // non-machine.
            return priorities[a] < priorities[b]
                    || priorities[a] == priorities[b] && !machines[a] && machines[b];
        }

        /**
         * Offers up to {@link #ITEMS_PER_PULL} items from source {@code s} to the sinks in rank order.
         *
         * @return whether anything moved
         */
        private static boolean offerFrom(int s, PipeItemAccess.Port[] ports, byte[] modes,
                PipeFilter[] filters, boolean[] machines, byte[] priorities, int[] sinks, int sinkCount) {
            PipeItemAccess.Port source = ports[s];
            boolean sourceYellow = modes[s] == BOTH_MODE;
            PipeFilter sourceFilter = filters[s];
            // Only stacks that the source face's filter passes are offered.
            PipeItemAccess.Offer offer = source.peek(ITEMS_PER_PULL, stack -> sourceFilter == null || sourceFilter.allowsItem(stack));
            if (offer == null) {
                return false;
            }
            int remaining = offer.stack().getCount();
            boolean moved = false;
            for (int k = 0; k < sinkCount; k++) {
                int d = sinks[k];
                if (remaining <= 0) {
                    break;
                }
                // Operator precedence groups this as four alternatives: the same end; two-way to
                // two-way; a sink on the same storage, which stops items moving back into the
                // inventory they came from through another face; and a two-way source with a plain
                // sink that does not outrank it.
                if (d == s || modes[d] == BOTH_MODE && sourceYellow
                        || ports[d].storage().equals(source.storage())
                        || sourceYellow && !machines[s] && !machines[d]
                        && priorities[d] <= priorities[s]) {
                    continue; // a two-way source skips other two-way ends, its own storage, and plain sinks that do not outrank it
                }
                PipeFilter sinkFilter = filters[d];
                if (sinkFilter != null && !sinkFilter.allowsItem(offer.stack())) {
                    continue;
                }
                // The sink may accept fewer than remaining; only what it accepted is taken from
                // the source.
                int inserted = ports[d].insert(offer.stack().copyWithCount(remaining));
                if (inserted <= 0) {
                    continue;
                }
                // Items are inserted into the sink before they are taken from the source, so a
                // source that delivers less than it offered leaves a surplus in the sink that has
                // to be pulled back.
                int taken = offer.take(inserted);
                if (taken < inserted) {
                    // the source gave less than it offered; pull the surplus back out of the sink
                    int undone = ports[d].retract(offer.stack(), inserted - taken);
                    if (taken + undone < inserted) {
                        Human.LOGGER.warn("Item pipe: a source gave {} of {} {} it promised; {} could not be taken back",
                                taken, inserted, offer.stack().getItem(), inserted - taken - undone);
                    }
                }
                // Clamped so a negative result from take cannot raise remaining.
                remaining -= Math.max(0, taken);
                moved |= taken > 0;
                // A shortfall means the source has run out, so no later sink is offered anything.
                if (taken < inserted) {
                    break;
                }
            }
            return moved;
        }

        /** Recomputes each end's mode and stores it on the pipe face. */
        void refreshModes(ServerLevel level) {
            // A fresh array is used here, so this snapshot does not share the transfer buffer.
            byte[] modes = new byte[ends.size()];
            for (int index = 0; index < ends.size(); index++) {
                End end = ends.get(index);
                modes[index] = end.mode(level, end.port(level));
                if (level.isLoaded(end.pipe())
                        && level.getBlockEntity(end.pipe()) instanceof ItemPipeBlockEntity pipe) {
                    pipe.setMode(end.face(), modes[index]);
                }
            }
            lastModes = modes;
        }
    }
}
