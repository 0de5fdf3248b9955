// Stand-in for Minecraft 1.21.1's PoiTypeTags: only what this project calls (contents come from the data's tags/ files).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public final class PoiTypeTags {
    private PoiTypeTags() {}

    public static final TagKey<PoiType> ACQUIRABLE_JOB_SITE = create("acquirable_job_site");

    private static TagKey<PoiType> create(String name) {
        return TagKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
