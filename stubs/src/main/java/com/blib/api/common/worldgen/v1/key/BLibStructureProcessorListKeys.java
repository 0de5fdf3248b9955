// Stand-in for BLib's BLibStructureProcessorListKeys: only what this project calls.
package com.blib.api.common.worldgen.v1.key;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

/** Keys of structure processor lists that BLib ships. */
public final class BLibStructureProcessorListKeys {
    private BLibStructureProcessorListKeys() {}

    /** Vanilla's processor list that does nothing. */
    public static final ResourceKey<StructureProcessorList> EMPTY =
            ResourceKey.create(Registries.PROCESSOR_LIST, ResourceLocation.withDefaultNamespace("empty"));
}
