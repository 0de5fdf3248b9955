package com.sytenia.client.freeze;

import com.sytenia.common.network.packet.S2CFrozenSolidPayload;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class FrozenSolidClient {
    /** How long a frozen shell is held after a report, in ticks. */
    private static final int HOLD_TICKS = 40;

    private static final Map<Integer, Long> UNTIL = new HashMap<>();

    /**
     * The level these records were made in. Entity ids from an old level would
     * otherwise freeze unrelated mobs in a new one.
     */
    private static WeakReference<Level> owner = new WeakReference<>(null);

    private FrozenSolidClient() {}

    public static void onReport(S2CFrozenSolidPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        claim(level);
        long now = level.getGameTime();
        // Expired entries are pruned on each report, so the map holds only recently reported
        // entities.
        UNTIL.values().removeIf(t -> t < now);
        // Reported at tick 100, an entity reads as frozen through tick 140 and is released at 141.
        UNTIL.put(payload.entityId(), now + HOLD_TICKS);
    }

    /** Forget the records once the level they were made in is gone. */
    private static void claim(Level level) {
        // A cleared weak reference also differs, so a collected level drops the records too.
        if (owner.get() != level) {
            owner = new WeakReference<>(level);
            UNTIL.clear();
        }
    }

    /** Is this entity still frozen solid, as far as the client knows? */
    public static boolean isFrozen(Entity entity) {
        if (UNTIL.isEmpty()) return false;
        if (owner.get() != entity.level()) {
            claim(entity.level());
            // The records belong to another level, so they are dropped and nothing is frozen.
            return false;
        }
        Long until = UNTIL.get(entity.getId());
        if (until == null) return false;
        if (entity.level().getGameTime() > until) {
            UNTIL.remove(entity.getId());
            return false;
        }
        return true;
    }
}
