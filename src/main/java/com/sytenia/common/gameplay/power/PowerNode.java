package com.sytenia.common.gameplay.power;

import com.sytenia.common.gameplay.machine.MachinePriority;

/**
 * A member of a power grid. Each tick the grid asks producers what they offer, consumers what they
 * request, and lets stores cover shortfalls and take surplus.
 */
public sealed interface PowerNode permits PowerNode.PowerProducer, PowerNode.PowerConsumer, PowerNode.PowerStore {

    /** Offers power to the grid. */
    non-sealed interface PowerProducer extends PowerNode {
        /** What could be extracted this tick. */
        long getAvailablePower();

        /** Takes up to maxAmount; returns what was taken. */
        long extractPower(long maxAmount);
    }

    /** Takes power from the grid. */
    non-sealed interface PowerConsumer extends PowerNode {
        /** What this node wants this tick. */
        long getRequestedPower();

        /** Offers up to maxAmount; returns what was accepted. */
        long receivePower(long maxAmount);

        /** Lower values are served first in a shortage. */
        default int getPowerPriority() {
            return MachinePriority.DEFAULT.band();
        }
    }

    /** Buffers power: charged from surplus, drawn from in a shortage. */
    non-sealed interface PowerStore extends PowerNode, PowerProducer, PowerConsumer {
        long getStoredPower();

        long getCapacity();

        /** Stored power kept back for critical demand only. */
        default long getReservedPower() {
            return 0L;
        }

        /** Lower values are drawn from and charged first. */
        default int getStorePriority() {
            return StoreMode.PRIMARY.priority();
        }
    }
}
