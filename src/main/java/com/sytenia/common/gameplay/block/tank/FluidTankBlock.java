/*
 * Single block of a multiblock fluid tank. It keeps its position along each axis and its per-axis
 * window state as block-state properties. A FluidTankBlockEntity points at a controller entity
 * that carries the content, width, height and window flag. On the server, placement and removal
 * hand off to FluidTankFormation; removal first snapshots the controller's data, before the base
 * class drops the block entity. Item use goes to FluidContainerInteractions once a tank is formed,
 * empty-hand use toggles windows or reports status, and comparators read the entity's signal.
 */
package com.sytenia.common.gameplay.block.tank;

import com.sytenia.common.gameplay.fluid.FluidConnections;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluidTankBlock extends BaseEntityBlock {
    /**
     * Five state properties, all added in createBlockStateDefinition. X_POS and Z_POS cover the
     * two horizontal axes and Y_POS covers height, each starting at SINGLE.
     */
    public static final EnumProperty<TankAxisPos> X_POS =
            EnumProperty.create("x_pos", TankAxisPos.class);
    public static final EnumProperty<TankAxisPos> Z_POS =
            EnumProperty.create("z_pos", TankAxisPos.class);
    public static final EnumProperty<TankHeightPos> Y_POS =
            EnumProperty.create("y_pos", TankHeightPos.class);
    /**
     * Per-axis window state, defaulting to FULL. The sneak toggle passes the tank-wide choice to
     * FluidTankFormation.setWindows rather than setting these values here.
     */
    public static final EnumProperty<TankWindow> X_WINDOW =
            EnumProperty.create("x_window", TankWindow.class);
    public static final EnumProperty<TankWindow> Z_WINDOW =
            EnumProperty.create("z_window", TankWindow.class);

    /**
     * Fixed per instance and read by the codec, which picks the subclass from edition.hasPanels().
     */
    private final FluidTankEdition edition;
    /**
     * Built per instance rather than shared statically, because the factory lambda captures this
     * block's edition.
     */
    private final MapCodec<FluidTankBlock> codec;

    public FluidTankBlock(final FluidTankEdition edition, final BlockBehaviour.Properties properties) {
        super(properties);
        this.edition = edition;
        // Editions with panels decode as WyFluidTankBlock.
        codec = simpleCodec(settings -> edition.hasPanels()
                ? new WyFluidTankBlock(settings)
                : new FluidTankBlock(edition, settings));
        // The default state is a lone block: SINGLE on every axis and FULL windows.
        registerDefaultState(stateDefinition.any()
                .setValue(X_POS, TankAxisPos.SINGLE)
                .setValue(Z_POS, TankAxisPos.SINGLE)
                .setValue(Y_POS, TankHeightPos.SINGLE)
                .setValue(X_WINDOW, TankWindow.FULL)
                .setValue(Z_WINDOW, TankWindow.FULL));
    }

    public FluidTankEdition getEdition() {
        return edition;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(X_POS, Z_POS, Y_POS, X_WINDOW, Z_WINDOW);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    /** Rendered with the regular block model. */
    @Override
    protected @NotNull RenderShape getRenderShape(final @NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(final @NotNull BlockPos pos, final @NotNull BlockState state) {
        return new FluidTankBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(
            final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
            final @NotNull BlockState oldState, final boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // The guards skip the client, state-only changes where the old state was already this
        // block, and piston moves. Formation therefore reacts only to a real new placement on the
        // server.
        if (level.isClientSide || oldState.is(this) || movedByPiston) {
            return;
        }
        // Formation runs first; the placed block's pipes are refreshed afterwards, and only if its
        // entity is a tank entity.
        FluidTankFormation.onPlaced(level, pos, this);
        if (level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) {
            tank.refreshPipes();
        }
    }

    @Override
    protected void neighborChanged(
            final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
            final @NotNull Block neighborBlock, final @NotNull BlockPos neighborPos, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // A neighbour change may add or remove a pipe connection.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) {
            tank.refreshPipes();
        }
    }

    @Override
    protected void onRemove(
            final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
            final @NotNull BlockState newState, final boolean movedByPiston) {
        // Same three guards as onPlace; those paths run only the base removal.
        if (level.isClientSide || newState.is(this) || movedByPiston) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }
        // Stays null when the entity is missing, has no tank or has no controller, and onRemoved
        // then receives null.
        FluidTankFormation.Removed removed = null;
        if (level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank && tank.hasTank()) {
            final FluidTankBlockEntity controller = tank.controller();
            if (controller != null) {
                // The snapshot must be taken before super.onRemove, which removes the block entity
                // when the block really changes. Volume is width squared times height, for example
                // width 3 and height 4 give 36 blocks.
                removed = new FluidTankFormation.Removed(pos.immutable(),
                        controller.getBlockPos().immutable(),
                        controller.getContent(),
                        controller.getWidth() * controller.getWidth() * controller.getHeight(),
                        controller.hasWindows());
            }
        }
        // Base removal happens first, so formation has to work from the snapshot because this
        // position's entity is gone.
        super.onRemove(state, level, pos, newState, movedByPiston);
        FluidTankFormation.onRemoved(level, pos, this, removed);
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(
            final @NotNull ItemStack stack, final @NotNull BlockState state,
            final @NotNull Level level, final @NotNull BlockPos pos,
            final @NotNull Player player, final @NotNull InteractionHand hand, final @NotNull BlockHitResult hit) {
        // Only a formed tank handles items; otherwise the result passes to default handling, which
        // leads to useWithoutItem.
        if (level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank && tank.hasTank()) {
            return FluidContainerInteractions.useItem(stack, level, pos, player, hand, tank);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(
            final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
            final @NotNull Player player, final @NotNull BlockHitResult hit) {
        // The client just reports success, while the server does the actual work and messaging.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank)) {
            return InteractionResult.PASS;
        }
        // A tank entity without a controller yields PASS, so nothing is toggled or described.
        final FluidTankBlockEntity controller = tank.controller();
        if (controller == null) {
            return InteractionResult.PASS;
        }
        if (player.isShiftKeyDown()) {
            // The new value inverts the controller's flag, not this block's state. The sound pitch
            // is 1.2 when windows turn on and 0.9 when they turn off.
            final boolean windows = !controller.hasWindows();
            FluidTankFormation.setWindows(level, controller, windows);
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS,
                    0.6f, windows ? 1.2f : 0.9f);
            player.displayClientMessage(Component.translatable(windows
                    ? "message.avp_human.fluid_tank.windows_on"
                    : "message.avp_human.fluid_tank.windows_off"), true);
        } else if (hit.getDirection().getAxis().isVertical()
                && FluidConnections.isConnected(level, pos, hit.getDirection())
                && !(level.getBlockState(pos.relative(hit.getDirection()))
                        .getBlock() instanceof FluidTankBlock)) {
            // Vertical face with a connection that isn't another tank block.
            player.displayClientMessage(Component.translatable("message.avp_human.fluid_tank.fixed_port"), true);
        } else {
            // The status text is built from the clicked block's own entity, not from the
            // controller.
            player.displayClientMessage(FluidContainerInteractions.describe(tank), true);
        }
        // Every server path that gets past the controller check ends here with CONSUME.
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean hasAnalogOutputSignal(final @NotNull BlockState state) {
        return true; // comparator output comes from the tank's signal
    }

    @Override
    protected int getAnalogOutputSignal(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos) {
        // Any other entity, or none at all, gives 0, so the comparator stays off.
        return level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank ? tank.signal() : 0;
    }
}
