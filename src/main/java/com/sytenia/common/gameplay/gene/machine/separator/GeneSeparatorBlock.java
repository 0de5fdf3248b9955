/*
 * Implements a multiblock machine in which every position is this block with a PART value, but
 * only the CORE position holds the block entity, renders and ticks. Placement first checks each
 * non-core position computed by GeneStoragePart.fromCore. setPlacedBy then fills those positions
 * with the same facing and asks the power system to relink at the core. Non-core parts resolve
 * back to the core through corePos for clicks, item ports, breaking and power. In updateShape they
 * turn into air when the core they point at no longer matches. Power enters only through the
 * bottom faces of the lower parts, and coreThrough and cableFaces report that same set of faces.
 */
package com.sytenia.common.gameplay.gene.machine.separator;

import com.sytenia.common.gameplay.gene.machine.storage.GeneStoragePart;
import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneSeparatorBlock extends HorizontalDirectionalBlock implements EntityBlock, WorldlyContainerHolder, PowerParts.PartBlock {
    /**
     * Each edition carries its own id string, and each block instance keeps the edition it was
     * built with.
     */
    public enum Edition {
        BARE("gene_separator"),
        WY("wy_gene_separator"),
        USCM("uscm_gene_separator");
        public final String id;
        Edition(String id) { this.id = id; }
    }

    /**
     * Decoding through this codec always yields the BARE edition, whatever edition the block was
     * built with.
     */
    public static final MapCodec<GeneSeparatorBlock> CODEC = simpleCodec(p -> new GeneSeparatorBlock(Edition.BARE, p));
    /**
     * PART takes its values from GeneStoragePart, so each position of the machine is a separate
     * block state of this one block.
     */
    public static final EnumProperty<GeneStoragePart> PART = EnumProperty.create("part", GeneStoragePart.class);
    /**
     * Lower half of a cube, 8 pixels tall; getShape uses it for every top part.
     */
    private static final VoxelShape TOP_SHAPE = Block.box(0, 0, 0, 16, 8, 16);

    private final Edition edition;

    public GeneSeparatorBlock(Edition edition, BlockBehaviour.Properties properties) {
        super(properties);
        this.edition = edition;
        // The default state is a north-facing core; getStateForPlacement replaces the facing with
        // the real one.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, GeneStoragePart.CORE));
    }

    public Edition edition() {
        return edition;
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /**
     * Delegates to the part's own toCore with the stored facing, so the result follows
     * GeneStoragePart's offsets for that part.
     */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        return state.getValue(PART).toCore(pos, state.getValue(FACING));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The machine faces back toward the player: a player looking north places it facing SOUTH.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos core = context.getClickedPos();
        Level level = context.getLevel();
        // Each non-core position must be replaceable, inside the world border, below the build
        // limit, and free of entities that would collide with a full default-state block. Any
        // failure cancels the whole placement by returning null.
        for (GeneStoragePart part : GeneStoragePart.values()) {
            if (part == GeneStoragePart.CORE) continue;
            BlockPos pos = part.fromCore(core, facing);
            if (!level.getBlockState(pos).canBeReplaced(context)) return null;
            if (!level.getWorldBorder().isWithinBounds(pos) || pos.getY() >= level.getMaxBuildHeight()) return null;
            if (!level.isUnobstructed(defaultBlockState(), pos, CollisionContext.empty())) return null;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(PART, GeneStoragePart.CORE);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are written on the server only; clients receive them through the UPDATE_ALL block
        // updates.
        if (level.isClientSide) return;
        Direction facing = state.getValue(FACING);
        for (GeneStoragePart part : GeneStoragePart.values()) {
            if (part == GeneStoragePart.CORE) continue;
            // Every part copies the core's facing, so corePos from any part leads back to this
            // position.
            level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
        }
        // Relinking runs only after all parts are in place, and always at the core position.
        if (level instanceof ServerLevel serverLevel) {
            PowerSystem.get(serverLevel).relink(serverLevel, pos);
        }
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState, @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // A non-core part turns into air when the block at its computed core is not this block, is
        // not a CORE, or faces another way.
        if (state.getValue(PART) != GeneStoragePart.CORE) {
            BlockState core = level.getBlockState(corePos(pos, state));
            if (!core.is(this) || core.getValue(PART) != GeneStoragePart.CORE || core.getValue(FACING) != state.getValue(FACING)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        if (!level.isClientSide) {
            // Contents are handled through the core's block entity whichever part was broken. The
            // last argument tells KeptContents whether the entity's collected components currently
            // include container data.
            BlockPos corePos = state.getValue(PART) == GeneStoragePart.CORE ? pos : corePos(pos, state);
            BlockEntity entity = level.getBlockEntity(corePos);
            if (entity != null && level.getBlockState(corePos).is(this)) {
                KeptContents.dropCreative(level, corePos, player, this, entity, entity.collectComponents().has(DataComponents.CONTAINER));
            }
        }
        // Breaking any part also destroys the core, with drops only for non-creative players. The
        // core's removal then lets updateShape clear the remaining parts.
        if (!level.isClientSide && state.getValue(PART) != GeneStoragePart.CORE) {
            BlockPos core = corePos(pos, state);
            if (level.getBlockState(core).is(this)) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, Item.@NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Adds the machine contents recorded on the item stack to its tooltip.
        MachineContentsTooltip.append(stack, tooltip);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())
                && state.getValue(PART) == GeneStoragePart.CORE
                && level.getBlockEntity(pos) instanceof GeneSeparatorBlockEntity entity) {
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // A click on any part reaches the core's block entity on the server. The client side still
        // returns success so the hand swings.
        if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneSeparatorBlockEntity separator) {
            separator.use(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public @NotNull WorldlyContainer getContainer(@NotNull BlockState state, @NotNull LevelAccessor level, @NotNull BlockPos pos) {
        GeneStoragePart part = state.getValue(PART);
        // Only SIDE and BACK_SIDE act as item ports, and they pass the direction clockwise of
        // facing. Every other part passes null to port, and a missing or wrong core entity yields
        // NO_PORT.
        boolean portBlock = part == GeneStoragePart.SIDE || part == GeneStoragePart.BACK_SIDE;
        if (level.getBlockEntity(corePos(pos, state)) instanceof GeneSeparatorBlockEntity separator) {
            return separator.port(portBlock ? state.getValue(FACING).getClockWise() : null);
        }
        return GeneSeparatorBlockEntity.NO_PORT;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        GeneStoragePart part = state.getValue(PART);
        // All four top parts get the half-height shape, and every other part is a full cube.
        return part == GeneStoragePart.TOP
                || part == GeneStoragePart.TOP_SIDE
                || part == GeneStoragePart.TOP_BACK
                || part == GeneStoragePart.TOP_BACK_SIDE ? TOP_SHAPE : Shapes.block();
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // Only the core is drawn, through its block entity renderer; all other parts are
        // invisible.
        return state.getValue(PART) == GeneStoragePart.CORE ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Only the core gets a block entity, which is why interaction, ports and ticking all go
        // through corePos first.
        return state.getValue(PART) == GeneStoragePart.CORE ? new GeneSeparatorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Client and server ticks go to different methods on the same entity, and any other block
        // entity type gets no ticker.
        if (type != HumanGeneSeparator.BLOCK_ENTITY.get()) return null;
        if (level.isClientSide) {
            return (tickLevel, pos, tickState, entity) -> ((GeneSeparatorBlockEntity) entity).clientTick();
        }
        return (tickLevel, pos, tickState, entity) -> ((GeneSeparatorBlockEntity) entity).serverTick(tickLevel, pos, tickState);
    }

    @Override
    public @Nullable BlockPos coreThrough(@NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Direction face) {
        if (!state.is(this)) return null;
        GeneStoragePart part = state.getValue(PART);
        if (part == GeneStoragePart.CORE) return null;
        // Only the bottom faces of the lower parts pass power through to the core
        boolean takes = face == Direction.DOWN && !part.isTop();
        if (!takes) return null;
        // Power is routed only while the target is still this block's core with the same facing as
        // the part.
        BlockPos core = corePos(pos, state);
        BlockState coreState = level.getBlockState(core);
        return coreState.is(this) && coreState.getValue(PART) == GeneStoragePart.CORE
                && coreState.getValue(FACING) == state.getValue(FACING) ? core : null;
    }

    @Override
    public void cableFaces(@NotNull BlockPos core, @NotNull BlockState coreState, @NotNull BiConsumer<BlockPos, Direction> sink) {
        // Reports the DOWN face of every lower non-core part, the same faces coreThrough accepts.
        // The core's own bottom face is neither reported here nor accepted there.
        if (!coreState.is(this) || coreState.getValue(PART) != GeneStoragePart.CORE) return;
        Direction facing = coreState.getValue(FACING);
        for (GeneStoragePart part : GeneStoragePart.values()) {
            if (part == GeneStoragePart.CORE) continue;
            BlockPos partPos = part.fromCore(core, facing);
            if (!part.isTop()) sink.accept(partPos, Direction.DOWN);
        }
    }
}
