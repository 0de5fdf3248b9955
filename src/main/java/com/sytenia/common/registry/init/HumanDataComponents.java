package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Data component types kept on the mod's item stacks.
 */
public final class HumanDataComponents {

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS = Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);

    // --- Genetics ---
    public static final BLibHolder<DataComponentType<SyringeContents>> SYRINGE_CONTENTS = COMPONENTS.createHolder("syringe_contents",
            () -> DataComponentType.<SyringeContents>builder().persistent(SyringeContents.CODEC).networkSynchronized(SyringeContents.STREAM_CODEC).build());
    public static final BLibHolder<DataComponentType<SyringeMode>> SYRINGE_MODE = COMPONENTS.createHolder("syringe_mode",
            () -> DataComponentType.<SyringeMode>builder().persistent(SyringeMode.CODEC).networkSynchronized(SyringeMode.STREAM_CODEC).build());

    private HumanDataComponents() {}

    public static void initialize() {
        COMPONENTS.registerAll();
    }
}
