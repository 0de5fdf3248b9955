package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.fluid.FluidContent;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;

/**
 * Data component types kept on the mod's item stacks.
 */
public final class HumanDataComponents {

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS = Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);

    // --- Pipes, fluids and storage (part pipes/fluids) ---
    /** The fluid and amount a universal canister carries. */
    public static final BLibHolder<DataComponentType<FluidContent>> FLUID_CONTENT = COMPONENTS.createHolder("fluid_content",
        () -> DataComponentType.<FluidContent>builder().persistent(FluidContent.CODEC).networkSynchronized(FluidContent.STREAM_CODEC).build());
    /** Units of milk in a milk canister (at most eight). */
    public static final BLibHolder<DataComponentType<Integer>> CANISTER_CAPACITY = COMPONENTS.createHolder("canister_capacity",
        () -> DataComponentType.<Integer>builder().persistent(ExtraCodecs.NON_NEGATIVE_INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    private HumanDataComponents() {}

    public static void initialize() {
        COMPONENTS.registerAll();
    }
}
