// Stand-in for the AVP Alien mod's Ovomorph: only what this project calls.
package com.alien.common.gameplay.entity.living.alien.ovomorph;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The alien egg: a mob that hatches up to {@link #maxSpawnCount} parasites. */
public class Ovomorph extends Mob {
    /** How many parasites the egg may hatch. */
    public final AtomicReference<Byte> maxSpawnCount = new AtomicReference<>((byte) 1);

    public Ovomorph(EntityType<? extends Ovomorph> type, Level level) {
        super(type, level);
    }
}
