/*
 * Declares registry keys for six structures so other code can look them up in the structure
 * registry. Each key is built once, at class load, through create. The key's path is the string
 * passed in, not the field name, so data files must use names such as outpost_comm_bottom for
 * COMMUNICATIONS_OUTPOST.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;

public class HumanStructureKeys {

    public static final ResourceKey<Structure> COMMUNICATIONS_OUTPOST = create("outpost_comm_bottom");
    public static final ResourceKey<Structure> MARINE_CAMP_GRASS = create("marine_camp_grass");
    public static final ResourceKey<Structure> MOBILE_LAB = create("mobile_lab");
    public static final ResourceKey<Structure> MUNITIONS_OUTPOST = create("outpost_munition");
    public static final ResourceKey<Structure> SUPPLY_OUTPOST_BADLANDS = create("outpost_supply_badland");
    public static final ResourceKey<Structure> SUPPLY_OUTPOST_DESERT = create("outpost_supply_desert");

    /**
     * Pairs the name with Registries.STRUCTURE through Human.MOD's resources helper.
     */
    private static ResourceKey<Structure> create(String name) {
        return Human.MOD.resources().createKey(Registries.STRUCTURE, name);
    }

}
