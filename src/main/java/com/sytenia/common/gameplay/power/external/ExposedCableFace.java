package com.sytenia.common.gameplay.power.external;

import com.sytenia.common.gameplay.power.PowerNode;

/**
 * One external-storage face exposed as two power nodes the grid already
 * understands: a producer for what the storage pushed in, and a consumer that
 * fills a buffer the storage can pull from.
 */
public final class ExposedCableFace {
    /**
     * Floor under the fill target of the outbound buffer.
     */
    public static final long MIN_OUTBOUND = 1000L;

    private final boolean receives;
    private final boolean gives;

    private long inbound;
    private long outbound;
    /** What this side has actually been pulled for since the buffer last refilled. */
    private long pulledSinceFill;
    /** What drained it recently, so demand survives the ticks when nothing asked. */
    private long recentDemand;

    private final Inbound inboundNode = new Inbound();
    private final Outbound outboundNode = new Outbound();

    private ExposedCableFace(boolean receives, boolean gives) {
        this.receives = receives;
        this.gives = gives;
    }

    /** The face a mode exposes, or null when the port is off. */
    public static ExposedCableFace forMode(PortMode mode) {
        return switch (mode) {
            case OFF -> null;
            case IN -> new ExposedCableFace(true, false);
            case OUT -> new ExposedCableFace(false, true);
            default -> new ExposedCableFace(true, true);
        };
    }

    /** The side the grid draws power from. */
    public PowerNode.PowerProducer inboundNode() {
        return inboundNode;
    }

    /** The side the grid fills. */
    public PowerNode.PowerConsumer outboundNode() {
        return outboundNode;
    }

    public boolean canReceive() {
        return receives;
    }

    public boolean canExtract() {
        return gives;
    }

    /** Stores what the external storage pushed in; returns what was actually taken. */
    public long receive(long amount, boolean simulate) {
        if (!receives || amount <= 0L) {
            return 0L;
        }
        // Inbound is capped at capacity(), so a full inbound buffer refuses everything.
        long taken = Math.min(amount, capacity() - inbound);
        if (taken <= 0L) {
            return 0L;
        }
        if (!simulate) {
            inbound += taken;
        }
        return taken;
    }

    /** Hands out buffered charge to the external storage. */
    public long extract(long amount, boolean simulate) {
        if (!gives || amount <= 0L) {
            return 0L;
        }
        long given = Math.min(amount, outbound);
        if (given <= 0L) {
            return 0L;
        }
        if (!simulate) {
            outbound -= given;
            // Counts what was really pulled, which is the demand signal the outbound side refills
            // against.
            pulledSinceFill += given;
        }
        return given;
    }

    public long stored() {
        return outbound;
    }

    public long capacity() {
        return 1000000L;
    }

    public long[] snapshot() {
        return new long[] {inbound, outbound, pulledSinceFill};
    }

    public void restore(long[] snapshot) {
        this.inbound = snapshot[0];
        this.outbound = snapshot[1];
        this.pulledSinceFill = snapshot[2];
    }

    private final class Inbound implements PowerNode.PowerProducer {
        @Override
        public long getAvailablePower() {
            return inbound;
        }

        @Override
        public long extractPower(long maxAmount) {
            long taken = Math.min(maxAmount, inbound);
            // The max guards a negative maxAmount, which would otherwise grow inbound.
            inbound -= Math.max(0L, taken);
            return Math.max(0L, taken);
        }
    }

    private final class Outbound implements PowerNode.PowerConsumer {
        @Override
        public long getRequestedPower() {
            if (!gives) {
                return 0L;
            }
            // Aim at twice the recent draw, kept between MIN_OUTBOUND and capacity.
            long target = Math.max(MIN_OUTBOUND, Math.min(capacity(), Math.max(recentDemand, pulledSinceFill) * 2L));
            return Math.max(0L, target - outbound);
        }

        @Override
        public long receivePower(long maxAmount) {
            // Decay slowly so one idle tick does not forget a draw that is real.
            recentDemand = Math.max(pulledSinceFill, recentDemand - recentDemand / 20L);
            pulledSinceFill = 0L;
            // getRequestedPower is called after pulledSinceFill is reset, so the request is sized
            // from the updated recentDemand.
            long accepted = Math.max(0L, Math.min(maxAmount, getRequestedPower()));
            outbound += accepted;
            return accepted;
        }

        @Override
        public int getPowerPriority() {
            // A fixed demand priority for every exposed face, whatever its mode.
            return 200;
        }
    }
}
