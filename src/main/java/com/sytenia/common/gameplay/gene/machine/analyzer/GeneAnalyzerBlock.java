package com.sytenia.common.gameplay.gene.machine.analyzer;

import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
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

/**
 * A multi-block machine. The CORE state holds the block entity, and each other GeneAnalyzerPart
 * sits at a position derived from the core position and the facing.
 */
public class GeneAnalyzerBlock extends HorizontalDirectionalBlock implements EntityBlock, PowerParts.PartBlock {

    /** The editions of the analyzer, each with its own id. */
    public enum Edition {
        BARE("gene_analyzer"),
        WY("wy_gene_analyzer"),
        USCM("uscm_gene_analyzer");

        /** The id of this edition. */
        public final String id;

        Edition(String id) {
            this.id = id;
        }
    }

    /**
     * The codec always rebuilds the block with the BARE edition.
     */
    public static final MapCodec<GeneAnalyzerBlock> CODEC = simpleCodec(properties -> new GeneAnalyzerBlock(Edition.BARE, properties));
    public static final EnumProperty<GeneAnalyzerPart> PART = EnumProperty.create("part", GeneAnalyzerPart.class);

    // Top parts are 14 pixels tall; the other parts have no shape.
    private static final VoxelShape TOP_SHAPE = Block.box(0, 0, 0, 16, 14, 16);

    private final Edition edition;

    public GeneAnalyzerBlock(Edition edition, BlockBehaviour.Properties properties) {
        super(properties);
        this.edition = edition;
        // The default state is the core. Parts are only ever derived from a core state by changing
        // PART.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, GeneAnalyzerPart.CORE));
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

    /** The part state carries its position inside the layout; the core sits where the
        player clicked, so the core position is recoverable from any part. */
    public static BlockPos corePos(BlockPos at, BlockState state) {
        return state.getValue(PART).toCore(at, state.getValue(FACING));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos core = context.getClickedPos();
        Level level = context.getLevel();

        // The whole footprint has to be placeable before any of it is placed.
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            // The core's own position is left to normal placement; only the other part positions
            // are checked here.
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            BlockPos pos = part.fromCore(core, facing);
            if (!level.getBlockState(pos).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || pos.getY() >= level.getMaxBuildHeight()) {
                // Returning null cancels the whole placement, so no partial machine is left
                // standing.
                return null;
            }
            // The collision check uses the default state at each part position with no entity
            // context.
            if (!level.isUnobstructed(defaultBlockState(), pos, CollisionContext.empty())) {
                return null;
            }
        }

        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, GeneAnalyzerPart.CORE);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are set only where isClientSide is false, the side that gets serverTick from the
        // ticker below.
        if (level.isClientSide) {
            return;
        }

        Direction facing = state.getValue(FACING);
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            // Each part copies the core state and changes only PART, so it carries the core's
            // facing, which corePos needs.
            level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
        }

        // Relink the power network now that the parts are in place.
        if (level instanceof ServerLevel serverLevel) {
            // This runs after every part exists, so cableFaces and coreThrough see the full
            // footprint.
            PowerSystem.get(serverLevel).relink(serverLevel, pos);
        }
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
                                              @NotNull BlockState neighbor, @NotNull LevelAccessor level,
                                              @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // A part whose core is gone has nothing left to render or collide with.
        if (state.getValue(PART) != GeneAnalyzerPart.CORE) {
            // A part stays only if the block at its computed core is this block, is CORE and has
            // the same facing. Otherwise it is replaced by AIR's default state.
            BlockState core = level.getBlockState(corePos(pos, state));
            if (!core.is(this) || core.getValue(PART) != GeneAnalyzerPart.CORE
                    || core.getValue(FACING) != state.getValue(FACING)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                                           @NotNull Player player) {
        if (!level.isClientSide) {
            // The kept contents come from the core's block entity whichever part is broken, and
            // only while the core is still this block.
            BlockPos corePos = state.getValue(PART) == GeneAnalyzerPart.CORE ? pos : corePos(pos, state);
            BlockEntity entity = level.getBlockEntity(corePos);
            if (entity != null && level.getBlockState(corePos).is(this)) {
                KeptContents.dropCreative(level, corePos, player, this,
                        entity, entity.collectComponents().has(DataComponents.CONTAINER));
            }
        }

        if (!level.isClientSide && state.getValue(PART) != GeneAnalyzerPart.CORE) {
            BlockPos core = corePos(pos, state);
            // Breaking a part breaks the core, which takes the other parts with it.
            if (level.getBlockState(core).is(this)) {
                // Once the core is gone, the remaining parts fail the check in updateShape on
                // their next update and vanish.
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, Item.@NotNull TooltipContext context,
                            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        MachineContentsTooltip.append(stack, tooltip);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                               @NotNull BlockState newState, boolean moved) {
        if (!state.is(newState.getBlock()) && state.getValue(PART) == GeneAnalyzerPart.CORE
                && level.getBlockEntity(pos) instanceof GeneAnalyzerBlockEntity analyzer) {
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                               @NotNull BlockPos pos, @NotNull Player player,
                                               @NotNull BlockHitResult hit) {
        // Any part forwards use to the core's block entity; both sides get a result from
        // sidedSuccess.
        if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneAnalyzerBlockEntity analyzer) {
            analyzer.use(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                             @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return state.getValue(PART).isTop() ? TOP_SHAPE : Shapes.block();
    }

    /** Only the core renders, through its block entity; the other parts are invisible. */
    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return state.getValue(PART) == GeneAnalyzerPart.CORE ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Only the core has a block entity, which is why every lookup goes through corePos.
        return state.getValue(PART) == GeneAnalyzerPart.CORE ? new GeneAnalyzerBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
                                                                      @NotNull BlockEntityType<T> type) {
        // The casts in the tickers below depend on this type check.
        if (type != HumanGeneAnalyzer.BLOCK_ENTITY.get()) {
            return null;
        }

        if (level.isClientSide) {
            return (lvl, p, s, be) -> ((GeneAnalyzerBlockEntity) be).clientTick();
        }
        return (lvl, p, s, be) -> ((GeneAnalyzerBlockEntity) be).serverTick(lvl, p, s);
    }

    // ----- PartBlock -----

    @Override
    public @Nullable BlockPos coreThrough(@NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull BlockState state,
                                            @NotNull Direction face) {
        // Returns a core only for a bottom part queried on its DOWN face whose core is
        // intact and has the same facing. The core itself and top parts return null.
        if (!state.is(this)) {
            return null;
        }
        GeneAnalyzerPart part = state.getValue(PART);
        if (part == GeneAnalyzerPart.CORE) {
            return null;
        }

        // Bottom parts take cables on their lower face.
        boolean takes = face == Direction.DOWN && !part.isTop();
        if (!takes) {
            return null;
        }

        BlockPos core = corePos(pos, state);
        BlockState coreState = level.getBlockState(core);
        return coreState.is(this)
                && coreState.getValue(PART) == GeneAnalyzerPart.CORE
                && coreState.getValue(FACING) == state.getValue(FACING)
                ? core : null;
    }

    @Override
    public void cableFaces(@NotNull BlockPos core, @NotNull BlockState coreState,
                           @NotNull BiConsumer<BlockPos, Direction> sink) {
        // This must report the same part and face pairs that coreThrough accepts; if one changes
        // alone, the power links stop matching.
        if (!coreState.is(this) || coreState.getValue(PART) != GeneAnalyzerPart.CORE) {
            return;
        }
        Direction facing = coreState.getValue(FACING);
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            BlockPos pos = part.fromCore(core, facing);
            if (!part.isTop()) {
                sink.accept(pos, Direction.DOWN);
            }
        }
    }
}
