package com.sytenia.compatibility.avp_alien;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class AlienCaptives {

    /**
     * Named by string rather than through avp_alien classes, so no loaded gate is needed; without
     * avp_alien the tag is empty and never matches.
     */
    private static final TagKey<EntityType<?>> ALIENS = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "aliens"));

    /**
     * True while {@code entity} is riding an entity tagged {@code #avp_alien:aliens},
     * i.e. is being carried off by an alien.
     */
    public static boolean isCarriedOff(Entity entity) {
        Entity vehicle = entity.getVehicle();
        // An entity with no vehicle is never carried off.
        return vehicle != null && vehicle.getType().is(ALIENS);
    }

    private AlienCaptives() {
        throw new UnsupportedOperationException();
    }
}
