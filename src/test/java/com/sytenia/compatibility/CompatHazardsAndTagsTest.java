/*
 * Checks that the marine's GOAP sensors report Ad Astra and Stellaris hazards only once the
 * matching mod is declared through BLibAPI. Each hazard test marks a block position in that mod
 * API's static sets, asks the sensor, and then undoes both the declaration and the marks in a
 * finally block, so other tests start from no mods and empty sets. A last test checks the mod's
 * fluids against the common fluid tags.
 */
package com.sytenia.compatibility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.BLibAPI;
import com.st0x0ef.stellaris.common.utils.PlanetUtil;
import com.sytenia.common.gameplay.entity.ai.goap.HumanGOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanFluids;

import earth.terrarium.adastra.api.systems.OxygenApi;
import earth.terrarium.adastra.api.systems.TemperatureApi;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** The Ad Astra and Stellaris hazards a marine senses, and the common fluid tags. */
class CompatHazardsAndTagsTest {

    /**
     * Creates the marine without adding it to the level, so it exists only for the sensors to read
     * its position.
     */
    private static Marine marineAt(ServerLevel level, BlockPos pos) {
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        // The 0.5 offsets put the marine at the centre of the block, so it is inside pos and not
        // on a block edge.
        marine.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return marine;
    }

    /** Whether the marine senses no air where it stands. */
    private static boolean airless(Marine marine) {
        // The sensor takes a second argument, which is passed as null here.
        return HumanGOAPSensors.IS_IN_AIRLESS_ENVIRONMENT.sense(marine, null);
    }

    @Test
    void adAstraAirlessHotAndColdPlacesAreHazardsOnlyWithAdAstraLoaded() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos pos = new BlockPos(-3200, 64, -3200);
        Marine marine = marineAt(level, pos);
        // These sets are static and shared, so the finally block must clear them or later tests
        // would still see the marked block.
        OxygenApi.AIRLESS.add(pos);
        TemperatureApi.HOT.add(pos);
        try {
            // The block is already marked, so false here shows that the sensor consults Ad Astra
            // only after the mod is declared.
            assertFalse(airless(marine), "without Ad Astra nothing is asked");
            BLibAPI.declareMod("ad_astra", "1.0.0");
            assertTrue(airless(marine));
            assertTrue(HumanGOAPSensors.IS_IN_EXTREME_HEAT.sense(marine, null));
            // Only HOT was marked, so the cold sensor must stay false even with Ad Astra declared.
            assertFalse(HumanGOAPSensors.IS_IN_EXTREME_COLD.sense(marine, null));
            // Moving 3 blocks east leaves the marked position, which shows that the lookup is per
            // block position rather than per area.
            marine.setPos(pos.getX() + 3.5, pos.getY(), pos.getZ() + 0.5);
            assertFalse(airless(marine), "air a few blocks away");
        } finally {
            // Forgetting the mod resets the declaration so later tests see Ad Astra as absent
            // again.
            BLibAPI.forgetMod("ad_astra");
            OxygenApi.AIRLESS.clear();
            TemperatureApi.HOT.clear();
        }
    }

    @Test
    void stellarisPlaceWithoutOxygenIsAHazardOnlyWithStellarisLoaded() {
        ServerLevel level = StandInStart.boot().overworld();
        // This uses a different block from the Ad Astra test, and only the Stellaris set is
        // marked.
        BlockPos pos = new BlockPos(-3220, 64, -3200);
        Marine marine = marineAt(level, pos);
        PlanetUtil.AIRLESS.add(pos);
        try {
            assertFalse(airless(marine));
            BLibAPI.declareMod("stellaris", "1.0.0");
            assertTrue(airless(marine));
        } finally {
            BLibAPI.forgetMod("stellaris");
            PlanetUtil.AIRLESS.clear();
        }
    }

    @Test
    void commonFluidTagsHoldTheModsLatexAndHoney() {
        StandInStart.boot();
        assertTrue(HumanFluids.LATEX.get().defaultFluidState().is(HumanCommonFluidTags.LATEX));
        assertTrue(HumanFluids.FLOWING_LATEX.get().defaultFluidState().is(HumanCommonFluidTags.LATEX));
        assertTrue(HumanFluids.HONEY.get().defaultFluidState().is(HumanCommonFluidTags.HONEY));
        // HONEY must carry only its own tag, so an overlap between the two common tags fails here.
        assertFalse(HumanFluids.HONEY.get().defaultFluidState().is(HumanCommonFluidTags.LATEX));
    }
}
