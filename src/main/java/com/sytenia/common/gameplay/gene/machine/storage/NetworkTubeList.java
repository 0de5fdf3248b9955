package com.sytenia.common.gameplay.gene.machine.storage;

import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.network.packet.S2CNetworkTubesPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Server-side listing of the gene tubes reachable from a machine through {@link GeneStorageNetwork#storagesFor},
 *  nearest storage first. Each listed tube remembers its storage and slot so an absolute index can be resolved back.
 *  The text is sent to the client only when it changed. */
public final class NetworkTubeList {

    /** The most rows listed. */
    public static final int MAX_LISTED = 300;

    /**
     * Row i of the sent text is index i in both lists. Each refresh rebuilds them, so an index
     * only resolves against the latest listing.
     */
    private final List<GeneStorageNetwork.Member> storages = new ArrayList<>();
    /** Parallel to {@link #storages}: each tube's slot in its storage. */
    private final List<Integer> slots = new ArrayList<>();
    @Nullable private String lastSent;

    /** Re-lists the network from {@code machinePos} and ships the text to {@code player} when it changed. */
    public void refresh(ServerLevel level, BlockPos machinePos, ServerPlayer player) {
        storages.clear();
        slots.clear();
        StringBuilder text = new StringBuilder();
        int storageIndex = 0;
        // The label lets the row cap break out of both loops at once.
        scan:
        // storagesFor is already sorted nearest-first.
        for (GeneStorageNetwork.Member member : GeneStorageNetwork.storagesFor(level, machinePos, machinePos)) {
            // Every storage gets a number, even one with no tubes, so the numbers follow the
            // storagesFor order.
            storageIndex++;
            GeneStorageInventory rack = member.rack();
            for (int slot = 0; slot < rack.getContainerSize(); slot++) {
                GeneTubeItem.Contents tube = GeneTubeItem.read(rack.getItem(slot));
                // Slots that don't hold a readable tube are skipped without using up an index.
                if (tube == null) continue;
                // Absolute indices therefore run from 0 to 299.
                if (slots.size() >= MAX_LISTED) break scan;  // stop BEFORE adding the (N+1)th tube
                // Row (tab-separated): {absolute index} TAB {gene} TAB {value} TAB {operation} TAB {perDose} TAB
                // {1-based storage number} TAB {stack count}.
                text.append(slots.size()).append('\t').append(tube.gene()).append('\t').append(tube.value())
                        .append('\t').append(tube.operation().name()).append('\t').append(tube.perDose())
                        .append('\t').append(storageIndex).append('\t').append(rack.getItem(slot).getCount()).append('\n');
                storages.add(member);
                slots.add(slot);
            }
        }
        String snapshot = text.toString();
        // lastSent starts as null, which never equals a string, so the first refresh always sends.
        if (!snapshot.equals(lastSent)) {
            lastSent = snapshot;
            Human.MOD.networking().sendToClient(player, new S2CNetworkTubesPayload(snapshot));
        }
    }

    /** The storage behind absolute tube {@code index}, or null out of range. */
    @Nullable
    public GeneStorageNetwork.Member storage(int index) {
        return index >= 0 && index < storages.size() ? storages.get(index) : null;
    }

    /** Tube {@code index}'s slot in its storage, or -1. */
    public int slot(int index) {
        return index >= 0 && index < slots.size() ? slots.get(index) : -1;
    }

    /** Forgets the last sent text so the next {@link #refresh} always ships. */
    public void invalidate() {
        lastSent = null;
    }

    /** A menu that can pull a listed tube by its index. */
    public interface Menu {
        void pull(int tubeIndex);
    }
}
