package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/**
 * The mod's entity types.
 */
public final class HumanEntityTypes {

    private static final BLibRegistry<EntityType<?>> ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.ENTITY_TYPE);

    private HumanEntityTypes() {}

    public static void initialize() {
        ENTITY_TYPES.registerAll();
    }
}
