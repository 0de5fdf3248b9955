// Stand-in for the alien mod's Ovomorph: only what this project calls.
package com.alien.common.gameplay.entity.living.alien.ovomorph;

import com.alien.common.gameplay.entity.living.alien.Alien;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An egg; it hatches up to maxSpawnCount parasites. */
public class Ovomorph extends Alien {
    /** A byte-sized count that can be read and set. */
    public static final class Count {
        private byte value;

        public Count(byte value) { this.value = value; }

        public byte get() { return value; }

        public void set(byte value) { this.value = value; }
    }

    public final Count maxSpawnCount = new Count((byte) 1);

    public Ovomorph(EntityType<? extends Ovomorph> type, Level level) {
        super(type, level);
    }
}
