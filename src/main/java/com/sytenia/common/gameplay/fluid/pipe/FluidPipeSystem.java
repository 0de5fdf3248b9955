package com.sytenia.common.gameplay.fluid.pipe;

import com.blib.internal.common.perf.BLibPerfProfiler;
import com.sytenia.common.gameplay.block.fluid.FluidPipeBlock;
import com.sytenia.common.gameplay.block.fluid.FluidPipeBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.block.pipe.PipeDiagnostics;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/**
 * Forms the networks and moves fluid along them.
 *
 * <p>A network is a run of {@link FluidPipeBlock fluid pipes} touching at least one external block.
 * Its ends are opened again on every transfer. A run touching nothing external forms no network.
 *
 * <p>The networks are rebuilt lazily and incrementally: a change discards only the networks at and
 * next to the changed position, and those are walked again.
 */
public final class FluidPipeSystem {

    /** mB moved along a network per tick, shared by all of its extracting ends. */
    public static final int FLOW_PER_TICK = 1000;

    /**
     * This is the minimum number of ticks between rebuilds. Changes made in between pile up in
     * dirtyPositions and are handled together.
     */
    private static final int REBUILD_INTERVAL = 10;

    /** How often a network writes its ends' modes back to the pipes, in ticks. */
    private static final int MODE_REFRESH_INTERVAL = 20;

    /**
     * The map is keyed by level, and get synchronizes on it. A level no longer referenced
     * elsewhere can drop its system.
     */
    private static final Map<ServerLevel, FluidPipeSystem> SYSTEMS = new WeakHashMap<>();

    /** Pipes registered as touching a port; the seeds of a full rebuild. */
    private final Set<BlockPos> portPipes = new HashSet<>();

    /** Positions changed since the last rebuild. */
    private final Set<BlockPos> dirtyPositions = new HashSet<>();
    /**
     * Every pipe of every network maps to that network. A pipe with no entry is in no network,
     * which is how diagnose and rebuild tell the two apart.
     */
    private final Map<BlockPos, Network> pipeIndex = new HashMap<>();

    /**
     * {@code true} when the next rebuild recomputes all networks.
     *
     * <p>Cleared by a rebuild.
     */
    private boolean fullRebuild = true;

    /** More simultaneous changes than this recompute everything. */
    private static final int MAX_INCREMENTAL_CHANGES = 2048;
    private final List<Network> networks = new ArrayList<>();

    private boolean dirty = true;
    // Far enough in the past that the first tick rebuilds, without overflowing the subtraction.
    private long lastRebuild = Long.MIN_VALUE / 2;

    private FluidPipeSystem() {
    }

    public static FluidPipeSystem get(ServerLevel level) {
        synchronized (SYSTEMS) {
            return SYSTEMS.computeIfAbsent(level, l -> new FluidPipeSystem());
        }
    }

    /** Registering the same pipe again changes nothing. */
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

    /** Marks a position whose pipes changed. */
    public void invalidate(BlockPos pos) {
        markChanged(pos);
    }

    private void markChanged(BlockPos pos) {
        dirty = true;
        // While a full rebuild is pending, single positions are not kept, because the full walk
        // covers them anyway.
        if (!fullRebuild) {
            dirtyPositions.add(pos.immutable());
            // For example, the 2049th pending position switches to a full rebuild and drops the
            // list.
            if (dirtyPositions.size() > MAX_INCREMENTAL_CHANGES) {
                // Too many at once to be worth walking individually.
                fullRebuild = true;
                dirtyPositions.clear();
            }
        }
    }

    /** Rebuilds on a slow cadence, then transfers every tick. */
    public void tick(ServerLevel level) {
        long now = level.getGameTime();
        boolean profiling = BLibPerfProfiler.isActive();
        // Until this runs, the old networks keep transferring. If the last rebuild was at tick 95,
        // a change at tick 100 is picked up at tick 105.
        if (dirty && now - lastRebuild >= REBUILD_INTERVAL) {
            long started = profiling ? System.nanoTime() : 0L;

            rebuild(level);
            lastRebuild = now;
            dirty = false;
            if (profiling) {
                BLibPerfProfiler.recordBlockEntity(
                    "avp_human:fluid_pipe_rebuild",
                    0L,
                    System.nanoTime() - started
                );
            }
        }

        for (Network network : networks) {
            // Modes are written back far less often than fluid moves.
            boolean readModes = (now + network.phase) % MODE_REFRESH_INTERVAL == 0;
            long started = profiling ? System.nanoTime() : 0L;
            network.transfer(level);
            if (readModes) {
                network.refreshModes(level);
            }
            if (profiling) {
                BLibPerfProfiler.recordBlockEntity(
                    "avp_human:fluid_pipe_network",
                    network.anchor(),
                    System.nanoTime() - started
                );
            }
        }
    }

    private void rebuild(ServerLevel level) {
        // Only loaded positions are checked. A pipe in an unloaded chunk stays registered, so it
        // seeds a walk again once loaded.
        portPipes.removeIf(pos -> level.isLoaded(pos)
                && !(level.getBlockState(pos).getBlock() instanceof FluidPipeBlock));

        ArrayDeque<BlockPos> seeds = new ArrayDeque<>();
        if (fullRebuild) {
            // The index is emptied, so every port pipe passes the already-indexed check below.
            networks.clear();
            pipeIndex.clear();
            seeds.addAll(portPipes);
            fullRebuild = false;
        } else {
            for (BlockPos pos : dirtyPositions) {
                // The network at the changed position is stale whatever happened there, and so is
                // any network next to it. Discarding them loses nothing: their pipes become seeds
                // and are walked again below.
                discardNetworkAt(pos, seeds);
                for (Direction face : Direction.values()) {
                    discardNetworkAt(pos.relative(face), seeds);
                }
                // A pipe still standing here is walked again; a broken one finds nothing.
                seeds.add(pos);
            }
        }
        // This is cleared in both branches. After a full rebuild the list was already empty.
        dirtyPositions.clear();

        Set<BlockPos> visited = new HashSet<>();
        while (!seeds.isEmpty()) {
            BlockPos start = seeds.poll();
            // One visited set serves all walks in this rebuild, so a run reached from many seeds
            // is walked once. Already indexed pipes and unloaded positions are skipped.
            if (!visited.contains(start) && !pipeIndex.containsKey(start) && level.isLoaded(start)) {
                walkFrom(level, start, seeds, visited);
            }
        }
    }

    /** Removes the network at a position and queues its pipes to be walked again. */
    private void discardNetworkAt(BlockPos pos, ArrayDeque<BlockPos> seeds) {
        Network network = pipeIndex.get(pos);
        if (network == null) {
            return;
        }
        networks.remove(network);
        for (BlockPos p : network.pipes) {
            pipeIndex.remove(p);
        }
        // Seeds go back on the shared queue. walkFrom can call this too, so a discarded network
        // met mid-walk is also walked again.
        seeds.addAll(network.pipes);
    }

    private void walkFrom(ServerLevel level, BlockPos start, ArrayDeque<BlockPos> seeds, Set<BlockPos> visited) {
        List<End> ends = new ArrayList<>();
        List<BlockPos> pipes = new ArrayList<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(start);
        // The start is marked visited before it is known to be a pipe. A non-pipe position is
        // dropped below but stays visited for this rebuild.
        visited.add(start);

        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof FluidPipeBlock)) {
                continue;
            }
            if (pipeIndex.containsKey(pos)) {
                // This pipe still belongs to an older network, which is discarded and walked again.
                discardNetworkAt(pos, seeds);
            }
            pipes.add(pos);
            for (Direction face : Direction.values()) {
                PipeBlock.Side side = FluidPipeBlock.side(state, face);
                BlockPos other = pos.relative(face);
                if (side == PipeBlock.Side.PORT) {
                    // A port side becomes an end, and the walk does not continue through it.
                    ends.add(new End(pos.immutable(), face, other.immutable()));
                } else if (side == PipeBlock.Side.PIPE && level.isLoaded(other) && visited.add(other.immutable())) {
                    open.add(other.immutable());
                }
            }
        }

        if (ends.isEmpty()) {
            // A run touching no external block carries nothing and must not accumulate state.
            return;
        }
        // A run with no ends is never indexed, so it is walked again whenever one of its pipes is
        // seeded.
        Network network = new Network(ends, pipes);
        networks.add(network);
        for (BlockPos pipe : pipes) {
            pipeIndex.put(pipe, network);
        }
    }

    /** One external block a network touches. */
    private record End(BlockPos pipe, Direction face, BlockPos target) {

        PipeFluidAccess.Port port(ServerLevel level) {
            // NONE is not present, so mode gives 0 for an end whose target is unloaded.
            if (!level.isLoaded(target)) {
                return PipeFluidAccess.NONE;
            }

            // The target is asked from its side facing the pipe. A machine port wins over open
            // fluid at the same position.
            PipeFluidAccess.Port machine = PipeFluidAccess.open(level, target, face.getOpposite());
            if (machine.present()) {
                return machine;
            }

            FluidIntakePort intake = FluidIntakePort.open(level, pipe, face, target);
            // This falls back to the machine port, which is not present, so callers never get
            // null.
            return intake != null ? intake : machine;
        }

        /**
         * What this end does now, from what it touches and how the player set it.
         *
         * <p>The per-end filter is applied later, when a specific fluid is known.
         */
        byte mode(ServerLevel level, PipeFluidAccess.Port port) {
            if (!level.isLoaded(pipe)) {
                return 0;
            }

            if (!port.present()) {
                return 0;
            }
            byte intent = level.getBlockEntity(pipe) instanceof FluidPipeBlockEntity p ? p.getOverride(face) : 0;
            // Only intent 1 (Extract) turns into mode 2. Every other intent leaves an intake end
            // off.
            return port instanceof FluidIntakePort
                // An open source can only ever give, so only Extract is meaningful.
                ? (intent == 1 ? (byte) 2 : (byte) 0)
                : FluidPipeBlockEntity.effective(intent, port.canFill(), port.canDrain());
        }

        /** Whether this end's pipe-side filter lets fluid through from its block. */
        boolean allows(ServerLevel level, Fluid fluid) {
            return !level.isLoaded(pipe)
                || !(level.getBlockEntity(pipe) instanceof FluidPipeBlockEntity p) || p.allowsFluid(face, fluid);
        }
    }

    // ---- Diagnostics -------------------------------------------------------

    /** Says whether fluid can move through the network a pipe belongs to, and if not, where and why. */
    public List<Component> diagnose(ServerLevel level, BlockPos pipe) {
        List<Component> lines = new ArrayList<>();
        Network network = pipeIndex.get(pipe);
        if (network == null) {
            // A lone pipe, or one whose run faces nothing external, forms no network at all.
            lines.add(PipeDiagnostics.header("Fluid pipe: not in a network"));
            // A pending rebuild can explain a missing entry, so that case is reported instead of a
            // problem.
            lines.add(dirty
                ? PipeDiagnostics.note("The networks are about to be rebuilt - click again in a moment.")
                : PipeDiagnostics.problem("No pipe in this run touches a block it can move fluid in or out of, so there is nothing to move between."));
            return lines;
        }

        int endCount = network.ends.size();
        lines.add(PipeDiagnostics.header("Fluid network: " + network.pipes.size()
            + (network.pipes.size() == 1 ? " pipe, " : " pipes, ") + endCount
            + (endCount == 1 ? " end" : " ends")));

        // Read each end once, then reason about all of them together: whether anything can
        // move is a property of the whole network, not of any end on its own.
        PipeFluidAccess.Port[] ports = new PipeFluidAccess.Port[endCount];
        byte[] modes = new byte[endCount];
        PipeFilter[] filters = new PipeFilter[endCount];
        String[] names = new String[endCount];
        for (int i = 0; i < endCount; i++) {
            End end = network.ends.get(i);
            ports[i] = end.port(level);
            modes[i] = end.mode(level, ports[i]);
            FluidPipeBlockEntity pipeBe = level.isLoaded(end.pipe())
                && level.getBlockEntity(end.pipe()) instanceof FluidPipeBlockEntity p ? p : null;
            filters[i] = pipeBe == null ? null : pipeBe.getFilter(end.face());
            byte intent = pipeBe == null ? 0 : pipeBe.getOverride(end.face());
            // Names are built for every end, not only the first eight, because the verdict may
            // name any of them.
            names[i] = level.isLoaded(end.target())
                ? PipeDiagnostics.where(level, end.target(), end.face())
                : "unloaded block";
            // Only the first eight ends get a line of their own.
            if (i < 8) {
                List<String> notes = new ArrayList<>();
                if (!level.isLoaded(end.target())) {
                    notes.add("that chunk is not loaded");
                } else if (modes[i] == 0) {
                    notes.add(whyNotWorking(intent, ports[i]));
                }
                if (modes[i] == 2 || modes[i] == 3) {
                    // What it holds now, in mB.
                    FluidContent held = ports[i].peek(Integer.MAX_VALUE);
                    notes.add(held.isEmpty()
                        ? "empty"
                        : "holds " + held.amount() + " mB " + UniversalCanisterItem.fluidName(held.fluid()).getString());
                }
                notes.add(PipeDiagnostics.filterNote(filters[i]));
                lines.add(PipeDiagnostics.endLine(names[i], intent, modes[i], PipeDiagnostics.join(notes)));
            }
        }
        if (endCount > 8) {
            lines.add(PipeDiagnostics.note(" ...and " + (endCount - 8) + " more ends"));
        }

        lines.add(fluidVerdict(ports, modes, filters, names));
        return lines;
    }

    /** The diagnosable reason a fluid end is doing nothing. */
    private static String whyNotWorking(byte intent, PipeFluidAccess.Port port) {
        if (port instanceof FluidIntakePort) {
            return "open fluid - set this end to Extract to draw from it";
        }
        if (!port.present()) {
            return "this face does not take or give fluid";
        }
        return switch (intent) {
            case 1 -> "set to Extract, but this face cannot give fluid out";
            case 2 -> "set to Input, but this face cannot take fluid in";
            case 4 -> "set to Off";
            default -> "this face can neither take nor give fluid";
        };
    }

    /** Whether any fluid can really move, by simulating the move the transfer loop would make. */
    private static Component fluidVerdict(PipeFluidAccess.Port[] ports, byte[] modes, PipeFilter[] filters, String[] names) {
        boolean anySource = false;
        boolean anySink = false;
        for (byte mode : modes) {
            // Mode 3 counts as both a source and a sink.
            anySource |= mode == 2 || mode == 3;
            anySink |= mode == 1 || mode == 3;
        }
        if (!anySource) {
            return PipeDiagnostics.problem("Nothing moves: no end is extracting. Set the end at the block holding the fluid to Extract.");
        }
        if (!anySink) {
            return PipeDiagnostics.problem("Nothing moves: no end is taking fluid in. Set the end at the receiving block to Input.");
        }

        boolean anyFluid = false;
        String filterBlock = null;
        for (int s = 0; s < ports.length; s++) {
            if (modes[s] != 2 && modes[s] != 3) {
                continue;
            }
            // The per-tick budget is used, as in transfer. Because it is 1000, an intake with a
            // ready source does make an offer.
            FluidContent offer = ports[s].peek(FLOW_PER_TICK); // peek leaves the fluid where it is
            if (offer.isEmpty()) {
                continue;
            }
            anyFluid = true;
            // Check the filters on both ends, then a simulated fill.
            Fluid fluid = offer.fluid();
            String fluidName = UniversalCanisterItem.fluidName(fluid).getString();
            if (filters[s] != null && !filters[s].allowsFluid(fluid)) {
                filterBlock = "the filter at " + names[s] + " does not let " + fluidName + " out";
                continue;
            }
            for (int d = 0; d < ports.length; d++) {
                // This reads as d == s, or (mode is neither 1 nor 3), or both ends two-way, or
                // both ends on the same storage, as in transfer.
                if (d == s || modes[d] != 1 && modes[d] != 3
                    || modes[s] == 3 && modes[d] == 3 || ports[d].storage().equals(ports[s].storage())) {
                    continue;
                }
                if (filters[d] != null && !filters[d].allowsFluid(fluid)) {
                    filterBlock = "the filter at " + names[d] + " does not let " + fluidName + " in";
                    continue;
                }
                if (ports[d].fill(fluid, offer.amount(), true) > 0) { // SIMULATE: nothing moves
                    return PipeDiagnostics.ok("Working: " + fluidName + " can move from " + names[s] + " to " + names[d] + ".");
                }
                // Only the last reason found is reported when several sinks fail.
                filterBlock = names[d] + " will not accept " + fluidName + " (it is full, or does not take that fluid)";
            }
        }
        if (!anyFluid) {
            return PipeDiagnostics.problem("Nothing moves: every extracting end is empty.");
        }
        // If fluid was found and no reason was recorded, no sink other than the source, its own
        // storage or, for a two-way source, another two-way end was checked.
        return PipeDiagnostics.problem("Nothing moves: " + (filterBlock == null
            ? "no receiving end besides the source itself."
            : filterBlock + "."));
    }

    /**
     * A connected run of pipes and the external blocks it touches. Sink priority comes from the
     * end's filter ({@link PipeFilter#resolvePriority}).
     */
    private static final class Network {
        private final List<End> ends;
        private int turn;
        private final List<BlockPos> pipes;
        /** Per-end back-off after moving nothing, in ticks. */
        private final int[] sleepTicks;
        private final int[] sleepLength;
        private static final int MAX_SLEEP_TICKS = 20;

        /** Stable per network, so refresh ticks do not all land together. */
        private final int phase;

        private final PipeFluidAccess.Port[] portsBuffer;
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
            // floorMod keeps phase in 0..19 even when hashCode is negative.
            this.phase = pipes.isEmpty() ? 0 : Math.floorMod(pipes.get(0).hashCode(), MODE_REFRESH_INTERVAL);
            this.sleepTicks = new int[ends.size()];
            this.sleepLength = new int[ends.size()];
            this.portsBuffer = new PipeFluidAccess.Port[ends.size()];
            this.modesBuffer = new byte[ends.size()];
            this.filtersBuffer = new PipeFilter[ends.size()];
            this.machinesBuffer = new boolean[ends.size()];
            this.prioritiesBuffer = new byte[ends.size()];
            this.sinkBuffer = new int[ends.size()];
        }

        long anchor() {
            return ends.isEmpty() ? 0L : ends.get(0).pipe().asLong();
        }

        void transfer(ServerLevel level) {
            // With fewer than two ends there is nothing to move between.
            if (ends.size() < 2) {
                return;
            }

            int count = ends.size();

            PipeFluidAccess.Port[] ports = portsBuffer;
            byte[] modes = modesBuffer;
            PipeFilter[] filters = filtersBuffer;
            boolean[] machine = machinesBuffer;
            byte[] priority = prioritiesBuffer;
            for (int i = 0; i < count; i++) {
                End end = ends.get(i);
                ports[i] = end.port(level);
                modes[i] = end.mode(level, ports[i]);
                machine[i] = ports[i].isMachine();
                FluidPipeBlockEntity pipeBe = level.isLoaded(end.pipe())
                    && level.getBlockEntity(end.pipe()) instanceof FluidPipeBlockEntity p ? p : null;
                filters[i] = pipeBe == null ? null : pipeBe.getFilter(end.face());
                // Without a filter, a machine ranks above any other block.
                priority[i] = filters[i] == null
                    ? (machine[i] ? (byte) 2 : (byte) 1)
                    : filters[i].resolvePriority(machine[i]);
            }

            int budget = FLOW_PER_TICK;
            // turn rotates the first source and the order of tied sinks. With three ends, start
            // goes 0, 1, 2, 0.
            int start = Math.floorMod(turn++, count);
            // Sinks are sorted once per tick by rank; ties keep turn order.
            int[] sinks = sinkBuffer;
            int sinkCount = sinkOrder(count, start, modes, machine, priority);
            // Two passes share the one budget: extract-only ends first, then two-way ends.
            for (int pass = 0; pass < 2 && budget > 0; pass++) {
                for (int d = 0; d < count && budget > 0; d++) {
                    int s = (start + d) % count;
                    PipeFluidAccess.Port source = ports[s];
                    byte sModes = modes[s];
                    // Pass 0 takes only mode 2 ends and pass 1 only mode 3 ends. Mode 1 ends are
                    // never sources.
                    if (sModes != (pass == 0 ? (byte) 2 : BOTH_MODE)) {
                        continue;
                    }
                    // Each source end matches exactly one pass, so its sleep counter drops at most
                    // once per tick. This holds unless the budget ran out before its turn.
                    if (sleepTicks[s] > 0) {
                        sleepTicks[s]--;
                        continue;
                    }
                    boolean yellow = sModes == BOTH_MODE;
                    FluidContent offer = source.peek(budget);
                    int budgetBefore = budget;
                    // This reads as empty, or (a filter is present and rejects the fluid).
                    if (offer.isEmpty() || filters[s] != null && !filters[s].allowsFluid(offer.fluid())) {
                        sleep(s, source);
                        continue;
                    }
                    for (int i = 0; i < sinkCount && budget > 0 && !offer.isEmpty(); i++) {
                        int kidx = sinks[i];
                        // A two-way end is in both lists and must not feed itself.
                        if (kidx == s) {
                            continue;
                        }
                        PipeFluidAccess.Port sink = ports[kidx];
                        byte kMode = modes[kidx];
                        // Comparing storage stops two ends on the same block, such as two faces of
                        // one tank, from moving fluid into themselves.
                        if ((kMode == IN_MODE || kMode == BOTH_MODE) && !sink.storage().equals(source.storage())) {
                            boolean kYellow = kMode == BOTH_MODE;
                            // Two two-way ends never feed each other; a two-way source feeds only when
                            // either end is a machine or the sink ranks higher.
                            if ((filters[kidx] == null || filters[kidx].allowsFluid(offer.fluid()))
                                && !(yellow && kYellow)
                                && !(yellow && !machine[s] && !machine[kidx] && priority[kidx] <= priority[s])) {
                                // Ask the sink how much it would take, without moving anything.
                                int wanted = sink.fill(offer.fluid(), Math.min(offer.amount(), budget), true);
                                if (wanted > 0) {
                                    // A source that gives nothing stops this offer; an intake tries the next sink.
                                    int taken = source.drain(offer.fluid(), wanted, false);
                                    if (taken <= 0) {
                                        if (!(source instanceof FluidIntakePort)) {
                                            break;
                                        }
                                        // An intake drain can fail only for less than a whole
                                        // bucket, so a later sink asking for 1000 mB can still
                                        // succeed.
                                        continue;
                                    }
                                    int put = sink.fill(offer.fluid(), taken, false);
                                    if (put < taken) {
                                        // The drained fluid is placed in order. If 1000 mB is
                                        // taken and the sink keeps 600, the source is offered 400
                                        // back. If it takes 300, the remaining 100 mB goes to
                                        // later sinks.
                                        int leftover = taken - put - source.fill(offer.fluid(), taken - put, false);
                                        // What the source will not take back goes to the remaining sinks,
                                        // never to the source's own storage.
                                        for (int i2 = i + 1; i2 < sinkCount && leftover > 0; i2++) {
                                            int k2 = sinks[i2];
                                            if (k2 != s && k2 != kidx)
                                                if (!(ports[k2].storage().equals(source.storage()))
                                                    && (filters[k2] == null || filters[k2].allowsFluid(offer.fluid()))) {
                                                    leftover -= ports[k2].fill(offer.fluid(), leftover, false);
                                                }
                                        }
                                    }
                                    // Only what this sink kept counts against the budget and the
                                    // offer.
                                    budget -= put;
                                    offer = offer.withAmount(offer.amount() - put);
                                }
                            }
                        }
                    }
                    // A smaller budget means this source moved something this tick.
                    if (budget < budgetBefore) {
                        // Found work: try again next tick.
                        sleepLength[s] = 0;
                    } else {
                        sleep(s, source);
                    }
                }
            }
        }

        /** Backs an end off after it moved nothing, doubling the wait up to {@link #MAX_SLEEP_TICKS}. */
        private void sleep(int s, PipeFluidAccess.Port source) {
            if (source instanceof FluidIntakePort) {
                // Intakes are paced by their own cooldown instead.
                return;
            }
            // The wait grows 1, 2, 4, 8, 16, then stays at 20 ticks.
            sleepLength[s] = Math.min(MAX_SLEEP_TICKS, Math.max(1, sleepLength[s] * 2));
            sleepTicks[s] = sleepLength[s];
        }

        /**
         * Writes the sink ends into sinkBuffer, highest rank first and in turn order within a rank,
         * and returns how many there are.
         */
        private int sinkOrder(int count, int start, byte[] modes, boolean[] machines, byte[] priorities) {
            int written = 0;
            for (int d = 0; d < count; d++) {
                int k = (start + d) % count;
                if (modes[k] != IN_MODE && modes[k] != BOTH_MODE) {
                    continue;
                }
                // Insertion keeps the array sorted and equal ranks in turn order.
                int at = written;
                // ranksBelow is strict, so an equal rank never moves ahead. Ends of one rank keep
                // the rotated turn order.
                while (at > 0 && ranksBelow(sinkBuffer[at - 1], k, machines, priorities)) {
                    sinkBuffer[at] = sinkBuffer[at - 1];
                    at--;
                }
                sinkBuffer[at] = k;
                written++;
            }
            return written;
        }

        /** True when {@code a} should fill after {@code b}: lower priority, then a machine before other blocks. */
        private static boolean ranksBelow(int a, int b, boolean[] machines, byte[] priorities) {
            // Higher priority fills first. On equal priority a machine fills before any other
            // block.
            return priorities[a] < priorities[b]
                || priorities[a] == priorities[b] && !machines[a] && machines[b];
        }

        void refreshModes(ServerLevel level) {
            for (End end : ends) {
                if (level.isLoaded(end.pipe()) && level.getBlockEntity(end.pipe()) instanceof FluidPipeBlockEntity p) {
                    // The port is opened again here, so the written mode matches the target as it
                    // is now.
                    p.setMode(end.face(), end.mode(level, end.port(level)));
                }
            }
        }
    }

    /** Whether a block entity is one of this mod's fluid endpoints. */
    public static boolean isOurs(Object blockEntity) {
        return blockEntity instanceof FluidEndpoint;
    }
}
