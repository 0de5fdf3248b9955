// Stand-in for the alien mod's HiveLocationIds: only what this project calls.
package com.alien.common.gameplay.hive.id;

import net.minecraft.resources.ResourceLocation;

/** Faction ids that name a hive's location: avp_alien:hive_location/... */
public final class HiveLocationIds {
    private HiveLocationIds() {}

    public static boolean isHiveLocationId(ResourceLocation id) {
        return id.getNamespace().equals("avp_alien") && id.getPath().startsWith("hive_location/");
    }
}
