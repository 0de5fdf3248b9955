package com.sytenia.common.gameplay.power.grid;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.diag.PowerDiagnostics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.Level;

/**
 * One power network's nodes, split by role into consumers, producers and stores, balanced once per
 * tick().
 */
public class PowerGrid {

    private final Set<PowerNode.PowerConsumer> consumers;
    private final Set<PowerNode.PowerProducer> producers;
    private final Set<PowerNode.PowerStore> stores;

    // Reusable per-tick buffers. Cleared, never reallocated.
    private final List<Offer<PowerNode.PowerProducer>> supplyBuffer;
    private final List<Offer<PowerNode.PowerConsumer>> demandBuffer;
    private final List<Offer<PowerNode.PowerProducer>> unusedBuffer;
    // Second return buffer: drawFromProducers' result is read while the other buffer is written
    // (chargeStores passes it into drawFromProducers again), so the two must stay distinct.
    private final List<Offer<PowerNode.PowerProducer>> unusedBufferNested;

    // Last reported totals, kept so diagnostics reports on change rather than spamming the log.
    private long lastGenerated = -1;
    private long lastDelivered = -1;
    private long lastDemand = -1;
    private long lastStored = -1;
    private int diagnosticTicks;

    /** Total power offered by producers on the last tick that had consumers or stores. */
    private long lastSupply;
    /** Dimension stamp for diagnostics; null until set. */
    private Level diagnosticLevel;

    public void setDiagnosticLevel(Level level) {
        diagnosticLevel = level;
    }

    /**
     * Rotates which consumer fills first in a shortage, so no fixed machine is always short.
     */
    private int shortageTurn;

    public PowerGrid() {
        this.consumers = new HashSet<>();
        this.producers = new HashSet<>();
        this.stores = new HashSet<>();
        this.supplyBuffer = new ArrayList<>();
        this.demandBuffer = new ArrayList<>();
        this.unusedBuffer = new ArrayList<>();
        this.unusedBufferNested = new ArrayList<>();
    }

    public void add(PowerNode node) {
        // Cases are tried in order, so a node matching more than one pattern is filed only as the
        // first match: a store is never also listed as a consumer or producer.
        switch (node) {
            case PowerNode.PowerStore store -> stores.add(store);
            case PowerNode.PowerConsumer consumer -> consumers.add(consumer);
            case PowerNode.PowerProducer producer -> producers.add(producer);
        }
    }

    public void remove(PowerNode node) {
        // Same case order as add(), so a node is removed from the set it was put in.
        switch (node) {
            case PowerNode.PowerStore store -> stores.remove(store);
            case PowerNode.PowerConsumer consumer -> consumers.remove(consumer);
            case PowerNode.PowerProducer producer -> producers.remove(producer);
        }
    }

    public boolean isEmpty() {
        return consumers.isEmpty() && producers.isEmpty() && stores.isEmpty();
    }

    /**
     * A node plus the amount it currently offers or requests.
     */
    private record Offer<T>(T node, long amount) {
    }

    /**
     * Balances one tick: producers feed consumers first, stores cover any shortfall, and production left
     * over after delivery charges the stores.
     */
    public void tick() {
        // With nothing to feed, the tick ends before lastSupply is updated, so hasSupply() keeps
        // seeing the last tick that ran.
        if (consumers.isEmpty() && stores.isEmpty()) return;

        final List<Offer<PowerNode.PowerProducer>> supply = supplyBuffer;
        supply.clear();
        long totalSupply = 0;
        for (PowerNode.PowerProducer producer : producers) {
            // Negative offers count as 0, and idle producers are left out of supply, so they are
            // never asked to extract.
            long available = Math.max(0, producer.getAvailablePower());
            if (available > 0) {
                supply.add(new Offer<>(producer, available));
                totalSupply += available;
            }
        }

        final List<Offer<PowerNode.PowerConsumer>> demand = demandBuffer;
        demand.clear();
        long totalDemand = 0;
        long criticalDemand = 0;
        for (PowerNode.PowerConsumer consumer : consumers) {
            // Loads wired onto a fuse panel are left out of this grid's demand.
            if (isOnFusePanel(consumer)) {
                continue;
            }
            long requested = Math.max(0, consumer.getRequestedPower());
            if (requested > 0) {
                demand.add(new Offer<>(consumer, requested));
                totalDemand += requested;
                // Priority 0 or below is critical: only that demand may dip into store reserves.
                if (consumer.getPowerPriority() <= 0) {
                    criticalDemand += requested;
                }
            }
        }

        lastSupply = totalSupply;

        if (totalDemand == 0) {
            chargeStores(supply);
            return;
        }

        // Example: demand 100, supply 60, critical 80 gives budget 60; the stores are asked for
        // 40, of which up to 20 may come from their reserves.
        long budget = Math.min(totalDemand, totalSupply);
        long fromStores = 0;
        if (budget < totalDemand) {
            fromStores = drawFromStores(totalDemand - budget, Math.max(0, criticalDemand - totalSupply));
            budget += fromStores;
        }
        // Only reached with no producer output and nothing drawn from the stores, so there is also
        // no surplus to charge.
        if (budget <= 0) {
            return;
        }

        // A shortage fills consumers in power-priority order (lower = more important), water-filling
        // equal-priority peers by demand from a rotating start.
        long delivered = distribute(demand, budget, totalDemand, shortageTurn++);

        // Draw the delivered amount from the producers in order; stored power only covers what the
        // producers could not, and any unspent stored power goes back to the stores.
        long fromProducers = Math.min(delivered, totalSupply);
        // Consumers may accept less than budget, so stores only pay for what producers could not.
        // Example: delivered 90, supply 60, fromStores 40 gives 30 used and 10 returned.
        long storePowerUsed = Math.max(0, delivered - fromProducers);
        long unspentStorePower = fromStores - storePowerUsed;

        // Writes into unusedBuffer; chargeStores then writes into unusedBufferNested, so the list
        // it reads is not cleared underneath it.
        List<Offer<PowerNode.PowerProducer>> unusedSupply = drawFromProducers(supply, fromProducers, unusedBuffer);

        if (unspentStorePower > 0) {
            // Goes back in plain set order, not priority order; whatever the stores refuse is
            // dropped.
            returnToStores(unspentStorePower);
        }

        boolean diagnostics = PowerDiagnostics.isEnabled();
        // The store scan only runs with diagnostics on.
        long storedBefore = diagnostics ? totalStored() : 0;
        chargeStores(unusedSupply);

        if (diagnostics) {
            // toStores is the change in stored power across chargeStores only, not across the
            // whole tick.
            report(totalSupply, delivered, fromStores, totalStored() - storedBefore);
        }
    }

    private long totalStored() {
        long stored = 0;
        for (PowerNode.PowerStore store : stores) {
            stored += Math.max(0, store.getStoredPower());
        }
        return stored;
    }

    /**
     * Emits tick-grouped diagnostics, but only when something changed since the last report or on the
     * heartbeat interval, so a steady state stays quiet.
     */
    private void report(long supply, long delivered, long fromStores, long toStores) {
        long stored = totalStored();
        long demand = 0;
        for (PowerNode.PowerConsumer consumer : consumers) {
            if (!isOnFusePanel(consumer)) demand += Math.max(0, consumer.getRequestedPower());
        }

        // Compared against the last reported values, not the previous tick's.
        boolean changed = supply != lastGenerated
                || delivered != lastDelivered
                || demand != lastDemand
                || stored != lastStored;
        diagnosticTicks++;
        // Counts only ticks that reach a report. heartbeatTicks() must not be 0, or the modulo
        // throws.
        if (!changed && diagnosticTicks % PowerDiagnostics.heartbeatTicks() != 0) {
            return;
        }

        lastGenerated = supply;
        lastDelivered = delivered;
        lastDemand = demand;
        lastStored = stored;
        // Only the low 16 bits of the identity hash, so two grids can share an id.
        PowerDiagnostics.logTick(System.identityHashCode(this) & 0xFFFF, diagnosticDimension(), null,
                producers.size(), consumers.size(), stores.size(),
                supply, demand, delivered, fromStores, toStores, stored);
    }

    private String diagnosticDimension() {
        return diagnosticLevel == null ? "?" : diagnosticLevel.dimension().location().toString();
    }

    /**
     * Delivers {@code budget} FE across {@code demand} by power priority. When {@code budget} covers the
     * entire {@code totalDemand} every consumer is simply sated. Under a shortage, consumers are served in
     * priority order (ascending {@linkplain PowerNode.PowerConsumer#getPowerPriority() power priority}); within
     * one priority band the budget is water-filled by demand, falling back to a round-robin handout starting
     * at {@code turn} (rotated every shortage tick) so indivisible remainders land on different consumers each
     * tick instead of always on the same one. Returns the total delivered.
     */
    private static long distribute(List<Offer<PowerNode.PowerConsumer>> demand, long budget, long totalDemand, int turn) {
        long delivered = 0;
        long remaining = budget;

        // Surplus regime: every consumer requesting power is sated, regardless of priority.
        if (budget >= totalDemand) {
            for (Offer<PowerNode.PowerConsumer> offer : demand) {
                // Consumers may take less than offered; a negative return counts as 0.
                delivered += Math.max(0, offer.node().receivePower(offer.amount()));
            }
            return delivered;
        }

        // Shortage regime: serve consumers by ascending priority, sharing each band's budget by demand.
        boolean uniformPriority = true;
        // demand cannot be empty here: totalDemand > 0 means at least one offer was added.
        int first = demand.get(0).node().getPowerPriority();
        for (Offer<PowerNode.PowerConsumer> offer : demand) {
            if (offer.node().getPowerPriority() != first) {
                uniformPriority = false;
                break;
            }
        }

        // a copy is only needed to sort; the common uniform-priority case iterates the buffer as-is
        List<Offer<PowerNode.PowerConsumer>> sorted;
        if (uniformPriority) {
            sorted = demand;
        } else {
            sorted = new ArrayList<>(demand);
            // List.sort is stable, so consumers of equal priority keep the buffer's order.
            sorted.sort(Comparator.comparingInt(offer -> offer.node().getPowerPriority()));
        }

        // accepted by index so the remainder pass below can skip consumers that were already served
        long[] accepted = new long[sorted.size()];

        for (int i = 0; i < sorted.size() && remaining > 0; ) {
            int priority = sorted.get(i).node().getPowerPriority();
            // group spans [i, j) — every consumer sharing this priority
            int j = i;
            long groupDemand = 0;
            while (j < sorted.size() && sorted.get(j).node().getPowerPriority() == priority) {
                groupDemand += sorted.get(j).amount();
                j++;
            }
            // A band never gets more than it asks for; the rest carries to the next band.
            long groupBudget = Math.min(remaining, groupDemand);

            // water-fill the group's budget by demand share
            for (int k = i; k < j && remaining > 0; k++) {
                Offer<PowerNode.PowerConsumer> offer = sorted.get(k);
                // Example: demands 3, 3, 4 with budget 5 give shares 1, 1, 2. The leftover 1 can
                // only go to a consumer that got nothing, so here it moves to the next band or
                // goes undelivered. amount * groupBudget must fit in a long.
                long share = groupDemand == 0 ? 0 : Math.min(remaining, Math.floorDiv(offer.amount() * groupBudget, groupDemand));
                if (share > 0) {
                    // What a consumer returns is clamped to [0, share].
                    long took = Math.max(0, Math.min(share, offer.node().receivePower(share)));
                    accepted[k] = took;
                    delivered += took;
                    remaining -= took;
                }
            }

            // hand out whatever the proportional pass left to consumers it skipped, rotating the starting consumer
            int width = j - i;
            for (int n = 0; n < width && remaining > 0; n++) {
                // floorMod keeps the index inside [i, j) even after shortageTurn wraps negative.
                // Example: turn 5, width 3 starts at i + 2.
                int k = i + Math.floorMod(turn + n, width);
                if (accepted[k] > 0) {
                    continue;
                }
                Offer<PowerNode.PowerConsumer> offer = sorted.get(k);
                // A skipped consumer may take up to its full request, not just one unit.
                long give = Math.min(remaining, offer.amount());
                long took = Math.max(0, Math.min(give, offer.node().receivePower(give)));
                accepted[k] = took;
                delivered += took;
                remaining -= took;
            }

            i = j;
        }

        return delivered;
    }

    /**
     * Takes owed from producers in supply order. A producer that yields less than asked passes the
     * shortfall to later ones, and its untaken rest is listed in out.
     */
    private List<Offer<PowerNode.PowerProducer>> drawFromProducers(List<Offer<PowerNode.PowerProducer>> supply, long owed, List<Offer<PowerNode.PowerProducer>> out) {
        long remaining = owed;
        final List<Offer<PowerNode.PowerProducer>> unused = out;
        // out is cleared first, so it must not be the list passed as supply.
        unused.clear();
        for (Offer<PowerNode.PowerProducer> offer : supply) {
            if (remaining <= 0) {
                unused.add(offer);
                continue;
            }
            long take = Math.min(remaining, offer.amount());
            long extracted = Math.max(0, Math.min(take, offer.node().extractPower(take)));
            remaining -= extracted;
            if (offer.amount() > extracted) {
                unused.add(new Offer<>(offer.node(), offer.amount() - extracted));
            }
        }
        return unused;
    }

    private void returnToStores(long amount) {
        long remaining = amount;
        for (PowerNode.PowerStore store : stores) {
            if (remaining <= 0) break;
            remaining -= Math.max(0, store.receivePower(remaining));
        }
    }

    private long drawFromStores(long needed, long criticalShortfall) {
        long remaining = needed;
        long drawn = 0;
        // Stores with a higher priority number discharge last. Stores at MAX_VALUE priority and each
        // store's reserved power are skipped here.
        for (PowerNode.PowerStore store : orderedStores()) {
            if (remaining <= 0) break;
            if (store.getStorePriority() == Integer.MAX_VALUE) continue;
            long usable = Math.max(0, store.getStoredPower() - Math.max(0, store.getReservedPower()));
            if (usable <= 0) continue;
            // Takes only power above the reserve, capped at what is still needed.
            long extracted = Math.max(0, store.extractPower(Math.min(remaining, usable)));
            drawn += extracted;
            remaining -= extracted;
        }

        // Critical demand may use a store's reserved buffer, but normal storage is drawn first.
        // Limit the reserve draw to the currently uncovered critical shortfall.
        long reserveAllowance = Math.min(remaining, Math.max(0, criticalShortfall - drawn));
        for (PowerNode.PowerStore store : orderedStores()) {
            if (reserveAllowance <= 0) break;
            if (store.getStorePriority() == Integer.MAX_VALUE || store.getReservedPower() <= 0) continue;
            // Asks for the whole remaining allowance; how much of it comes from the reserve is
            // left to extractPower.
            long extracted = Math.max(0, store.extractPower(reserveAllowance));
            drawn += extracted;
            reserveAllowance -= extracted;
        }
        return drawn;
    }

    private Iterable<PowerNode.PowerStore> orderedStores() {
        // Runs every tick; keep the common case allocation-free.
        if (stores.size() < 2) return stores;

        int firstPriority = Integer.MIN_VALUE;
        boolean mixedPriorities = false;
        for (PowerNode.PowerStore store : stores) {
            int priority = store.getStorePriority();
            if (firstPriority == Integer.MIN_VALUE) {
                firstPriority = priority;
            } else if (priority != firstPriority) {
                mixedPriorities = true;
                break;
            }
        }
        // Equal priorities need no sorting, so skip the copy and sort.
        if (!mixedPriorities) return stores;

        ArrayList<PowerNode.PowerStore> ordered = new ArrayList<>(stores);
        // Ascending priority: lower numbers are drawn from and charged first.
        ordered.sort(Comparator.comparingInt(PowerNode.PowerStore::getStorePriority));
        return ordered;
    }

    /**
     * Offers the producers' leftover to the stores, then extracts from the producers only what the
     * stores accepted. The returned remainder list is discarded.
     */
    private void chargeStores(List<Offer<PowerNode.PowerProducer>> supply) {
        long surplus = 0;
        for (Offer<PowerNode.PowerProducer> offer : supply) surplus += offer.amount();
        if (surplus <= 0) return;

        long remaining = surplus;
        for (PowerNode.PowerStore store : orderedStores()) {
            if (remaining <= 0) break;
            remaining -= Math.max(0, store.receivePower(remaining));
        }
        // Only draw from the producers what the stores actually accepted.
        long accepted = surplus - remaining;
        drawFromProducers(supply, accepted, unusedBufferNested);
    }

    public void addAll(Collection<? extends PowerNode> nodes) {
        nodes.forEach(this::add);
    }

    public void removeAll(Collection<? extends PowerNode> nodes) {
        nodes.forEach(this::remove);
    }

    /**
     * Whether the network carries any power right now—generated last tick or banked in a store.
     */
    public boolean hasSupply() {
        // Reflects the last tick that had consumers or stores, not the current output.
        if (lastSupply > 0) return true;
        // Stores at MAX_VALUE priority are never drawn from, so their charge does not count.
        for (PowerNode.PowerStore store : stores) {
            if (store.getStorePriority() != Integer.MAX_VALUE && store.getStoredPower() > 0) return true;
        }
        return false;
    }

    /** Point-in-time totals of this grid. */
    public Snapshot snapshot() {
        long generation = 0;
        long demand = 0;
        long stored = 0;
        long capacity = 0;
        for (PowerNode.PowerProducer producer : producers) generation += Math.max(0, producer.getAvailablePower());
        for (PowerNode.PowerConsumer consumer : consumers) {
            // Fuse-panel devices add nothing to this grid's demand - matching what tick() actually draws.
            if (!isOnFusePanel(consumer)) demand += Math.max(0, consumer.getRequestedPower());
        }
        for (PowerNode.PowerStore store : stores) {
            stored += Math.max(0, store.getStoredPower());
            capacity += Math.max(0, store.getCapacity());
        }
        return new Snapshot(producers.size(), consumers.size(), stores.size(),
                generation, demand, stored, capacity);
    }

    public record Snapshot(int producers, int consumers, int stores,
                           long generation, long demand, long stored, long capacity) {
    }

    public Set<PowerNode.PowerConsumer> getConsumers() {
        // Read-only views that still show later add() and remove() calls.
        return Collections.unmodifiableSet(consumers);
    }

    public Set<PowerNode.PowerProducer> getProducers() {
        return Collections.unmodifiableSet(producers);
    }

    public Set<PowerNode.PowerStore> getStores() {
        return Collections.unmodifiableSet(stores);
    }

    /**
     * Only PowerConsumerBlockEntity instances can sit on a fuse panel; any other consumer always
     * counts toward grid demand.
     */
    private static boolean isOnFusePanel(PowerNode.PowerConsumer consumer) {
        return consumer instanceof PowerConsumerBlockEntity device && device.getFusePanel() != null;
    }
}
