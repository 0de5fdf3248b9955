/*
 * Lists the manual volumes and derives each one's JSON location, translation keys and grant tag
 * from its id string. The grantedOnJoin flag is what ManualGrant checks.
 */
package com.sytenia.common.gameplay.manual;

import net.minecraft.resources.ResourceLocation;

/** A manual volume with its resource and translation keys. */
public enum ManualVolume {
    /**
     * The only volume given on join; the others have to be obtained another way, such as machinist
     * trades.
     */
    BUILDING_BETTER_WORLDS_1("building_better_worlds_1", true),
    BUILDING_BETTER_WORLDS_2("building_better_worlds_2", false),
    BUILDING_BETTER_WORLDS_3("building_better_worlds_3", false),
    FURNISHING_BETTER_WORLDS_1("furnishing_better_worlds_1", false),
    FURNISHING_BETTER_WORLDS_2("furnishing_better_worlds_2", false),
    BUILDING_BETTER_LIFE_1("building_better_life_1", false);

    public final String id;
    public final boolean grantedOnJoin;

    ManualVolume(String id, boolean grantedOnJoin) {
        this.id = id;
        this.grantedOnJoin = grantedOnJoin;
    }

    public ResourceLocation manualJson() {
        // Namespace is fixed, so "building_better_worlds_1" resolves to
        // avp_human:manual/building_better_worlds_1.json.
        return ResourceLocation.fromNamespaceAndPath("avp_human", "manual/" + id + ".json");
    }

    public String screenTitleKey() {
        return "screen.avp_human." + id;
    }

    public String subtitleKey() {
        return "item.avp_human." + id + ".subtitle";
    }

    public String grantTag() {
        // Gives "avp_human.building_better_worlds_1_received" for the first volume; renaming an id
        // makes players receive that book again.
        return "avp_human." + id + "_received";
    }
}
