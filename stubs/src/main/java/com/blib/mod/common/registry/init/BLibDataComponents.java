// Stand-in for BLib's BLibDataComponents: only what this project calls.
package com.blib.mod.common.registry.init;

import com.blib.api.BLibAPI;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/** BLib's own item data components, registered the first time this class is used. */
public final class BLibDataComponents {
    private BLibDataComponents() {}

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS =
            BLibAPI.createMod("blib").registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);

    /** The id of the animated instance an item stack stands for (set when the stack is first animated). */
    public static final BLibHolder<DataComponentType<UUID>> AZ_ID = COMPONENTS.createHolder("az_id",
            () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC).build());

    static {
        COMPONENTS.registerAll();
    }

}
