/*
 * Fans the server tick out to the patrol spawn handles: for each server level in turn, all six
 * handle singletons are ticked in a fixed order, the tactical marine handle first and the spec-ops
 * elite handle last. One instance of each handle serves every level and is told which level it is
 * ticking, so any timing a handle keeps has to be held per level rather than once per instance.
 */
package com.sytenia.common.gameplay.level.patrol;

import com.sytenia.common.gameplay.level.patrol.impl.ApePatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.TacticalMarinePatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYCPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYEPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYSOCPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYSOEPatrolSpawnHandle;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Ticks every patrol spawn handle in every level, once per server tick (the loader entries call it).
 */
public final class HumanPatrols {

    private HumanPatrols() {
        // Throwing, not just hiding the constructor, stops even reflective creation; the class
        // only carries the static tick.
        throw new UnsupportedOperationException();
    }

    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            TacticalMarinePatrolSpawnHandle.INSTANCE.tick(level);
            ApePatrolSpawnHandle.INSTANCE.tick(level);
            WYCPatrolSpawnHandle.INSTANCE.tick(level);
            WYEPatrolSpawnHandle.INSTANCE.tick(level);
            WYSOCPatrolSpawnHandle.INSTANCE.tick(level);
            WYSOEPatrolSpawnHandle.INSTANCE.tick(level);
        }
    }
}
