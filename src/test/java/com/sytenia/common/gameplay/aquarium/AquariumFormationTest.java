package com.sytenia.common.gameplay.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanAquarium;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** Job 9.6: aquarium tanks placed as a box form one aquarium whose master is the lowest corner; an odd run stays apart. */
class AquariumFormationTest {

    @Test
    void boxOfTanksFormsOneAquarium() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos corner = new BlockPos(80, 64, 80);
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 2; y++)
                for (int z = 0; z < 2; z++)
                    level.setBlockAndUpdate(corner.offset(x, y, z), HumanAquarium.AQUARIUM_TANK.get().defaultBlockState());

        AquariumTankBlockEntity master = (AquariumTankBlockEntity) level.getBlockEntity(corner);
        assertTrue(master.isMaster());
        assertEquals(12, master.sizeX() * master.sizeY() * master.sizeZ());
        AquariumTankBlockEntity top = (AquariumTankBlockEntity) level.getBlockEntity(corner.offset(2, 1, 1));
        assertFalse(top.isMaster());
        assertEquals(corner, top.masterPos());

        // Breaking one tank leaves a run that is no box: every tank falls apart into its own.
        level.removeBlock(corner.offset(2, 1, 1), false);
        AquariumTankBlockEntity left = (AquariumTankBlockEntity) level.getBlockEntity(corner.offset(1, 1, 1));
        assertTrue(left.isMaster());
        assertEquals(1, left.sizeX() * left.sizeY() * left.sizeZ());
    }
}
