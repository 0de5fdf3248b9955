/*
 * Places, shapes and tears down a multi-position quarry terminal whose positions are all found
 * from one CORE position and the shared FACING. Placement is vetted by QuarryPlacement, then
 * setPlacedBy fills every other part around the core and gives the brain's block entity its owner.
 * Interaction, ticking, fluid access and item drops are all routed to the BACK_TOP position
 * through brainPos, because no other part has a block entity. Parts that lose a matching core turn
 * to air through updateShape, and breaking any non-core part also destroys the core.
 */
package com.sytenia.common.gameplay.quarry;

import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.registry.init.HumanQuarry;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The quarry terminal: a multiblock assembled from several block positions of
 * one class. Only the {@link #BRAIN} part owns a block entity, and every other
 * part defers to it. Right-clicking any part opens the panel; breaking any part
 * breaks the whole assembly.
 */
public class QuarryTerminalBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Decoding always builds the block with the BARE edition, whatever edition the registered
     * instance was given.
     */
    public static final MapCodec<QuarryTerminalBlock> CODEC = simpleCodec(
            properties -> new QuarryTerminalBlock(QuarryEdition.BARE, properties));
    /**
     * CORE is the clicked position; every other value is located relative to it by
     * QuarryTerminalPart.fromCore and toCore.
     */
    public static final EnumProperty<QuarryTerminalPart> PART =
            EnumProperty.create("part", QuarryTerminalPart.class);

    /**
     * Filled once in the static block with the four horizontal facings; getShape looks entries up
     * by FACING, which only holds horizontal values.
     */
    private static final Map<Direction, VoxelShape> CONSOLE_SHAPES = new EnumMap<>(Direction.class);

    static {
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // For NORTH the union is a full-height box over z 8 to 16 plus a half-height box over
            // z 0 to 8, giving a step down toward the front.
            CONSOLE_SHAPES.put(facing, Shapes.or(
                    // The housing rising above the console's back half
                    box(facing, 0, 0, 8, 16, 16, 16),
                    // The console's lower front half
                    box(facing, 0, 0, 0, 16, 8, 8)));
        }
    }

    private final QuarryEdition edition;

    public QuarryTerminalBlock(QuarryEdition edition, BlockBehaviour.Properties properties) {
        super(properties);
        this.edition = edition;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, QuarryTerminalPart.CORE));
    }

    public QuarryEdition edition() {
        return this.edition;
    }

    @Override
    @NotNull
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the setValue calls in the constructor and in
        // placement would throw.
        builder.add(new Property[]{FACING, PART});
    }

    /** The core position this assembly part belongs to. */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        // toCore is the inverse of fromCore, so any part plus its FACING gives back the one core
        // position.
        return state.getValue(PART).toCore(pos, state.getValue(FACING));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The front is turned back toward the placing player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos core = context.getClickedPos();
        Level level = context.getLevel();
        BlockState state = this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, QuarryTerminalPart.CORE);
        // The check runs on both sides; returning null below cancels the placement.
        QuarryPlacement.Result result = QuarryPlacement.check(level, core, facing, state, context);
        if (result.ok()) return state;
        // Tell the placing player why it was refused; the client-side message is enough.
        if (level.isClientSide && context.getPlayer() != null) {
            // The true flag shows the message above the hotbar rather than in chat.
            context.getPlayer().displayClientMessage(refusal(result), true);
        }
        return null;
    }

    /** The containment refusal, said with helpful arithmetic where there is any. */
    public static Component refusal(QuarryPlacement.Result result) {
        // A result that does not fit at all gets the no-room message; otherwise the sign of shift
        // picks the wording and its size is the count, so a shift of -3 gives move_away with 3.
        if (!result.fits()) {
            return Component.translatable("message.avp_human.quarry.place.no_room");
        }
        int blocks = Math.abs(result.shift());
        return Component.translatable(result.shift() > 0
                ? "message.avp_human.quarry.place.move_toward"
                : "message.avp_human.quarry.place.move_away", blocks);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server writes the other parts; flag 3 updates neighbours and sends each change
        // to clients.
        if (level.isClientSide) return;
        Direction facing = state.getValue(FACING);
        // Every part except CORE is placed at its offset from the core, sharing the core's FACING.
        for (QuarryTerminalPart part : QuarryTerminalPart.values()) {
            if (part == QuarryTerminalPart.CORE) continue;
            level.setBlock(part.fromCore(pos, facing),
                    state.setValue(PART, part), 3);
        }
        // BACK_TOP is the BRAIN part, and its setBlock above has just created the block entity
        // through newBlockEntity.
        if (placer != null && level.getBlockEntity(QuarryTerminalPart.BACK_TOP.fromCore(pos, facing))
                instanceof QuarryTerminalBlockEntity terminal) {
            terminal.setOwner(placer.getUUID());
        }
    }

    @Override
    @NotNull
    protected BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
            @NotNull BlockState neighbor, @NotNull LevelAccessor level, @NotNull BlockPos pos,
            @NotNull BlockPos neighborPos) {
        QuarryTerminalPart part = state.getValue(PART);
        // Only non-core parts check their core; the check runs whenever any neighbour changes, so
        // the collapse spreads through adjacent parts once one turns to air.
        if (part != QuarryTerminalPart.CORE) {
            BlockState core = level.getBlockState(corePos(pos, state));
            if (!core.is(this) || core.getValue(PART) != QuarryTerminalPart.CORE
                    || core.getValue(FACING) != state.getValue(FACING)) {
                // A part whose core is gone or mismatched collapses
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    @NotNull
    public BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
            @NotNull Player player) {
        // A creative break marks the terminal: the brain then drops it only when it holds items.
        if (player.isCreative() && level.getBlockEntity(brainPos(pos, state)) instanceof QuarryTerminalBlockEntity terminal) {
            terminal.markCreativeBreak();
        }
        // Breaking the core itself is not redirected; its parts then collapse through updateShape.
        // Creative players get no drops from the core.
        if (!level.isClientSide && state.getValue(PART) != QuarryTerminalPart.CORE) {
            // Smash any part -> the core is broken too, and the brain drops the terminal item once.
            BlockPos core = corePos(pos, state);
            if (level.getBlockState(core).is(this)) level.destroyBlock(core, !player.isCreative(), player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    @NotNull
    protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        // Every part except CONSOLE, invisible ones included, is a full cube for collision and
        // outline.
        return state.getValue(PART) == QuarryTerminalPart.CONSOLE
                ? CONSOLE_SHAPES.get(state.getValue(FACING)) : Shapes.block();
    }

    /** The brain position for any assembly part of the quarry at {@code pos}. */
    public static BlockPos brainPos(BlockPos pos, BlockState state) {
        // Goes through the core, so it works from any part of the assembly.
        return BRAIN.fromCore(
                corePos(pos, state), state.getValue(FACING));
    }

    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // Only the brain renders; the other parts are invisible.
        return state.getValue(PART) == BRAIN
                ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
    }

    /** The brain piece - the one position of the assembly that owns the logic. */
    public static final QuarryTerminalPart BRAIN = QuarryTerminalPart.BACK_TOP;

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Non-brain parts have no block entity, which is why callers look it up through brainPos
        // rather than at the clicked position.
        return state.getValue(PART) == BRAIN ? new QuarryTerminalBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            @NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Ticks only on the server, only for the brain, and only when the type matches the
        // registered terminal type, so the cast inside the lambda holds.
        return !level.isClientSide && type == HumanQuarry.QUARRY_TERMINAL_BLOCK_ENTITY.get()
                && state.getValue(PART) == BRAIN
                ? (lvl, p, s, be) -> ((QuarryTerminalBlockEntity) be).serverTick(lvl, p, s) : null;
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hit) {
        // Any part opens the menu, which is bound to the brain's block entity; the client does
        // nothing here but still reports success.
        if (!level.isClientSide
                && level.getBlockEntity(brainPos(pos, state)) instanceof QuarryTerminalBlockEntity terminal) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> new QuarryTerminalMenu(id, inventory, terminal),
                    Component.translatable(this.getDescriptionId())));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull BlockState newState, boolean movedByPiston) {
        // Skipped when only the state changes within this block; the drop and forget must run
        // before super.onRemove, which removes the block entity.
        if (!state.is(newState.getBlock()) && state.getValue(PART) == BRAIN
                && level.getBlockEntity(pos) instanceof QuarryTerminalBlockEntity terminal) {
            terminal.dropAsItem(level, pos);
            terminal.forget(level);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    @NotNull
    public ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
        // Pick-block yields a plain item carrying no block entity data.
        return new ItemStack(this);
    }

    /** Rotates a shape given for a north-facing block (full-block coordinates) into {@code facing}. */
    private static VoxelShape box(Direction facing, double x1, double y1, double z1, double x2, double y2, double z2) {
        // Example: the NORTH housing (0, 0, 8, 16, 16, 16) becomes (0, 0, 0, 8, 16, 16) for EAST,
        // moving the back half to low x because the front is now at high x.
        return switch (facing) {
            case NORTH -> Block.box(x1, y1, z1, x2, y2, z2);
            case SOUTH -> Block.box(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case EAST -> Block.box(16 - z2, y1, x1, 16 - z1, y2, x2);
            case WEST -> Block.box(z1, y1, 16 - x2, z2, y2, 16 - x1);
            // Only the four horizontal facings are passed in; any other value keeps the north
            // layout.
            default -> Block.box(x1, y1, z1, x2, y2, z2);
        };
    }

    /** Only the top face of the assembly's BACK_CCW part yields the tank; the rest is opaque shell. */
    public static @Nullable FluidEndpoint liquidPort(
            Level level, BlockPos pos, BlockState state, @Nullable Direction side) {
        // The block check comes before getValue, which would throw on a state without PART.
        if (side != Direction.UP) return null;
        if (!(state.getBlock() instanceof QuarryTerminalBlock)
                || state.getValue(PART) != QuarryTerminalPart.BACK_CCW) return null;
        // The tank belongs to the brain's block entity; null if it is not present.
        return level.getBlockEntity(brainPos(pos, state)) instanceof QuarryTerminalBlockEntity terminal ? terminal.tank() : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos,
                                   int id, int param) {
        // The result of super is ignored; at non-brain positions there is no block entity, so this
        // returns false.
        super.triggerEvent(state, level, pos, id, param);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity != null && blockEntity.triggerEvent(id, param);
    }
}
