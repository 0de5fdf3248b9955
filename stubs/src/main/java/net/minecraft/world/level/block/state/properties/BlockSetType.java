// Stand-in for Minecraft 1.21.1's BlockSetType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public record BlockSetType(String name, boolean canOpenByHand, boolean canOpenByWindCharge, boolean canButtonBeActivatedByArrows,
                           PressurePlateSensitivity pressurePlateSensitivity, SoundType soundType,
                           SoundEvent doorClose, SoundEvent doorOpen, SoundEvent trapdoorClose, SoundEvent trapdoorOpen,
                           SoundEvent pressurePlateClickOff, SoundEvent pressurePlateClickOn,
                           SoundEvent buttonClickOff, SoundEvent buttonClickOn) {
    private static final Map<String, BlockSetType> TYPES = new ConcurrentHashMap<>();

    public static final BlockSetType IRON = register(of("iron", false, false, false, PressurePlateSensitivity.EVERYTHING, SoundType.METAL, "iron"));
    public static final BlockSetType COPPER = register(of("copper", true, true, false, PressurePlateSensitivity.EVERYTHING, SoundType.METAL, "copper"));
    public static final BlockSetType GOLD = register(of("gold", false, true, false, PressurePlateSensitivity.MOBS, SoundType.METAL, "metal"));
    public static final BlockSetType STONE = register(of("stone", true, true, false, PressurePlateSensitivity.MOBS, SoundType.STONE, "stone"));
    public static final BlockSetType OAK = register(of("oak", true, true, true, PressurePlateSensitivity.EVERYTHING, SoundType.WOOD, "wooden"));

    public BlockSetType(String name) {
        this(name, true, true, true, PressurePlateSensitivity.EVERYTHING, SoundType.WOOD,
                sound("block.wooden_door.close"), sound("block.wooden_door.open"), sound("block.wooden_trapdoor.close"), sound("block.wooden_trapdoor.open"),
                sound("block.wooden_pressure_plate.click_off"), sound("block.wooden_pressure_plate.click_on"),
                sound("block.wooden_button.click_off"), sound("block.wooden_button.click_on"));
    }

    private static BlockSetType of(String name, boolean hand, boolean wind, boolean arrows, PressurePlateSensitivity sensitivity, SoundType soundType, String prefix) {
        return new BlockSetType(name, hand, wind, arrows, sensitivity, soundType,
                sound("block." + prefix + "_door.close"), sound("block." + prefix + "_door.open"),
                sound("block." + prefix + "_trapdoor.close"), sound("block." + prefix + "_trapdoor.open"),
                sound("block." + prefix + "_pressure_plate.click_off"), sound("block." + prefix + "_pressure_plate.click_on"),
                sound("block." + prefix + "_button.click_off"), sound("block." + prefix + "_button.click_on"));
    }
    /**
     * Each sound is a new event built from an id made of the prefix, where the game's class takes
     * its sounds from the SoundEvents constants.
     */
    private static SoundEvent sound(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }

    public static BlockSetType register(BlockSetType type) {
        TYPES.put(type.name(), type);
        return type;
    }
    /**
     * Streams only the five types above plus any passed to register, whereas the game's class also
     * registers every other vanilla set, such as the other wood kinds.
     */
    public static Stream<BlockSetType> values() { return TYPES.values().stream(); }

    public enum PressurePlateSensitivity { EVERYTHING, MOBS }
}
