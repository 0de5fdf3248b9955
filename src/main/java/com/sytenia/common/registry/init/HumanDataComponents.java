package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Data component types kept on the mod's item stacks.
 */
public final class HumanDataComponents {

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS = Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);

    private HumanDataComponents() {}

    public static void initialize() {
        COMPONENTS.registerAll();
    }
}
