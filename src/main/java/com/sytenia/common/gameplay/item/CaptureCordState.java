package com.sytenia.common.gameplay.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Tells whether an entity is currently held on a capture cord. */
public final class CaptureCordState {
    private CaptureCordState() {}

    /**
     * Only a Mob can be held, so any other entity is never on a cord.
     */
    public static boolean isOnCord(Entity entity) {
        return entity instanceof Mob mob && CaptureCordTether.isHeld(mob);
    }
}
