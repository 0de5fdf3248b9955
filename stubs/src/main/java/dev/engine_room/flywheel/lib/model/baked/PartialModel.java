// Stand-in for Flywheel's PartialModel: only what this project calls.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A model that is not a block's own, named by its location; one instance per location. */
public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) { this.modelLocation = modelLocation; }

    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    @Override public String toString() { return "PartialModel[" + modelLocation + "]"; }
}
