/*
 * Checks which gun classes the factory builds after each loader boots: Fabric subclasses under
 * fabric, and a plain GunItem stacking to one under neoforge. Each test boots its own loader.
 */
package com.sytenia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.fabric.common.item.FabricGunItem;
import com.sytenia.fabric.common.item.FabricOldPainlessItem;

import net.fabricmc.loader.impl.launch.StandInStart;

import org.junit.jupiter.api.Test;

/** Each loader's entry installs its HumanFactoryService, which builds the guns (one run per loader). */
class HumanFactoryServiceTest {

    @Test
    void fabricBuildsFabricGunItems() {
        StandInStart.boot("fabric");
        assertInstanceOf(FabricGunItem.class, HumanGunItems.M41A_PULSE_RIFLE.get());
        assertInstanceOf(FabricOldPainlessItem.class, HumanGunItems.OLD_PAINLESS.get());
    }

    @Test
    void neoForgeBuildsPlainGunItemsOneToAStack() {
        StandInStart.boot("neoforge");
        GunItem gun = assertInstanceOf(GunItem.class, HumanGunItems.M41A_PULSE_RIFLE.get());
        // The class must not be FabricGunItem, so a Fabric build under NeoForge fails.
        assertNotEquals(FabricGunItem.class, gun.getClass());
        assertEquals(1, gun.getDefaultMaxStackSize());
    }
}
