/*
 * Implements a horizontally facing electric machine block whose behaviour depends on an
 * ElectricMachineKind. It keeps a facing and a machine state in its block state and hands storage
 * and processing to an ElectricMachineBlockEntity built for its kind. Right-clicks pass through
 * wiring-tool and fluid-container checks before the machine menu opens on the server. Breaking the
 * block in creative drops an item that carries the entity's collected components. Removal drops
 * stored experience and updates comparators, which read the entity's fill level. Server ticking
 * comes from the superclass, while the client gets a ticker that calls clientTick.
 */
package com.sytenia.common.gameplay.block.power.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.machine.MachineState;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ElectricMachineBlock extends PowerNodeEntityBlock<ElectricMachineBlockEntity> {
    /**
     * The codec receives only block properties, so every block it constructs gets the FURNACE
     * kind.
     */
    public static final MapCodec<ElectricMachineBlock> CODEC = simpleCodec(properties -> new ElectricMachineBlock(properties, ElectricMachineKind.FURNACE));
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<MachineState> STATE = EnumProperty.create("state", MachineState.class);

    /**
     * The kind decides whether fluid containers are handled, which block entity type the client
     * ticker matches, and what each new block entity is built with.
     */
    private final ElectricMachineKind kind;

    public ElectricMachineBlock(BlockBehaviour.Properties properties, ElectricMachineKind kind) {
        super(properties);
        this.kind = kind;
        // Both properties declared in createBlockStateDefinition get defaults here; placement
        // overrides only FACING, so a new machine starts in the OFF state.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STATE, MachineState.OFF));
    }

    public ElectricMachineKind getKind() {
        return this.kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STATE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The machine's front faces the placer: a player looking north places it with FACING
        // south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation relative to the current facing and applied through
        // rotate, so the facing logic lives in one place.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Skipping the default block interaction means a wiring tool neither moves fluids nor
        // opens the menu here.
        if (isWiringTool(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Fluid containers are handled only for kinds with a tank and only when not sneaking. Any
        // result other than FAIL ends the interaction; FAIL falls through to the
        // default interaction below.
        if (this.kind.tank() != null && !player.isShiftKeyDown() && level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine) {
            ItemInteractionResult result = FluidContainerInteractions.useItem(stack, level, pos, player, hand, machine);
            if (result != ItemInteractionResult.FAIL) {
                return result;
            }
        }
        // Passing to the default interaction leads to useWithoutItem, so holding an unrelated
        // item, or a failed fluid transfer, still opens the menu.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // A sneaking player with an empty hand gets the superclass behaviour instead of the menu.
        if (player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine) {
            player.openMenu(machine);
        }
        // The menu opens only on the server, but both sides report success, so the client swings
        // the hand while the server consumes the interaction.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // This runs before super so the block entity is still present at pos when its contents are
        // read.
        dropCreativeContents(level, pos, player);
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * This acts only on the server, only for creative players, and only when hasKeptContents is
     * true; any other case spawns nothing here.
     */
    public static void dropCreativeContents(Level level, BlockPos pos, Player player) {
        if (!level.isClientSide && player.isCreative()
                && level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine
                && machine.hasKeptContents()) {
            ItemStack stack = new ItemStack(level.getBlockState(pos).getBlock());
            stack.applyComponents(machine.collectComponents());
            // The drop spawns at the block centre: pos (10, 64, -3) gives (10.5, 64.5, -2.5).
            ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        MachineContentsTooltip.append(stack, lines);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The same-block check skips state changes that keep this block, such as a STATE or FACING
        // update, so experience drops only when the machine is actually replaced.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine) {
            if (level instanceof ServerLevel serverLevel) {
                machine.dropExperience(serverLevel, Vec3.atCenterOf(pos));
            }
            // Comparators next to the block are told to recompute, since the container they read
            // is going away.
            level.updateNeighbourForOutputSignal(pos, this);
        }
        // super runs last so the block entity can still be read above before it is removed.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // With no machine entity at pos the signal is 0; otherwise it is the container-based level
        // from 0 to 15.
        return level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine ? AbstractContainerMenu.getRedstoneSignalFromContainer(machine) : 0;
    }

    @Nullable
    @Override
    public <U extends BlockEntity> BlockEntityTicker<U> getTicker(Level level, BlockState blockState, BlockEntityType<U> blockEntityType) {
        // On the client, createTickerHelper returns a ticker only when the requested type matches
        // the kind's block entity type, and null otherwise.
        if (!level.isClientSide) {
            return super.getTicker(level, blockState, blockEntityType);
        }
        return createTickerHelper(blockEntityType, this.kind.blockEntityType().get(), (l, pos, s, entity) -> ElectricMachineBlockEntity.clientTick(entity));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        // Each block entity gets this block's kind, which ties its behaviour to the registered
        // block.
        return new ElectricMachineBlockEntity(this.kind, blockPos, blockState);
    }
}
