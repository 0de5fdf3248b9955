/*
 * Extends the base tank block with two panel properties in its state definition, which the
 * formation code detects by property presence to apply its alternating pattern.
 */
package com.sytenia.common.gameplay.block.tank;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The fluid tank block of the {@link FluidTankEdition#WY} edition, with two
 * extra panel states.
 */
public class WyFluidTankBlock extends FluidTankBlock {
    public static final EnumProperty<TankPanel> PANEL_X = EnumProperty.create("panel_x", TankPanel.class);
    public static final EnumProperty<TankPanel> PANEL_Z = EnumProperty.create("panel_z", TankPanel.class);

    public WyFluidTankBlock(BlockBehaviour.Properties properties) {
        super(FluidTankEdition.WY, properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps every base property, so the shared stamping code can still set
        // position and window values on this block's states.
        super.createBlockStateDefinition(builder);
        builder.add(PANEL_X, PANEL_Z);
    }
}
