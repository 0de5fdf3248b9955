package com.sytenia.common.gameplay.block;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * The mod's block set types: how its doors, trapdoors, buttons and pressure plates open and sound.
 */
public final class HumanBlockSetTypes {

    /** Steel opens like iron (not by hand) and sounds like iron. */
    public static final BlockSetType STEEL = BlockSetType.register(new BlockSetType("avp_human:steel",
        false, false, false, BlockSetType.PressurePlateSensitivity.MOBS, SoundType.METAL,
        BlockSetType.IRON.doorClose(), BlockSetType.IRON.doorOpen(),
        BlockSetType.IRON.trapdoorClose(), BlockSetType.IRON.trapdoorOpen(),
        BlockSetType.IRON.pressurePlateClickOff(), BlockSetType.IRON.pressurePlateClickOn(),
        BlockSetType.IRON.buttonClickOff(), BlockSetType.IRON.buttonClickOn()));

    private HumanBlockSetTypes() {}
}
