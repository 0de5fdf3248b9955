package com.sytenia.common.gameplay.block.cryo;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverable;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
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
 * cryo_conduit: a thin pipe block. Its six directional links connect to neighbouring conduits and to
 * {@link CryoConduitEndpoint}s that accept a conduit on the facing side; the block shape is the centre
 * core plus an arm per connected link and a flange per endpoint link. A conduit can be covered by a facade, as a
 * pipe can.
 */
public class CryoConduitBlock extends Block implements EntityBlock, FacadeCoverable {

    public static final MapCodec<CryoConduitBlock> CODEC = CryoConduitBlock.simpleCodec(CryoConduitBlock::new);

    /**
     * One link's state along a given direction. {@link #NONE} adds nothing; {@link #CONDUIT} adds an arm
     * reaching the adjacent block's edge; {@link #ENDPOINT} adds that arm plus a flange at the edge.
     */
    public enum Link implements StringRepresentable {
        NONE("none"),
        CONDUIT("conduit"),
        ENDPOINT("endpoint");

        private final String name;

        Link(final String name) {
            this.name = name;
        }

        @Override
        public @NotNull String getSerializedName() {
            return this.name;
        }

        /**
         * Whether this link extends a conduit beyond the core toward a neighbour, and therefore contributes
         * an arm to the block shape.
         */
        public boolean connected() {
            return this != NONE;
        }
    }

    /**
     * One enum property per direction, named by the direction's serialized name, such as "north".
     */
    public static final Map<Direction, EnumProperty<Link>> LINKS = new EnumMap<>(Direction.class);

    static {
        for (final Direction direction : Direction.values()) {
            LINKS.put(direction, EnumProperty.create(direction.getSerializedName(), Link.class));
        }
    }

    /** Centre core, present in every shape. */
    private static final VoxelShape CORE = Block.box(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);

    /**
     * Coordinates are in pixels, 0 to 16. Each arm spans from a core face (6 or 10) to the block
     * edge; the north arm, for example, covers z 0 to 6.
     */
    private static final Map<Direction, VoxelShape> ARMS = new EnumMap<>(Direction.class);
    /**
     * Flanges are 6x6 pixels (5 to 11), one pixel wider on each side than the 4-pixel arm, and 2
     * pixels deep at the block edge.
     */
    private static final Map<Direction, VoxelShape> FLANGES = new EnumMap<>(Direction.class);

    static {
        ARMS.put(Direction.NORTH, Block.box(6.0, 6.0, 0.0, 10.0, 10.0, 6.0));
        ARMS.put(Direction.SOUTH, Block.box(6.0, 6.0, 10.0, 10.0, 10.0, 16.0));
        ARMS.put(Direction.WEST, Block.box(0.0, 6.0, 6.0, 6.0, 10.0, 10.0));
        ARMS.put(Direction.EAST, Block.box(10.0, 6.0, 6.0, 16.0, 10.0, 10.0));
        ARMS.put(Direction.DOWN, Block.box(6.0, 0.0, 6.0, 10.0, 6.0, 10.0));
        ARMS.put(Direction.UP, Block.box(6.0, 10.0, 6.0, 10.0, 16.0, 10.0));

        FLANGES.put(Direction.NORTH, Block.box(5.0, 5.0, 0.0, 11.0, 11.0, 2.0));
        FLANGES.put(Direction.SOUTH, Block.box(5.0, 5.0, 14.0, 11.0, 11.0, 16.0));
        FLANGES.put(Direction.WEST, Block.box(0.0, 5.0, 5.0, 2.0, 11.0, 11.0));
        FLANGES.put(Direction.EAST, Block.box(14.0, 5.0, 5.0, 16.0, 11.0, 11.0));
        FLANGES.put(Direction.DOWN, Block.box(5.0, 0.0, 5.0, 11.0, 2.0, 11.0));
        FLANGES.put(Direction.UP, Block.box(5.0, 14.0, 5.0, 11.0, 16.0, 11.0));
    }

    /** Resolved shape per block state, filled lazily. */
    private final Map<BlockState, VoxelShape> shapeCache = new ConcurrentHashMap<>();

    public CryoConduitBlock(final BlockBehaviour.Properties properties) {
        super(properties);

        // Every link starts as NONE, so a conduit with no neighbours is just the core.
        BlockState defaults = this.stateDefinition.any();
        for (final EnumProperty<Link> property : LINKS.values()) {
            defaults = defaults.setValue(property, Link.NONE);
        }
        registerDefaultState(defaults.setValue(FacadeCover.COVER, FacadeCover.State.NONE));
    }

    @Override
    protected @NotNull MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        LINKS.values().forEach(builder::add);
        builder.add(FacadeCover.COVER);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(final @NotNull BlockPos pos, final @NotNull BlockState state) {
        // Only a covered conduit gets a block entity, to hold its cover.
        return FacadeCover.state(state) != FacadeCover.State.NONE ? new CryoConduitBlockEntity(pos, state) : null;
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(final @NotNull ItemStack stack, final @NotNull BlockState state, final @NotNull Level level,
                                                       final @NotNull BlockPos pos, final @NotNull Player player, final @NotNull InteractionHand hand,
                                                       final @NotNull BlockHitResult hitResult) {
        final ItemInteractionResult covered = FacadeCover.tryUseItem(stack, state, level, pos, player, hand, hitResult);
        return covered != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? covered : super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
                                                        final @NotNull Player player, final @NotNull BlockHitResult hitResult) {
        // Sneaking with an empty hand takes the cover off.
        final InteractionResult undisguised = FacadeCover.tryUndisguise(state, level, pos, player);
        return undisguised != InteractionResult.PASS ? undisguised : super.useWithoutItem(state, level, pos, player, hitResult);
    }

    @Override
    protected void onRemove(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
                            final @NotNull BlockState newState, final boolean movedByPiston) {
        // The cover drops before the superclass removes the block entity.
        FacadeCover.dropContents(level, pos, state, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected int getLightBlock(final @NotNull BlockState state, final @NotNull BlockGetter level, final @NotNull BlockPos pos) {
        return FacadeCover.blocksLight(state) ? level.getMaxLightLevel() : 0;
    }

    @Override
    protected boolean propagatesSkylightDown(final @NotNull BlockState state, final @NotNull BlockGetter level, final @NotNull BlockPos pos) {
        // A disguise stops skylight and blocks light; a bare or framed conduit lets both through.
        return !FacadeCover.blocksLight(state);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        final Level level = context.getLevel();
        final BlockPos pos = context.getClickedPos();

        // On placement all six neighbours are checked at once. Later changes arrive one side at a
        // time through the neighbour update.
        BlockState state = defaultBlockState();
        for (final Direction direction : Direction.values()) {
            final BlockPos neighbourPos = pos.relative(direction);
            state = state.setValue(LINKS.get(direction), linkTo(level, neighbourPos, direction));
        }
        return state;
    }

    @Override
    protected @NotNull BlockState updateShape(final @NotNull BlockState state, final @NotNull Direction direction,
                                              final @NotNull BlockState neighbourState, final @NotNull LevelAccessor level,
                                              final @NotNull BlockPos pos, final @NotNull BlockPos neighbourPos) {
        // Only the link on the side that changed is recomputed; the other five keep their values.
        return state.setValue(LINKS.get(direction), linkTo(neighbourState, direction));
    }

    private static Link linkTo(final BlockGetter level, final BlockPos neighbourPos, final Direction direction) {
        return linkTo(level.getBlockState(neighbourPos), direction);
    }

    /**
     * The {@link Link} a conduit face presents toward {@code neighbour}: to a fellow conduit it is
     * {@link Link#CONDUIT}; to a {@link CryoConduitEndpoint} that accepts a conduit on the face pointing back
     * at this conduit it is {@link Link#ENDPOINT}; otherwise nothing connects.
     */
    public static Link linkTo(final BlockState neighbour, final Direction direction) {
        // Two conduits always link, with no face check.
        if (neighbour.getBlock() instanceof CryoConduitBlock) {
            return Link.CONDUIT;
        }
        // The endpoint is asked about its own face pointing back here. A conduit directly below an
        // endpoint looks UP, so the endpoint is asked about its DOWN face.
        if (neighbour.getBlock() instanceof CryoConduitEndpoint endpoint && endpoint.acceptsCryoConduit(neighbour, direction.getOpposite())) {
            return Link.ENDPOINT;
        }
        return Link.NONE;
    }

    @Override
    protected @NotNull VoxelShape getShape(final @NotNull BlockState state, final @NotNull BlockGetter level,
                                             final @NotNull BlockPos pos, final @NotNull CollisionContext context) {
        // Each of the six links and the cover has three values, so at most 2187 states can ever be
        // cached and the cache stays bounded. A cover adds its shape to the conduit's, as on a pipe.
        final VoxelShape shape = this.shapeCache.computeIfAbsent(state, CryoConduitBlock::buildShape);
        return FacadeCover.state(state) == FacadeCover.State.NONE ? shape : Shapes.or(shape, FacadeCover.coverShape(state, level, pos));
    }

    private static VoxelShape buildShape(final BlockState state) {
        VoxelShape shape = CORE;
        for (final Direction direction : Direction.values()) {
            final Link link = state.getValue(LINKS.get(direction));
            if (link.connected()) {
                shape = Shapes.or(shape, ARMS.get(direction));
            }
            // ENDPOINT also counts as connected, so an endpoint side gets the arm plus the flange.
            if (link == Link.ENDPOINT) {
                shape = Shapes.or(shape, FLANGES.get(direction));
            }
        }
        // The union of boxes is simplified once, before caching, so later shape queries reuse the
        // merged result.
        return shape.optimize();
    }
}
