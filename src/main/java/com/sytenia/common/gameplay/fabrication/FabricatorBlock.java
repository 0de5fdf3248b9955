/*
 * Implements a multi-block fabricator. The clicked position becomes the CORE, which alone renders,
 * ticks and owns the FabricatorBlockEntity. setPlacedBy then fills each other FabricatorPart
 * position with an invisible extension sharing the core's facing. Every part converts to and from
 * the core position through FabricatorPart.fromCore/toCore, so clicks, breaking and menus all
 * resolve to the one block entity. Breaking an extension destroys the core as well, and in
 * creative mode a non-empty core is first dropped as an item carrying its contents.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fabricator base block. Several placed blocks form one machine: the core (rendered, holds the
 * block entity) plus invisible extension blocks, each identified by its PART state.
 *
 * Placement is rejected when the footprint is not free, and an extension whose core is gone
 * or no longer matches turns into air through updateShape().
 */
public class FabricatorBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<FabricatorBlock> CODEC = simpleCodec(FabricatorBlock::new);
    /**
     * Records which piece of the machine a block is; the only part with special handling here is
     * CORE.
     */
    public static final EnumProperty<FabricatorPart> PART = EnumProperty.create("part", FabricatorPart.class);

    public FabricatorBlock(Properties props) {
        super(props);
        // The default state is a north-facing core; placement overrides the facing.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, FabricatorPart.CORE));
    }

    @NotNull
    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /** Block position of the core a state belongs to, derived from its part and facing. */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        // With FACING, this lets an extension find its core: the part gives the offset, and the
        // facing rotates it.
        return state.getValue(PART).toCore(pos, state.getValue(FACING));
    }

    /** Core position for a fabricator block; any other block returns its own position. */
    public static BlockPos corePosOrSelf(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Non-fabricator blocks return their own position, so callers can pass any position
        // without checking it first.
        return state.getBlock() instanceof FabricatorBlock
                ? corePos(pos, state)
                : pos;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The player's horizontal look direction points away from them, so its opposite makes the
        // machine face the player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos core = context.getClickedPos();
        Level level = context.getLevel();
        for (FabricatorPart part : FabricatorPart.values()) {
            if (part == FabricatorPart.CORE) continue;
            BlockPos footprint = part.fromCore(core, facing);
            // Each extension position must be replaceable, inside the world border, below the
            // build limit and free of entities that collide with a default fabricator state.
            if (!level.getBlockState(footprint).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(footprint)
                    || footprint.getY() >= level.getMaxBuildHeight()
                    || !level.isUnobstructed(defaultBlockState(), footprint, CollisionContext.empty())) {
                // Returning null cancels placement, so the item is not used up when the footprint
                // is blocked.
                return null;
            }
        }
        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, FabricatorPart.CORE);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Extensions are placed only on the server; UPDATE_ALL then sends each new block to
        // clients.
        if (level.isClientSide) return;
        // Place every extension around the core.
        Direction facing = state.getValue(FACING);
        for (FabricatorPart part : FabricatorPart.values()) {
            if (part == FabricatorPart.CORE) continue;
            // Each extension copies the core's state with only PART changed, so its FACING matches
            // and corePos leads back to this core.
            level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
        }
    }

    @Override
    @NotNull
    protected BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
                                     @NotNull BlockState neighborState, @NotNull LevelAccessor level,
                                     @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        if (state.getValue(PART) != FabricatorPart.CORE) {
            BlockState core = level.getBlockState(corePos(pos, state));
            // An extension survives only if its core position holds this same block, as a CORE,
            // with the same facing. A core of another machine facing elsewhere therefore turns it
            // into air.
            if (!core.is(this)
                    || core.getValue(PART) != FabricatorPart.CORE
                    || core.getValue(FACING) != state.getValue(FACING)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    @NotNull
    public BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos,
                                        @NotNull BlockState state, @NotNull Player player) {
        if (!level.isClientSide) {
            BlockPos core = corePos(pos, state);
            // Contents are dropped before destroyBlock, because removing the core also removes the
            // block entity they come from.
            if (state.getValue(PART) != FabricatorPart.CORE && level.getBlockState(core).is(this)) {
                dropCreativeContents(level, core, player);
                // Breaking an extension breaks the core with it; drops only outside creative.
                level.destroyBlock(core, !player.isCreative(), player);
            } else if (state.getValue(PART) == FabricatorPart.CORE) {
                // For the core itself, only the creative drop is needed here; normal breaking
                // carries on in super.
                dropCreativeContents(level, core, player);
            }
        }
        // The super call runs for every part, and on both sides.
        return super.playerWillDestroy(level, pos, state, player);
    }

    // Creative breaking drops nothing, so a non-empty core is dropped here as an item
    // carrying its contents.
    private void dropCreativeContents(Level level, BlockPos core, Player player) {
        // Survival breaking already drops through the core's destruction, so only creative breaks
        // of a non-empty core create an item here.
        if (player.isCreative()
                && level.getBlockEntity(core) instanceof FabricatorBlockEntity fabricator
                && !fabricator.isEmpty()) {
            ItemStack drop = new ItemStack(this);
            // The block entity's components are copied onto the item, so the dropped item carries
            // the stored contents.
            drop.applyComponents(fabricator.collectComponents());
            ItemEntity entity = new ItemEntity(level,
                    core.getX() + 0.5, core.getY() + 0.5, core.getZ() + 0.5, drop);
            // The default pickup delay keeps the breaking player from grabbing the item at once.
            entity.setDefaultPickUpDelay();
            level.addFreshEntity(entity);
        }
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                               @NotNull BlockPos pos, @NotNull Player player,
                                               @NotNull BlockHitResult hit) {
        // The menu opens only on the server and always for the core, so clicking an extension
        // shows the same machine.
        if (!level.isClientSide
                && level.getBlockEntity(corePos(pos, state)) instanceof FabricatorBlockEntity fabricator) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new FabricatorMenu(id, inv, fabricator),
                    // Each machine shows its own brand as the menu title.
                    Component.translatable(brandKey())));
        }
        // Reports success on both sides: the client swings the hand, and the server consumes the
        // interaction.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @NotNull
    @Override
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // Only the core renders; extensions are invisible.
        return state.getValue(PART) == FabricatorPart.CORE
                ? RenderShape.ENTITYBLOCK_ANIMATED
                : RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Only the core gets a block entity; extensions get none.
        return state.getValue(PART) == FabricatorPart.CORE ? new FabricatorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
                                                                  @NotNull BlockEntityType<T> type) {
        // Tickers run only for the core, and only when the requested type is the fabricator block
        // entity, so the casts below hold.
        if (type != HumanFabrication.FABRICATOR_BLOCK_ENTITY.get()
                || state.getValue(PART) != FabricatorPart.CORE) {
            return null;
        }
        // The client tick takes no arguments, while the server tick receives the level, position
        // and state.
        return level.isClientSide
                ? (lvl, pos, st, be) -> ((FabricatorBlockEntity) be).clientTick()
                : (lvl, pos, st, be) -> ((FabricatorBlockEntity) be).serverTick(lvl, pos, st);
    }

    @NotNull
    @Override
    public ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
        // Pick-block always yields a plain item of this block, whichever part is targeted and
        // whatever the machine stores.
        return new ItemStack(this);
    }

    /** Translation key for the per-machine GUI brand, keyed off the registered variant. */
    private String brandKey() {
        // Compares this instance with the registered variants; a block that matches neither gets
        // the bare brand key.
        if (this == HumanFabrication.WY_FABRICATOR.get()) {
            return "gui.avp_human.fabricator.brand.wy";
        }
        if (this == HumanFabrication.USCM_FABRICATOR.get()) {
            return "gui.avp_human.fabricator.brand.uscm";
        }
        return "gui.avp_human.fabricator.brand.bare";
    }
}
