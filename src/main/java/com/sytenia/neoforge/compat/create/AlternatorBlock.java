/*
 * Block side of the alternator: it adds a LIT flag to the kinetic block's state, creates an
 * AlternatorBlockEntity and ticks it in every level, client or server. It tells ConverterGrid when
 * the block first appears at a position or finally leaves it. A change to another state of the
 * same block reaches the grid in neither case. Using it with an empty hand opens the block
 * entity's menu on the server.
 */
package com.sytenia.neoforge.compat.create;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * An alternator: turned by a Create shaft at its back, it feeds the rotation into the mod's power grid as power; lit while it makes power. One block per {@link ConverterEdition}; using it opens its
 * block entity's menu.
 */
public class AlternatorBlock extends HorizontalKineticBlock implements EntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final ConverterEdition edition;

    public AlternatorBlock(Properties properties, ConverterEdition edition) {
        super(properties);
        this.edition = edition;
        // LIT is already in the state definition here, since createBlockStateDefinition runs
        // during construction; new blocks start unlit.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    public ConverterEdition edition() {
        return edition;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Super first, so the parent's properties stay alongside LIT.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlternatorBlockEntity(HumanCreate.ALTERNATOR_ENTITY.get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is given only for the alternator entity type; any other type gets null and is
        // not ticked.
        return type == HumanCreate.ALTERNATOR_ENTITY.get()
                ? (tickLevel, pos, tickState, blockEntity) -> ((AlternatorBlockEntity) blockEntity).tick()
                : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A lamp change (LIT) is no new placement.
        if (!oldState.is(state.getBlock())) ConverterGrid.onPlaced(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Checked before super, while the block entity is still in place; a switch to another
        // state of this block (such as LIT) is not a removal.
        if (!newState.is(state.getBlock())) ConverterGrid.onRemoved(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client reports success at once; only the server opens the menu, and it returns
        // CONSUME even if no block entity is found.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof AlternatorBlockEntity blockEntity) player.openMenu(blockEntity);
        return InteractionResult.CONSUME;
    }
}
