/*
 * Gives some tactical marines a MarineDog companion. Each TACTICAL_MARINE-type marine gets a
 * chance roll; on success a dog is spawned on the ground surface beside it and tied to that marine
 * as owner. Only the dogs actually created are returned, in a read-only list.
 */
package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class WolfSpawner {
    public static final float TACTICAL_DOG_CHANCE = 0.5F;

    public static List<MarineDog> spawnForTacticalMarines(Level level, List<Marine> patrolLeaders) {
        if (!(level instanceof ServerLevel)) {
            // Spawning needs a ServerLevel, so on any other level no dogs are made and an empty
            // list is returned.
            return List.of();
        } else {
            ArrayList<MarineDog> patrolGuardLeaders = new ArrayList<>();

            for(Marine leader : patrolLeaders) {
                // nextFloat lies in [0, 1), so a dog is tried only when the roll is below 0.5. A
                // roll of 0.3 spawns a dog; 0.5 or 0.7 does not.
                if (isTactical(leader) && !(level.random.nextFloat() >= TACTICAL_DOG_CHANCE)) {
                    ServerLevel serverLevel = (ServerLevel)level;
                    BlockPos pos = besideMarine(serverLevel, leader);
                    var marineDog = spawnMarineDog(serverLevel, pos);
                    if (marineDog != null) {
                        marineDog.assignMarineOwner(leader);
                        patrolGuardLeaders.add(marineDog);
                    }
                }
            }

            return Collections.unmodifiableList(patrolGuardLeaders);
        }
    }

    public static boolean isTactical(Marine leader) {
        return leader.getType() == HumanEntityTypes.TACTICAL_MARINE.get();
    }

    private static BlockPos besideMarine(ServerLevel level, Marine marine) {
        BlockPos.MutableBlockPos pos = marine.blockPosition().mutable();
        // nextInt(3) - 1 gives -1, 0 or 1 on each axis, so the dog lands in the 3x3 square centred
        // on the marine; a marine at x=10 gives x of 9, 10 or 11.
        pos.setX(pos.getX() + level.random.nextInt(3) - 1);
        pos.setZ(pos.getZ() + level.random.nextInt(3) - 1);
        // Y comes from the highest motion-blocking block that is not leaves, so the dog stands on
        // the surface there rather than at the marine's own height.
        pos.setY(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).getY());
        return pos.immutable();
    }

    @Nullable
    private static MarineDog spawnMarineDog(ServerLevel level, BlockPos pos) {
        var marineDog = HumanEntityTypes.MARINE_DOG.get().create(level);
        if (marineDog != null) {
            // Adding 0.5 to X and Z centres the dog in its block.
            marineDog.setPos((double) pos.getX() + 0.5, (double) pos.getY(), (double) pos.getZ() + 0.5);
            marineDog.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.PATROL, null);
            level.addFreshEntityWithPassengers(marineDog);
        }

        return marineDog;
    }

    private WolfSpawner() {
        throw new UnsupportedOperationException();
    }
}
