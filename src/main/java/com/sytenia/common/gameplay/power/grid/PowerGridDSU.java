package com.sytenia.common.gameplay.power.grid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Union-find over block positions: each maps to its parent, and a root maps to itself.
 */
public class PowerGridDSU {

    private final Map<BlockPos, BlockPos> parentMap = new HashMap<>();

    public boolean isKnown(BlockPos pos) {
        return parentMap.containsKey(pos);
    }

    /**
     * Side effect: an unknown position is registered as a new root. Use isKnown() to test without
     * adding.
     */
    public BlockPos find(BlockPos pos) {
        BlockPos parent = parentMap.get(pos);
        if (parent == null) {
            // Not explicitly registered yet; accessing it adds it as a new root.
            parentMap.put(pos, pos);
            return pos;
        }

        // Walk up to the root
        BlockPos root = pos;
        BlockPos p;
        // A parent missing from the map ends the walk and is taken as the root.
        while ((p = parentMap.get(root)) != null && !p.equals(root)) {
            root = p;
        }

        // Flatten the query path back to root
        BlockPos curr = pos;
        while (!curr.equals(root)) {
            BlockPos next = parentMap.get(curr);
            parentMap.put(curr, root);
            // Stops at a removed link so the flattening cannot run off the map.
            if (next == null) break;
            curr = next;
        }

        return root;
    }

    /**
     * Removes {@code pos} from the structure entirely. Any node still pointing at {@code pos} afterwards
     * resolves to {@code pos} as its root.
     */
    public void remove(BlockPos pos) {
        parentMap.remove(pos);
    }

    /**
     * Pass roots. A non-root rootA is moved together with the nodes below it.
     */
    public void setParent(BlockPos rootA, BlockPos rootB) {
        // Points rootA at rootB; no ranking is applied.
        parentMap.put(rootA, rootB);
    }
}
