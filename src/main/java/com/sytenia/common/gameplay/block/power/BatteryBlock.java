/*
 * Defines a battery block whose state holds a horizontal facing and a charge level from 0 to 4,
 * with a BatteryBlockEntity behind each placed block. Placement turns the front toward the player
 * and, on the server, records a placing player as the block entity's owner. Using it without
 * sneaking opens the block entity's menu on the server. Breaking it is slowed whenever the block
 * entity reports itself armored.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A horizontally facing battery (see {@link BatteryBlockEntity}) with a charge level. Using it opens its menu, the
 * placing player becomes its owner, and an armored battery is slower to mine.
 */
public class BatteryBlock extends PowerNodeEntityBlock<BatteryBlockEntity> {

    /**
     * Rebuilds the block from its properties alone; codec() hands this codec to the game.
     */
    public static final MapCodec<BatteryBlock> CODEC = simpleCodec(BatteryBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Five charge levels, 0 to 4, where new states start at 0.
     */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    /** Hardness an armored battery is mined as. */
    public static final float ARMORED_HARDNESS = 50.0F;
    public static final float ARMORED_BLAST_RESISTANCE = 1200.0F;

    public BatteryBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Each new state starts facing north with no charge until placement or other code changes
        // it.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CHARGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CHARGE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces opposite to the player's horizontal look, so a player looking north places a
        // battery with FACING south, its front toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // Turns the mirror into the rotation it implies for this facing, then applies it through
        // rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // Sneaking hands the click to the parent's handling instead of opening the menu.
        if (player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }

        // Only the server opens the menu, and the instanceof check skips a position whose block
        // entity is missing or of another type.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof BatteryBlockEntity battery) {
            player.openMenu(battery);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server, so both sides treat the click as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // An owner is recorded only on the server and only for a player placer; a null or
        // non-player placer leaves the owner unset here.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof BatteryBlockEntity battery) {
            battery.setOwner(player.getUUID());
        }
    }

    @Override
    protected float getDestroyProgress(@NotNull BlockState state, @NotNull Player player, @NotNull BlockGetter level,
                                @NotNull BlockPos pos) {
        float progress = super.getDestroyProgress(state, player, level, pos);
        // Hardness must be positive for the scaling, because a zero hardness would multiply
        // progress to zero and the block would never break; a negative hardness marks an
        // unbreakable block and is left as it is.
        float hardness = state.getDestroySpeed(level, pos);
        // An armored battery breaks as if its hardness were ARMORED_HARDNESS.
        if (hardness > 0.0F && level.getBlockEntity(pos) instanceof BatteryBlockEntity battery && battery.isArmored()) {
            // Vanilla progress goes with 1/hardness, so multiplying by hardness/ARMORED_HARDNESS
            // swaps in the armored hardness; at hardness 5 progress is multiplied by 5/50 = 0.1,
            // ten times slower.
            return progress * hardness / ARMORED_HARDNESS;
        }
        return progress;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // A new block entity for each placed battery, which useWithoutItem, setPlacedBy and
        // getDestroyProgress look up by position.
        return new BatteryBlockEntity(blockPos, blockState);
    }
}
