// Stand-in for Create's KineticNetwork: only what this project calls.
package com.simibubi.create.content.kinetics;

import java.util.LinkedHashMap;
import java.util.Map;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

/**
 * Block entities turning together. Each member adds stress capacity and applies stress, both per rpm;
 * the network is overstressed when the stress at the members' speeds exceeds the capacity.
 */
public class KineticNetwork {
    private final Map<KineticBlockEntity, Float> capacities = new LinkedHashMap<>();
    private final Map<KineticBlockEntity, Float> stresses = new LinkedHashMap<>();

    public void updateCapacityFor(KineticBlockEntity be, float capacity) {
        capacities.put(be, capacity);
        sync();
    }

    public void updateStressFor(KineticBlockEntity be, float stress) {
        stresses.put(be, stress);
        sync();
    }

    public void remove(KineticBlockEntity be) {
        capacities.remove(be);
        stresses.remove(be);
        sync();
    }

    public float calculateCapacity() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : capacities.entrySet())
            total += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        return total;
    }

    public float calculateStress() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : stresses.entrySet())
            total += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        return total;
    }

    private void sync() {
        boolean over = calculateStress() > calculateCapacity();
        for (KineticBlockEntity be : capacities.keySet()) be.updateFromNetwork(over);
        for (KineticBlockEntity be : stresses.keySet()) be.updateFromNetwork(over);
    }
}
