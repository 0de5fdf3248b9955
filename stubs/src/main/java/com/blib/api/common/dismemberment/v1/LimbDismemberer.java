// Stand-in for BLib's LimbDismemberer: only what this project calls.
package com.blib.api.common.dismemberment.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The limbs each entity type has, and which of them each entity has lost. */
public final class LimbDismemberer {
    private LimbDismemberer() {}

    private static final Map<EntityType<?>, List<LimbDefinition>> DEFINITIONS = new HashMap<>();
    private static final Map<LivingEntity, Set<ResourceLocation>> DETACHED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final List<DetachedLimb> RECENT = new ArrayList<>();

    public static synchronized void register(EntityType<?> type, List<LimbDefinition> limbs) {
        DEFINITIONS.put(type, List.copyOf(limbs));
    }

    public static synchronized List<LimbDefinition> getDefinitions(LivingEntity entity) {
        return DEFINITIONS.getOrDefault(entity.getType(), List.of());
    }

    /** The limbs the entity still has. */
    public static synchronized List<LimbDefinition> getRemainingDefinitions(LivingEntity entity) {
        Set<ResourceLocation> gone = DETACHED.getOrDefault(entity, Set.of());
        List<LimbDefinition> remaining = new ArrayList<>();
        for (LimbDefinition definition : getDefinitions(entity)) if (!gone.contains(definition.id())) remaining.add(definition);
        return remaining;
    }

    /**
     * Takes the limb off the entity and hands the detached limb to setup (to place and launch it).
     * False when the entity has no such limb or has lost it already.
     */
    public static synchronized boolean detach(LivingEntity entity, ResourceLocation limb, Consumer<DetachedLimb> setup) {
        for (LimbDefinition definition : getRemainingDefinitions(entity)) {
            if (definition.id().equals(limb)) {
                DETACHED.computeIfAbsent(entity, e -> new HashSet<>()).add(limb);
                DetachedLimb detached = new DetachedLimb(entity, definition);
                setup.accept(detached);
                RECENT.add(detached);
                if (RECENT.size() > 256) RECENT.removeFirst();
                return true;
            }
        }
        return false;
    }

}
