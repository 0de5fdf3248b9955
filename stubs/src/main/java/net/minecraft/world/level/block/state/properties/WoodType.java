// Stand-in for Minecraft 1.21.1's WoodType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public record WoodType(String name, BlockSetType setType, SoundType soundType, SoundType hangingSignSoundType,
                       SoundEvent fenceGateClose, SoundEvent fenceGateOpen) {
    private static final Map<String, WoodType> TYPES = new ConcurrentHashMap<>();
    /**
     * Only oak is registered; Minecraft's values() also streams its other woods.
     */
    public static final WoodType OAK = register(new WoodType("oak", BlockSetType.OAK));

    public WoodType(String name, BlockSetType setType) {
        // Hanging signs get SoundType.WOOD here, not Minecraft's SoundType.HANGING_SIGN.
        this(name, setType, SoundType.WOOD, SoundType.WOOD,
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.fence_gate.close")),
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.fence_gate.open")));
    }

    public static Stream<WoodType> values() { return TYPES.values().stream(); }

    private static WoodType register(WoodType type) {
        TYPES.put(type.name(), type);
        return type;
    }
}
