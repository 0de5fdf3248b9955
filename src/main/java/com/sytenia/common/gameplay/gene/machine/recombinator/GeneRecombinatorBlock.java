/*
 * Places, breaks and routes interaction for a multiblock machine made of one core block plus part
 * blocks of the same type, told apart by PART and sharing FACING. getStateForPlacement checks
 * every part position first, then setPlacedBy writes the parts and relinks power. updateShape
 * turns orphaned parts into air, and breaking a part breaks the core. Clicks on any block are sent
 * to the core's block entity through corePos. coreThrough and cableFaces give the power system the
 * bottom faces of the lower parts as the only power inputs.
 */
package com.sytenia.common.gameplay.gene.machine.recombinator;

import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gene Recombinator 다블록(코어+파트). */
public class GeneRecombinatorBlock extends HorizontalDirectionalBlock implements EntityBlock, PowerParts.PartBlock {
    /** 에디션별 등록 id. */
    public enum Edition {
        /**
         * Each edition carries the id string it is registered under.
         */
        BARE("gene_recombinator"),
        WY("wy_gene_recombinator"),
        USCM("uscm_gene_recombinator");

        public final String id;

        Edition(String id) {
            this.id = id;
        }
    }

    /**
     * The codec always rebuilds the block as the BARE edition, because only the properties are
     * encoded.
     */
    public static final MapCodec<GeneRecombinatorBlock> CODEC =
            simpleCodec((properties) -> new GeneRecombinatorBlock(Edition.BARE, properties));

    /**
     * PART tells the core apart from the other pieces, and together with FACING it is what corePos
     * needs to find the core.
     */
    public static final EnumProperty<GeneRecombinatorPart> PART = EnumProperty.create("part",
            GeneRecombinatorPart.class);

    /**
     * Top parts use this 14-pixel-high box, and every other part uses a full cube.
     */
    private static final VoxelShape TOP_SHAPE = Block.box(0, 0, 0, 16, 14, 16);

    private final Edition edition;

    public GeneRecombinatorBlock(Edition edition, BlockBehaviour.Properties properties) {
        super(properties);
        this.edition = edition;
        // Placement always replaces both of these values, so this state is only the base that the
        // rest is derived from.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, GeneRecombinatorPart.CORE));
    }

    public Edition edition() {
        return this.edition;
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /** 파트 위치에서 코어 위치. 코어면 자기 자신. */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        return state.getValue(PART).toCore(pos, state.getValue(FACING));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The front is set opposite the player's horizontal look direction, so the machine faces
        // the player who placed it.
        var facing = context.getHorizontalDirection().getOpposite();
        var core = context.getClickedPos();
        var level = context.getLevel();
        // Each non-core position must be replaceable, inside the world border, below the build
        // limit and free of entity collision. Any failure returns null, which cancels placement,
        // so a machine is never placed with only some of its parts.
        for (var part : GeneRecombinatorPart.values()) {
            if (part == GeneRecombinatorPart.CORE) {
                continue;
            }
            var pos = part.fromCore(core, facing);
            if (!level.getBlockState(pos).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || pos.getY() >= level.getMaxBuildHeight()) {
                return null;
            }
            // Collision is tested with this block's default shape, so an entity standing in a
            // part's spot blocks placement.
            if (!level.isUnobstructed(this.defaultBlockState(), pos, CollisionContext.empty())) {
                return null;
            }
        }
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, GeneRecombinatorPart.CORE);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are written only on the server, and the clients receive them through the normal
        // block sync.
        if (level.isClientSide) {
            return;
        }
        var facing = state.getValue(FACING);
        for (var part : GeneRecombinatorPart.values()) {
            if (part == GeneRecombinatorPart.CORE) {
                continue;
            }
            // Each part copies the core state, including FACING, and only changes PART, so
            // updateShape and coreThrough can locate the core from it.
            level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
        }
        if (level instanceof ServerLevel serverLevel) {
            // Relinking runs after every part exists, so the cable faces that cableFaces reports
            // are already in the world.
            PowerSystem.get(serverLevel).relink(serverLevel, pos);
        }
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
                                              @NotNull BlockState neighborState, @NotNull LevelAccessor level,
                                              @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // Only non-core blocks check their core. A part becomes air if its core position holds
        // another block, a non-core piece, or a core with a different facing. Because a part next
        // to a removed block re-runs this check, removing the core clears the parts next to it,
        // which in turn trigger the same check in their neighbours.
        if (state.getValue(PART) != GeneRecombinatorPart.CORE) {
            var core = level.getBlockState(corePos(pos, state));
            if (!core.is(this) || core.getValue(PART) != GeneRecombinatorPart.CORE
                    || core.getValue(FACING) != state.getValue(FACING)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    /** 파괴는 코어 단위로 처리한다. 파트를 부수면 코어를 깨 전체를 파괴한다. */
    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos,
                                                 @NotNull BlockState state, @NotNull Player player) {
        if (!level.isClientSide) {
            // Both branches resolve the core position, because the block entity and its contents
            // exist only at the core.
            var corePos = state.getValue(PART) == GeneRecombinatorPart.CORE ? pos : corePos(pos, state);
            var blockEntity = level.getBlockEntity(corePos);
            // The is(this) check keeps the drop from running when the core position holds some
            // other block. The last argument tells whether the block entity's collected components
            // include container contents.
            if (blockEntity != null && level.getBlockState(corePos).is(this)) {
                KeptContents.dropCreative(
                        level,
                        corePos,
                        player,
                        this,
                        blockEntity,
                        blockEntity.collectComponents().has(DataComponents.CONTAINER)
                );
            }
        }
        // Breaking a part destroys the core instead, with drops unless the player is in creative
        // mode. The remaining parts then collapse through updateShape.
        if (!level.isClientSide && state.getValue(PART) != GeneRecombinatorPart.CORE) {
            var core = corePos(pos, state);
            if (level.getBlockState(core).is(this)) {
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
        if (!state.is(newState.getBlock()) && state.getValue(PART) == GeneRecombinatorPart.CORE
                && level.getBlockEntity(pos) instanceof GeneRecombinatorBlockEntity be) {}
        super.onRemove(state, level, pos, newState, moved);
    }

    /** 유전자 튜브를 들고 우클릭하면 직접 적재(GUI 없이 수동 로딩). */
    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state,
                                                       @NotNull Level level, @NotNull BlockPos pos,
                                                       @NotNull Player player, @NotNull InteractionHand hand,
                                                       @NotNull BlockHitResult hit) {
        // Any stack that GeneTubeItem.read cannot decode falls through to useWithoutItem.
        if (GeneTubeItem.read(stack) == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server loads the tube into the core's machine. If loadByHand returns false, the
        // player gets an action-bar message and the stack is kept.
        if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneRecombinatorBlockEntity machine) {
            if (!machine.loadByHand(stack)) {
                // 넣을 수 없음 — 사용자 알림
                player.displayClientMessage(Component.translatable("gui.avp_human.gene_recombinator.no_room"), true);
            }
        }
        // Even a failed load counts as handled, so the item's own use does not run afterwards.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** 빈손 우클릭은 코어의 머신에 위임한다. */
    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                        @NotNull BlockPos pos, @NotNull Player player,
                                                        @NotNull BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneRecombinatorBlockEntity machine) {
            machine.use(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                                           @NotNull CollisionContext context) {
        // Top parts get the lower box, even though they render nothing themselves.
        return state.getValue(PART).isTop() ? TOP_SHAPE : Shapes.block();
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // Only the core is drawn, by its block entity renderer, and the parts stay invisible so
        // the model is not drawn once per block.
        return state.getValue(PART) == GeneRecombinatorPart.CORE
                ? RenderShape.ENTITYBLOCK_ANIMATED
                : RenderShape.INVISIBLE;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Parts get no block entity, which is why every lookup first maps through corePos to the
        // core.
        return state.getValue(PART) == GeneRecombinatorPart.CORE
                ? new GeneRecombinatorBlockEntity(pos, state)
                : null;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            @NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Tickers are returned only for this machine's block entity type, so the casts below
        // always hold.
        if (type != HumanGeneRecombinator.BLOCK_ENTITY.get()) {
            return null;
        }
        if (level.isClientSide) {
            // The client and server tick separately, and only the server tick receives the level,
            // position and state.
            return (tickLevel, pos, tickState, be) -> ((GeneRecombinatorBlockEntity) be).clientTick();
        }
        return (tickLevel, pos, tickState, be) -> ((GeneRecombinatorBlockEntity) be).serverTick(tickLevel, pos, tickState);
    }

    /** 바닥 파트의 아래 면으로 들어온 전원을 코어로 연결한다. */
    @Override
    public @Nullable BlockPos coreThrough(@NotNull BlockGetter level, @NotNull BlockPos pos,
                                          @NotNull BlockState state, @NotNull Direction face) {
        // null means this face does not connect to a core. That is the answer for foreign blocks,
        // for the core itself, for any face other than DOWN, and for top parts.
        if (!state.is(this)) {
            return null;
        }
        var part = state.getValue(PART);
        if (part == GeneRecombinatorPart.CORE) {
            return null;
        }
        // 전원 삽입은 바닥 파트의 아래(DOWN) 면만 허용.
        boolean takes = face == Direction.DOWN && !part.isTop();
        if (!takes) {
            return null;
        }
        var core = corePos(pos, state);
        var coreState = level.getBlockState(core);
        // These are the same core checks as in updateShape, so power never reaches a core that the
        // part no longer belongs to.
        return coreState.is(this) && coreState.getValue(PART) == GeneRecombinatorPart.CORE
                && coreState.getValue(FACING) == state.getValue(FACING) ? core : null;
    }

    /** 코어를 제외한 바닥 파트의 아래 면을 케이블 접점으로 알린다. */
    @Override
    public void cableFaces(@NotNull BlockPos core, @NotNull BlockState coreState,
                           @NotNull BiConsumer<BlockPos, Direction> sink) {
        // Only a valid core reports faces, and a part position passed in here produces nothing.
        if (!coreState.is(this) || coreState.getValue(PART) != GeneRecombinatorPart.CORE) {
            return;
        }
        var facing = coreState.getValue(FACING);
        for (var part : GeneRecombinatorPart.values()) {
            if (part == GeneRecombinatorPart.CORE) {
                continue;
            }
            var partPos = part.fromCore(core, facing);
            // Only lower parts report their DOWN face, matching the faces that coreThrough
            // accepts, so every contact listed here maps back to this core.
            if (!part.isTop()) {
                sink.accept(partPos, Direction.DOWN);
            }
        }
    }
}
