package com.sytenia.common.gameplay.power.external;

import com.sytenia.common.gameplay.power.PowerNode;

import org.jetbrains.annotations.Nullable;

/**
 * Bridges a block entity's {@link ExternalEnergy.Port} into the power graph
 * as a {@link PowerNode}.
 *
 * <p>Every transfer through the bridge is capped at {@link #MAX_PER_TICK} per
 * call, in both directions.
 */
public final class ExternalPortNodes {

    /** Per-call transfer cap for all directions. */
    public static final long MAX_PER_TICK = 1_000_000L;

    private ExternalPortNodes() {}

    /**
     * Build the node this port should publish under the given mode. Null
     * means "publish nothing on this face." Every mode only registers a role
     * the port actually supports; {@link PortMode#AUTO} picks the widest one
     * available.
     */
    @Nullable
    public static PowerNode create(ExternalEnergy.Port port, PortMode mode) {
        // An absent port or the OFF mode short-circuits before the switch, so the OFF branch below
        // is never reached from here.
        if (!port.present() || mode == PortMode.OFF) {
            return null;
        }
        return switch (mode) {
            // OUT feeds the block, so it needs a port that can receive; a port that only extracts
            // publishes nothing rather than the wrong role.
            case OUT -> port.canReceive() ? new Consumer(port) : null;
            case IN -> port.canExtract() ? new Producer(port) : null;
            case BOTH -> (port.canReceive() && port.canExtract()) ? new Store(port) : null;
            // AUTO tries Store first, then Consumer, then Producer; a port with neither ability
            // yields null, the same as OFF.
            case AUTO -> port.canReceive() && port.canExtract() ? new Store(port)
                    : port.canReceive() ? new Consumer(port)
                    : port.canExtract() ? new Producer(port) : null;
            case OFF -> null; // dead surface — publishes nothing, transfers nothing
        };
    }

    /** Takes power from the network into the port. */
    public static final class Consumer implements PowerNode.PowerConsumer {
        private final ExternalEnergy.Port port;

        Consumer(ExternalEnergy.Port port) {
            this.port = port;
        }

        @Override
        public long getRequestedPower() {
            // A simulated receive sizes the request without moving energy; negative answers from
            // the port are clamped to zero.
            return port.present() ? Math.max(0L, port.receive(MAX_PER_TICK, true)) : 0L;
        }

        @Override
        public long receivePower(long maxAmount) {
            // The network's offer is cut to MAX_PER_TICK before the real receive, so one call
            // never moves more than 1,000,000 even if asked for more.
            return port.present() ? Math.max(0L, port.receive(Math.min(maxAmount, MAX_PER_TICK), false)) : 0L;
        }
    }

    /** Supplies the port's energy to the network. */
    public static final class Producer implements PowerNode.PowerProducer {
        private final ExternalEnergy.Port port;

        Producer(ExternalEnergy.Port port) {
            this.port = port;
        }

        @Override
        public long getAvailablePower() {
            // Simulated extract: reports what could be pulled this call, capped and clamped,
            // without draining the port.
            return port.present() ? Math.max(0L, port.extract(MAX_PER_TICK, true)) : 0L;
        }

        @Override
        public long extractPower(long maxAmount) {
            return port.present() ? Math.max(0L, port.extract(Math.min(maxAmount, MAX_PER_TICK), false)) : 0L;
        }
    }

    /** Buffered machine — participates both ways. */
    public static final class Store implements PowerNode.PowerStore {
        private final ExternalEnergy.Port port;

        Store(ExternalEnergy.Port port) {
            this.port = port;
        }

        @Override
        public long getStoredPower() {
            // Stored and capacity are passed through unclamped, unlike the transfer calls.
            return port.present() ? port.stored() : 0L;
        }

        @Override
        public long getCapacity() {
            return port.present() ? port.capacity() : 0L;
        }

        @Override
        public long getRequestedPower() {
            return port.present() ? Math.max(0L, port.receive(MAX_PER_TICK, true)) : 0L;
        }

        @Override
        public long receivePower(long maxAmount) {
            return port.present() ? Math.max(0L, port.receive(Math.min(maxAmount, MAX_PER_TICK), false)) : 0L;
        }

        @Override
        public long getAvailablePower() {
            return port.present() ? Math.max(0L, port.extract(MAX_PER_TICK, true)) : 0L;
        }

        @Override
        public long extractPower(long maxAmount) {
            return port.present() ? Math.max(0L, port.extract(Math.min(maxAmount, MAX_PER_TICK), false)) : 0L;
        }
    }
}
