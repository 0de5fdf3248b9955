package com.sytenia.common.gameplay.block.power;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverable;
import com.sytenia.common.gameplay.block.entity.power.CableBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipePassage;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.CablePortModes;
import com.sytenia.common.gameplay.power.external.ExternalEnergy;
import com.sytenia.common.gameplay.power.external.ExternalPortNodes;
import com.sytenia.common.gameplay.power.external.PortMode;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A thin power cable: a small centre with short arms out to every connected neighbour block. Cables connect to
 * other cables and to power-capable block entities.
 *
 * <p>The arms are {@code NORTH/SOUTH/EAST/WEST/UP/DOWN} booleans, and the shapes are chosen from a prebuilt
 * table indexed by the arm mask. A cable can be covered by a facade, as a pipe can.
 */
public class CableBlock extends Block implements EntityBlock, SimpleWaterloggedBlock, FacadeCoverable {

    /** {@code true} when water occupies this cable's own cell. */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * {@code true} when at least one connected arm meets something other than another cable; only then (or while
     * covered) does the cable carry a {@link CableBlockEntity}. Set through {@link #computeState}.
     */
    public static final BooleanProperty PORTED = BooleanProperty.create("ported");
    /** Horizontal speed factor for passing entities that touch the cable. */
    private static final double SQUEEZE = 0.7;
    /** Cached so {@link #computeState} does not allocate a fresh array per update. */
    private static final Direction[] VALUES = Direction.values();
    /** One boolean per arm, named after the direction the arm reaches toward. */
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    /**
     * Every direction in VALUES needs an entry here, since computeState and refreshVisual look
     * each one up and read the property it maps to. Map.of also rejects a repeated key when the
     * class loads.
     */
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH,
            Direction.SOUTH, SOUTH,
            Direction.EAST, EAST,
            Direction.WEST, WEST,
            Direction.UP, UP,
            Direction.DOWN, DOWN);

    /**
     * Coordinates run 0 to 16 across the cell. The core spans 6 to 10 on every axis, and each arm
     * fills the 6 units from a core face to the cell edge; the north arm, for example, runs z 0 to
     * 6.
     */
    private static final VoxelShape CORE = box(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);
    private static final VoxelShape SIDE_NORTH = box(6.0, 6.0, 0.0, 10.0, 10.0, 6.0);
    private static final VoxelShape SIDE_SOUTH = box(6.0, 6.0, 10.0, 10.0, 10.0, 16.0);
    private static final VoxelShape SIDE_EAST = box(10.0, 6.0, 6.0, 16.0, 10.0, 10.0);
    private static final VoxelShape SIDE_WEST = box(0.0, 6.0, 6.0, 6.0, 10.0, 10.0);
    private static final VoxelShape SIDE_UP = box(6.0, 10.0, 6.0, 10.0, 16.0, 10.0);
    private static final VoxelShape SIDE_DOWN = box(6.0, 0.0, 6.0, 10.0, 6.0, 10.0);

    /**
     * Static fields initialise in textual order, so this table must stay below CORE and the SIDE_
     * shapes or it would be built from null shapes.
     */
    private static final VoxelShape[] SHAPES_BY_MASK = makeShapes();

    private static VoxelShape[] makeShapes() {
        // There are 64 = 2^6 entries, one for every combination of the six arms. The bit for each
        // arm must match maskFromState; for example, mask 5 is the north and east arms.
        VoxelShape[] shapes = new VoxelShape[64];
        for (int mask = 0; mask < 64; mask++) {
            VoxelShape shape = CORE;
            if ((mask & 1) != 0)  shape = Shapes.or(shape, SIDE_NORTH);
            if ((mask & 2) != 0)  shape = Shapes.or(shape, SIDE_SOUTH);
            if ((mask & 4) != 0)  shape = Shapes.or(shape, SIDE_EAST);
            if ((mask & 8) != 0)  shape = Shapes.or(shape, SIDE_WEST);
            if ((mask & 16) != 0) shape = Shapes.or(shape, SIDE_UP);
            if ((mask & 32) != 0) shape = Shapes.or(shape, SIDE_DOWN);
            // All 64 shapes are built once at class load, so shape queries only index this array
            // and never merge shapes at runtime.
            shapes[mask] = shape.optimize();
        }
        return shapes;
    }

    /** Bits 0 to 5 are set for the north, south, east, west, up and down arms, in that order. */
    private static int maskFromState(BlockState state) {
        // For example, a cable with north and up arms gives 1 | 16 = 17.
        int mask = 0;
        if (state.getValue(NORTH)) mask |= 1;
        if (state.getValue(SOUTH)) mask |= 2;
        if (state.getValue(EAST)) mask |= 4;
        if (state.getValue(WEST)) mask |= 8;
        if (state.getValue(UP)) mask |= 16;
        if (state.getValue(DOWN)) mask |= 32;
        return mask;
    }

    public CableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has no arms, is not PORTED and is dry, so it gets no block entity
        // until computeState finds a non-cable arm.
        registerDefaultState(defaultBlockState()
                .setValue(NORTH, false).setValue(SOUTH, false)
                .setValue(EAST, false).setValue(WEST, false)
                .setValue(UP, false).setValue(DOWN, false)
                .setValue(PORTED, false)
                .setValue(WATERLOGGED, false)
                .setValue(FacadeCover.COVER, FacadeCover.State.NONE));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // no cable can be placed where a sentry turret stands
        if (SentryTurret.standsIn(level, pos)) {
            return null;
        }
        // Only this one fluid counts as water. Any other fluid at the position leaves WATERLOGGED
        // false.
        boolean water = level.getFluidState(pos).getType() == Fluids.WATER;
        return computeState(level, pos, defaultBlockState().setValue(WATERLOGGED, water));
    }

    /**
     * Recomputes which arms are present from the six neighbours, and whether any arm meets something other than
     * another cable. Used both to place a fresh cable and to keep an existing one current when a block next to it
     * changes.
     */
    private BlockState computeState(LevelAccessor level, BlockPos pos, BlockState state) {
        // ported starts false and only a lit arm sets it. A cable whose only neighbours are cables
        // ends up not PORTED and carries no block entity.
        boolean ported = false;
        for (Direction direction : VALUES) {
            BlockPos neighborPos = pos.relative(direction);
            if (!level.hasChunkAt(neighborPos)) {
                // neighbour not loaded: keep the existing arm unverified instead of erasing it
                if (state.getValue(PROPERTY_BY_DIRECTION.get(direction)) && state.getValue(PORTED)) {
                    ported = true;
                }
                continue;
            }
            // foreignArm runs only when canConnectTo fails. A lit arm can therefore come from a
            // grid neighbour or from an external port.
            boolean arm = canConnectTo(level, neighborPos, direction) || foreignArm(level, pos, direction);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(direction), arm);
            // This tests the neighbour block, not how the arm was found. A lit arm to any
            // non-cable block, whether grid node or external, makes the cable PORTED.
            if (arm && !(level.getBlockState(neighborPos).getBlock() instanceof CableBlock)) {
                ported = true;
            }
        }
        return state.setValue(PORTED, ported);
    }

    /**
     * Whether the face in {@code direction} meets a block that is not part of the power grid itself but can
     * exchange energy through an external port in the face's current port mode. Only answered on the server.
     */
    private static boolean foreignArm(LevelAccessor level, BlockPos pos, Direction direction) {
        // On the client no external arm is ever reported. A client-side placement shows only cable
        // and node arms until the server's state arrives.
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        BlockPos target = pos.relative(direction);
        // Grid-connectable blocks are left to canConnectTo, and an unloaded target never yields an
        // external arm.
        if (!serverLevel.isLoaded(target) || PowerGridExploreUtil.isConnectable(serverLevel, target)) {
            return false;
        }
        if (!ExternalEnergy.mayHoldEnergy(serverLevel, target)) {
            return false;
        }
        // The port is opened on the target's face that looks back at this cable. The arm is lit
        // only if this face's port mode produces a node.
        ExternalEnergy.Port port = ExternalEnergy.Holder.get().open(serverLevel, target, direction.getOpposite());
        PortMode mode = CablePortModes.get(serverLevel).get(pos, direction);
        return ExternalPortNodes.create(port, mode) != null;
    }

    /**
     * Recomputes the cable's state at {@code pos} and, if it has a block entity, the flange colour of every face
     * whose neighbour is loaded.
     */
    public static void refreshVisual(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CableBlock cable)) {
            return;
        }
        BlockState updated = cable.computeState(level, pos, state);
        // A write happens only when some arm or flag actually differs, so an unchanged cable
        // triggers no state update.
        if (updated != state) {
            level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
        }
        // A cable that is not PORTED has no block entity, so flange colours are never stored for
        // it.
        if (!(level.getBlockEntity(pos) instanceof CableBlockEntity flanges)) {
            return;
        }
        for (Direction direction : VALUES) {
            if (!level.isLoaded(pos.relative(direction))) {
                // neighbour not loaded: leave that flange as it is
                continue;
            }
            // An unlit arm always resets its flange to 0.
            flanges.setMode(direction, updated.getValue(PROPERTY_BY_DIRECTION.get(direction))
                    ? flangeColour(level, pos, direction)
                    : (byte) 0);
        }
    }

    /**
     * Which flange colour belongs on a lit arm: 0 for another cable or no node, 3 for a store, 1 for a producer and
     * 2 for a consumer.
     */
    private static byte flangeColour(ServerLevel level, BlockPos pos, Direction direction) {
        BlockPos target = pos.relative(direction);
        if (level.getBlockState(target).getBlock() instanceof CableBlock) {
            return 0;
        }
        // A neighbour that is itself a PowerNode is used directly. Otherwise an external port node
        // is built for this face's mode, and that may be null.
        PowerNode node = level.getBlockEntity(target) instanceof PowerNode ours
                ? ours
                : ExternalPortNodes.create(
                        ExternalEnergy.Holder.get().open(level, target, direction.getOpposite()),
                        CablePortModes.get(level).get(pos, direction));
        if (node == null) {
            return 0;
        }
        // There is no default branch, so a new PowerNode subtype stops this switch compiling until
        // it gets a colour. Cases are tried in order, so a node matching several patterns takes
        // the first colour.
        return switch (node) {
            case PowerNode.PowerStore store -> 3;
            case PowerNode.PowerProducer producer -> 1;
            case PowerNode.PowerConsumer consumer -> 2;
        };
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull BlockState state) {
        // Only PORTED or covered cables get a block entity. A bare cable running between other cables has none.
        return state.getValue(PORTED) || FacadeCover.state(state) != FacadeCover.State.NONE ? new CableBlockEntity(pos, state) : null;
    }

    @Override
    public @org.jetbrains.annotations.NotNull BlockState updateShape(BlockState state, @org.jetbrains.annotations.NotNull Direction direction, @org.jetbrains.annotations.NotNull BlockState neighborState,
            @org.jetbrains.annotations.NotNull LevelAccessor level, @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull BlockPos neighborPos) {
        // The water tick is scheduled before the client check so waterlogged cables keep their
        // water behaviour on both sides.
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // arms are only recomputed on the server; the client keeps the state it was sent
        if (level.isClientSide()) {
            return state;
        }
        return computeState(level, pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN, PORTED, WATERLOGGED, FacadeCover.COVER);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull FluidState getFluidState(@org.jetbrains.annotations.NotNull BlockState state) {
        return state.getValue(WATERLOGGED)
                ? Fluids.WATER.getSource(false)
                : super.getFluidState(state);
    }

    @Override
    public @org.jetbrains.annotations.NotNull VoxelShape getShape(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull BlockGetter level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull CollisionContext ctx) {
        // A cover adds its shape to the cable's, as on a pipe.
        return FacadeCover.state(state) == FacadeCover.State.NONE ? SHAPES_BY_MASK[maskFromState(state)]
                : Shapes.or(SHAPES_BY_MASK[maskFromState(state)], FacadeCover.coverShape(state, level, pos));
    }

    @Override
    public @org.jetbrains.annotations.NotNull VoxelShape getOcclusionShape(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull BlockGetter level, @org.jetbrains.annotations.NotNull BlockPos pos) {
        return getShape(state, level, pos, CollisionContext.empty());
    }

    @Override
    public boolean propagatesSkylightDown(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull BlockGetter level, @org.jetbrains.annotations.NotNull BlockPos pos) {
        // A disguise stops skylight and blocks light; a bare or framed cable lets both through.
        return !FacadeCover.blocksLight(state);
    }

    @Override
    public int getLightBlock(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull BlockGetter level, @org.jetbrains.annotations.NotNull BlockPos pos) {
        return FacadeCover.blocksLight(state) ? level.getMaxLightLevel() : 0;
    }

    @Override
    public boolean useShapeForLightOcclusion(@org.jetbrains.annotations.NotNull BlockState state) {
        return true;
    }

    @Override
    protected void onPlace(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level, @org.jetbrains.annotations.NotNull BlockPos blockPos, @org.jetbrains.annotations.NotNull BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, blockPos, oldState, movedByPiston);
        // This skips the client, and it skips state-only changes of an existing cable such as arm
        // updates. Grid unions therefore happen only when a cable is newly placed.
        if (level.isClientSide || oldState.is(state.getBlock())) {
            return;
        }
        PowerGridManager manager = PowerSystem.get((ServerLevel) level);
        // a placed cable can both extend an existing network and bridge two into one, so connect it to
        // every reachable neighbour and then refresh its network
        for (Direction direction : VALUES) {
            BlockPos neighbor = blockPos.relative(direction);
            if (canConnectTo(level, neighbor, direction)) {
                // Only canConnectTo neighbours are united. External ports light arms but never
                // join the grid through union.
                manager.union(blockPos, neighbor);
            }
        }
        // This runs after every union so the refresh sees the joined network. The visual refresh
        // comes last so flanges reflect the final state.
        manager.refreshCable(level, blockPos);
        refreshVisual((ServerLevel) level, blockPos);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void neighborChanged(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level, @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull Block neighborBlock, @org.jetbrains.annotations.NotNull BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) {
            return;
        }
        // changes of neighbouring cables are not handled here
        if (level.getBlockState(neighborPos).getBlock() instanceof CableBlock) {
            return;
        }
        PowerSystem.get((ServerLevel) level).refreshCable(level, pos);
        refreshVisual((ServerLevel) level, pos);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull ItemInteractionResult useItemOn(@org.jetbrains.annotations.NotNull ItemStack stack, @org.jetbrains.annotations.NotNull BlockState state,
            @org.jetbrains.annotations.NotNull Level level, @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull Player player,
            @org.jetbrains.annotations.NotNull InteractionHand hand, @org.jetbrains.annotations.NotNull BlockHitResult hitResult) {
        // clicks with the wiring tool are left to the tool itself
        if (stack.getItem() instanceof WiringToolItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        ItemInteractionResult covered = FacadeCover.tryUseItem(stack, state, level, pos, player, hand, hitResult);
        return covered != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? covered : super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull InteractionResult useWithoutItem(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull Player player, @org.jetbrains.annotations.NotNull BlockHitResult hitResult) {
        // Sneaking with an empty hand takes the cover off first.
        InteractionResult undisguised = FacadeCover.tryUndisguise(state, level, pos, player);
        if (undisguised != InteractionResult.PASS) {
            return undisguised;
        }
        // The client returns at once. The port menu is only ever opened from the server side.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        ServerLevel serverLevel = (ServerLevel) level;
        // no port menu when no face leads to an external port
        if (CablePortMenu.externalFaces(serverLevel, pos) == 0) {
            return InteractionResult.PASS;
        }
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new CablePortMenu(containerId, inventory, serverLevel, pos),
                Component.translatable("gui.avp_human.cable_ports")));
        return InteractionResult.CONSUME;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onRemove(@org.jetbrains.annotations.NotNull BlockState state, Level level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull BlockState newState, boolean movedByPiston) {
        // This only runs when the block itself is replaced, not on a state change. Recomputing
        // arms therefore never splits the grid or wipes the port modes.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            // the grid split is queued rather than done here; the port modes of this cable are dropped
            PowerSystem.get((ServerLevel) level).queueSplit(pos);
            CablePortModes.get((ServerLevel) level).clear(pos);
        }
        // Grid and port-mode cleanup run before the superclass removal, and so does the cover's drop.
        FacadeCover.dropContents(level, pos, state, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    private boolean canConnectTo(LevelAccessor level, BlockPos neighbor, Direction direction) {
        if (level.getBlockState(neighbor).getBlock() instanceof CableBlock) {
            return true;
        }
        BlockEntity blockEntity = level.getBlockEntity(neighbor);
        // a face only connects when the neighbour exposes it
        if (blockEntity instanceof PowerFaces faces) {
            // The neighbour is asked about its own face that points back at this cable.
            return faces.isFaceConnectable(direction.getOpposite());
        }
        // a plain node is open on all faces
        return blockEntity instanceof PowerNode;
    }

    /**
     * Entities that {@link PipePassage} lets through get no collision from an uncovered cable; everything else
     * collides with the cable's shape.
     */
    @Override
    protected @org.jetbrains.annotations.NotNull VoxelShape getCollisionShape(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull BlockGetter level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull CollisionContext context) {
        // Only entity contexts at an uncovered cable can be checked against PipePassage. Any other
        // context gets the full cable shape, with its cover.
        if (FacadeCover.state(state) == FacadeCover.State.NONE && context instanceof EntityCollisionContext entityContext && PipePassage.passes(entityContext.getEntity())) {
            return Shapes.empty();
        }
        return getShape(state, level, pos, context);
    }

    /**
     * A passing entity that is to be slowed and whose bounding box touches the cable's shape has its horizontal
     * motion scaled by {@link #SQUEEZE}; vertical motion is kept.
     */
    @Override
    protected void entityInside(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull Entity entity) {
        super.entityInside(state, level, pos, entity);
        // Only entities that both pass and are marked slowed are affected, and only by an uncovered
        // cable. Other passing entities move through unhindered.
        if (FacadeCover.state(state) != FacadeCover.State.NONE || !PipePassage.passes(entity) || !PipePassage.slowed(entity)) {
            return;
        }
        // only entities actually touching the cable's shape are slowed, not the whole block cell
        VoxelShape shape = SHAPES_BY_MASK[maskFromState(state)]
                .move((double) pos.getX(), (double) pos.getY(),
                        (double) pos.getZ());
        if (!Shapes.joinIsNotEmpty(shape, Shapes.create(entity.getBoundingBox()), BooleanOp.AND)) {
            return;
        }
        Vec3 motion = entity.getDeltaMovement();
        // For example, motion (0.5, y, -0.2) becomes (0.35, y, -0.14). The scaling repeats on
        // every contact, so lingering entities keep slowing.
        entity.setDeltaMovement(motion.x * SQUEEZE, motion.y, motion.z * SQUEEZE);
    }
}
