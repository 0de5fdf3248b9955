package com.sytenia.common.gameplay.block.pipe;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverable;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The shared block of a pipe network: a core with an arm on every face that joins another
 * pipe or a port. Pipes can be waterlogged and covered by a facade.
 *
 * <p>Subclasses supply the cargo-specific parts: which blocks they join, which neighbours are
 * ports, the port block entity, cache invalidation and the wiring diagnosis.
 * The per-face connection state is recomputed from the neighbours by {@link #updateShape}
 * and {@link #neighborChanged}; {@link #getShape} is derived from the same state via {@link #mask}.
 */
public abstract class PipeBlock extends BaseEntityBlock implements SimpleWaterloggedBlock, FacadeCoverable {

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

	/** The length at which the {@link #RUN} counter wraps; also the value for non-straight pipes. */
	public static final int FITTING = 5;

	/** Horizontal speed factor for entities slowed inside a pipe. */
	private static final double SQUEEZE = 0.7;

	/* One connection property per face, recomputed from the neighbours. */
	public static final Map<Direction, EnumProperty<Side>> SIDES = new EnumMap<>(Direction.class);

	/**
	 * What one face is connected to. {@link #PIPE} and {@link #PORT} are connections (and arms).
	 */
	public enum Side implements StringRepresentable {
		/** Not connected. */
		NONE("none"),

		/** Joined to another pipe. */
		PIPE("pipe"),

		/** Joined to a port. */
		PORT("port");

		private final String name;

		Side(final String name) {
			this.name = name;
		}

		@Override
		public @NotNull String getSerializedName() {
			return this.name;
		}

		/** True for the two connected states. */
		public boolean connected() {
			return this != NONE;
		}
	}

	static {
		for (final Direction direction : Direction.values()) {
			// Each property is named after its face's serialized name, so states read like
			// north=pipe.
			SIDES.put(direction, EnumProperty.create(direction.getSerializedName(), Side.class));
		}
	}

	/* The collider: a central core plus one arm per connected face. */
	private static final VoxelShape CORE = Block.box(5, 5, 5, 11, 11, 11);

	private static final Map<Direction, VoxelShape> ARMS = new EnumMap<>(Direction.class);

	static {
		ARMS.put(Direction.NORTH, Block.box(5, 5, 0, 11, 11, 5));
		ARMS.put(Direction.SOUTH, Block.box(5, 5, 11, 11, 11, 16));
		ARMS.put(Direction.WEST, Block.box(0, 5, 5, 5, 11, 11));
		ARMS.put(Direction.EAST, Block.box(11, 5, 5, 16, 11, 11));
		ARMS.put(Direction.UP, Block.box(5, 11, 5, 11, 16, 11));
		ARMS.put(Direction.DOWN, Block.box(5, 0, 5, 11, 5, 11));
	}

	/**
	 * All 64 face-subset shapes, built once so shape lookups do not allocate.
	 * Indexed by {@link #mask}.
	 */
	private static final VoxelShape[] SHAPES = new VoxelShape[1 << 6];

	static {
		for (int mask = 0; mask < SHAPES.length; mask++) {
			VoxelShape shape = CORE;

			for (final Direction direction : Direction.values()) {
				// Bit i stands for the face with ordinal i, so six faces give 64 masks. For
				// example, north (2) and south (3) give 0b001100 = 12.
				if ((mask & (1 << direction.ordinal())) != 0) {
					shape = Shapes.or(shape, ARMS.get(direction));
				}
			}

			// Each shape is optimized once here instead of on every lookup.
			SHAPES[mask] = shape.optimize();
		}
	}

	/** Bit i set = the ordinal-i face connects. The 64-shape index. */
	private static int mask(final BlockState state) {
		int mask = 0;

		for (final Direction direction : Direction.values()) {
			if (PipeBlock.side(state, direction).connected()) {
				mask |= 1 << direction.ordinal();
			}
		}

		return mask;
	}

	/**
	 * Position along a straight run, counting up from the block behind and wrapping at
	 * {@link #FITTING}; pipes that are not straight hold {@link #FITTING}.
	 */
	public static final IntegerProperty RUN = IntegerProperty.create("run", 0, 5);

	protected PipeBlock(final Properties properties) {
		super(properties);

		// These fix the default values. Connections start as NONE and RUN as 0 until compute runs.
		BlockState state = this.stateDefinition.any().setValue(RUN, 0).setValue(WATERLOGGED, false).setValue(FacadeCover.COVER, FacadeCover.State.NONE);

		for (final EnumProperty<Side> property : PipeBlock.SIDES.values()) {
			state = state.setValue(property, Side.NONE);
		}

		this.registerDefaultState(state);
	}

	@Override
	protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(PipeBlock.RUN, PipeBlock.WATERLOGGED);
		PipeBlock.SIDES.values().forEach(builder::add);
		builder.add(FacadeCover.COVER);
	}

	/** The fluid state follows the waterlogged state. */
	@Override
	protected @NotNull FluidState getFluidState(final @NotNull BlockState state) {
		return state.getValue(PipeBlock.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
	}

	public static Side side(final BlockState state, final Direction direction) {
		return state.getValue(PipeBlock.SIDES.get(direction));
	}

	/** True if this pipe should join the given neighbour state. */
	protected abstract boolean joins(final BlockState state);

	/** True if the neighbour offers this pipe a port on the face pointing back at it. */
	protected abstract boolean isPort(final Level level, final BlockPos neighbour, final Direction toThis);

	/**
	 * True if the block at [port] takes the open end of a single-armed pipe that points at it.
	 * Default false.
	 */
	protected boolean isOpenEndPort(final Level level, final BlockPos port) {
		return false;
	}

	/** The block entity for a pipe that has a port or a cover. */
	protected abstract BlockEntity newPortEntity(final BlockPos pos, final BlockState state);

	/** Drop the network's cached topology around [pos]. */
	protected abstract void invalidate(final ServerLevel level, final BlockPos pos);

	/** The wiring readout lines for [pos]; the last line is the verdict. */
	protected abstract List<Component> diagnose(final ServerLevel level, final BlockPos pos);

	/** The word for this cargo in the readout. */
	protected abstract String cargo();

	/**
	 * Sends the wiring readout to the player: the diagnosis, then the unconnected faces that
	 * touch a block entity, then the verdict.
	 */
	public void printWiringReadout(final ServerLevel level, final BlockPos pos, final BlockState state, final Player player) {
		final java.util.ArrayList<Component> lines = new java.util.ArrayList<>(this.diagnose(level, pos));
		// The list is copied because the last line is removed, and an empty diagnosis gives no
		// verdict. The verdict is then moved after the unconnected-face lines.
		final Component verdict = lines.isEmpty() ? null : lines.remove(lines.size() - 1);

		lines.addAll(this.unconnectedFaces(level, pos, state));

		if (verdict != null) {
			lines.add(verdict);
		}

		lines.forEach(player::sendSystemMessage);
	}

	private java.util.List<Component> unconnectedFaces(final ServerLevel level, final BlockPos pos, final BlockState state) {
		final java.util.ArrayList<Component> lines = new java.util.ArrayList<>();

		for (final Direction direction : Direction.values()) {
			if (PipeBlock.side(state, direction) != Side.NONE) {
				continue;
			}

			final BlockPos neighbour = pos.relative(direction);

			// Unloaded neighbours are skipped so the readout never loads chunks. Only non-pipe
			// neighbours with a block entity are reported.
			if (!level.isLoaded(neighbour) || level.getBlockEntity(neighbour) == null)
				continue;
			if (level.getBlockState(neighbour).getBlock() instanceof PipeBlock)
				continue;

			lines.add(com.sytenia.common.gameplay.block.pipe.PipeDiagnostics.problem(" x " + com.sytenia.common.gameplay.block.pipe.PipeDiagnostics.where(level, neighbour, direction) + " touches this pipe but is NOT connected - that face does not take or give " + this.cargo() + "."));
		}

		return lines;
	}

	@Override
	public BlockState getStateForPlacement(final BlockPlaceContext context) {
		final BlockPos pos = context.getClickedPos();

		// Refuse placement inside a sentry turret.
		if (SentryTurret.standsIn(context.getLevel(), pos)) {
			return null;
		}

		// Only still source water counts, because flowing water has a different fluid type, so a
		// pipe placed into a current is not waterlogged.
		final boolean water = context.getLevel().getFluidState(pos).getType() == Fluids.WATER;

		// Connections are worked out before placement, so the pipe appears already joined to its
		// neighbours.
		return this.compute(context.getLevel(), context.getClickedPos(), this.defaultBlockState().setValue(PipeBlock.WATERLOGGED, water));
	}

	@Override
	protected @NotNull BlockState updateShape(
			final @NotNull BlockState state,
			final @NotNull Direction direction,
			final @NotNull BlockState neighborState,
			final @NotNull LevelAccessor level,
			final @NotNull BlockPos pos,
			final @NotNull BlockPos neighborPos) {
		if (state.getValue(PipeBlock.WATERLOGGED)) {
			// This keeps the water in a waterlogged pipe flowing after a neighbour changes.
			level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
		}

		// Connections are computed on the server only.
		return level.isClientSide() ? state : this.compute(level, pos, state);
	}

	@Override
	protected void neighborChanged(
			final @NotNull BlockState state,
			final @NotNull Level level,
			final @NotNull BlockPos pos,
			final @NotNull Block neighborBlock,
			final @NotNull BlockPos neighborPos,
			final boolean movedByPiston) {
		super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);

		if (level.isClientSide) {
			return;
		}

		final BlockState updated = this.compute(level, pos, state);

		// Block states are shared instances, so identity tells whether anything changed. An
		// unchanged state skips the setBlock and its updates.
		if (updated != state) {
			level.setBlock(pos, updated, Block.UPDATE_ALL);
		}

		// This runs on every neighbour change, even when the state stays the same, because what a
		// port neighbour offers can change without changing this pipe.
		this.invalidate((ServerLevel) level, pos);
	}

	/** A newly placed pipe invalidates the network cache around it. */
	@Override
	protected void onPlace(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos, final @NotNull BlockState oldState, final boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);

		// Only a different block counts. Connection changes of the same pipe go through
		// neighborChanged and are not handled here.
		if (!level.isClientSide && !state.is(oldState.getBlock())) {
			this.invalidate((ServerLevel) level, pos);
		}
	}

	@Override
	protected void onRemove(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos, final @NotNull BlockState newState, final boolean movedByPiston) {
		if (!level.isClientSide && !state.is(newState.getBlock())) {
			this.invalidate((ServerLevel) level, pos);
		}

		// This runs before super.onRemove, which in vanilla removes the block entity when the
		// block changes.
		FacadeCover.dropContents(level, pos, state, newState);
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	/** The whole connection state from what is in the world right now. */
	private BlockState compute(final LevelAccessor level, final BlockPos pos, BlockState state) {
		int connected = 0;

		for (final Direction direction : Direction.values()) {
			final Side side = this.sideToward(level, pos, direction);
			state = state.setValue(PipeBlock.SIDES.get(direction), side);

			if (side.connected()) {
				connected++;
			}
		}

		// A single-armed pipe whose opposite face points at an open-end port connects to it.
		if (connected == 1 && level instanceof Level world) {
			for (final Direction direction : Direction.values()) {
				if (!PipeBlock.side(state, direction).connected()) {
					continue;
				}

				final Direction away = direction.getOpposite();
				final BlockPos outside = pos.relative(away);

				if (PipeBlock.side(state, away) == Side.NONE && world.isLoaded(outside) && this.isOpenEndPort(world, outside)) {
					state = state.setValue(PipeBlock.SIDES.get(away), Side.PORT);
					connected++;
				}

				// With connected == 1, the first connected face is the only arm, so the loop stops
				// there whether or not a port was added.
				break; // only the one connected arm is considered
			}
		}

		// RUN is computed after the open-end port is added, so an arm with a port opposite counts
		// as straight with two connections.
		return state.setValue(PipeBlock.RUN, this.run(level, pos, state, connected));
	}

	/** What is on the other side of one face: another pipe, a port, or nothing. */
	private Side sideToward(final LevelAccessor level, final BlockPos pos, final Direction direction) {
		final BlockPos neighbour = pos.relative(direction);

		// Unloaded neighbours count as NONE, so recomputing never loads chunks. They may join
		// later through a later update.
		if (level instanceof Level world ? !world.isLoaded(neighbour) : !level.hasChunkAt(neighbour)) {
			return Side.NONE;
		}

		if (this.joins(level.getBlockState(neighbour))) {
			return Side.PIPE;
		}

		// Ports are only recognised through a full Level. Through any other accessor, a non-pipe
		// neighbour is NONE.
		return level instanceof Level world && this.isPort(world, neighbour, direction.getOpposite()) ? Side.PORT : Side.NONE;
	}

	/**
	 * The axis all connected faces lie on, or null when they lie on more than one axis or
	 * no face is connected.
	 */
	public static Direction.@Nullable Axis straightAxis(final BlockState state) {
		Direction.Axis axis = null;

		for (final Direction direction : Direction.values()) {
			if (PipeBlock.side(state, direction).connected()) {
				if (axis == null) {
					axis = direction.getAxis();
				} else if (axis != direction.getAxis()) {
					return null;
				}
			}
		}

		return axis;
	}

	/**
	 * The run counter: 0 without connections or at the start of a straight run,
	 * {@link PipeBlock#FITTING} for non-straight pipes, else the run value of the straight pipe
	 * behind plus one (wrapping at {@link PipeBlock#FITTING}).
	 */
	private int run(final LevelAccessor level, final BlockPos pos, final BlockState state, final int connected) {
		if (connected == 0) {
			return 0;
		}

		final Direction.Axis axis = this.straightAxis(state);

		if (axis == null) {
			return PipeBlock.FITTING;
		}

		// Runs count from the negative end of the axis (down, north or west), so each pipe reads
		// the pipe on that side.
		final Direction back = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE);

		// A port or open end behind, rather than a pipe, starts a new run at 0.
		if (PipeBlock.side(state, back) != Side.PIPE) {
			return 0;
		}

		final BlockState behind = level.getBlockState(pos.relative(back));

		// The pipe behind must be one this pipe joins and must be straight on the same axis.
		// Otherwise the run restarts at 0.
		if (behind.getBlock() instanceof PipeBlock && this.joins(behind) && this.straightAxis(behind) == axis) {
			final Integer previous = behind.getValue(PipeBlock.RUN);

			// Adds one to the straight pipe behind and wraps at FITTING. For example, 3 behind
			// gives 4, 4 gives 0, and a behind value of FITTING also restarts at 0, so RUN stays
			// within 0..5.
			return previous >= PipeBlock.FITTING ? 0 : (previous + 1) % PipeBlock.FITTING;
		}

		return 0;
	}

	@Override
	protected @NotNull VoxelShape getShape(final @NotNull BlockState state, final @NotNull BlockGetter level, final @NotNull BlockPos pos, final @NotNull CollisionContext context) {
		if (FacadeCover.state(state) != FacadeCover.State.NONE) {
			// Covered pipes build a new union on each call. Only the uncovered shape comes
			// straight from the cache.
			return Shapes.or(PipeBlock.SHAPES[PipeBlock.mask(state)], FacadeCover.coverShape(state, level, pos));
		}

		return PipeBlock.SHAPES[PipeBlock.mask(state)];
	}

	@Override
	protected @NotNull RenderShape getRenderShape(final @NotNull BlockState state) {
		return RenderShape.MODEL;
	}

	/* Uncovered pipes have no collision for entities that PipePassage lets through. */
	@Override
	protected @NotNull VoxelShape getCollisionShape(
			final @NotNull BlockState state,
			final @NotNull BlockGetter level,
			final @NotNull BlockPos pos,
			final @NotNull CollisionContext context) {
		// Only collision goes empty. getShape is unchanged, so the pipe can still be targeted and
		// outlined.
		if (FacadeCover.state(state) == FacadeCover.State.NONE && context instanceof EntityCollisionContext entityContext && PipePassage.passes(entityContext.getEntity())) {
			return Shapes.empty();
		}

		return this.getShape(state, level, pos, context);
	}

	/**
	 * Entities passing through an uncovered pipe that {@link PipePassage} slows lose
	 * horizontal speed while they overlap the pipe's shape.
	 */
	@Override
	protected void entityInside(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos, final @NotNull Entity entity) {
		super.entityInside(state, level, pos, entity);

		if (FacadeCover.state(state) != FacadeCover.State.NONE || !PipePassage.passes(entity)) {
			return;
		}

		if (!PipePassage.slowed(entity)) {
			return;
		}

		// The empty context gives the full shape. It is moved to world coordinates to compare with
		// the entity's bounding box.
		final VoxelShape shape = this.getShape(state, level, pos, CollisionContext.empty()).move(pos.getX(), pos.getY(), pos.getZ());

		if (!Shapes.joinIsNotEmpty(shape, Shapes.create(entity.getBoundingBox()), BooleanOp.AND)) {
			return;
		}

		final Vec3 motion = entity.getDeltaMovement();
		// Only horizontal speed is scaled, so falling and climbing are unaffected. This repeats
		// every tick of overlap, so with no other input, 1.0 drops to 0.343 after three ticks.
		entity.setDeltaMovement(motion.x * PipeBlock.SQUEEZE, motion.y, motion.z * PipeBlock.SQUEEZE);
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(final @NotNull BlockPos pos, final @NotNull BlockState state) {
		// A covered pipe gets a block entity even without ports.
		if (FacadeCover.state(state) != FacadeCover.State.NONE) {
			return this.newPortEntity(pos, state);
		}

		// Only pipes with at least one port need a block entity.
		for (final Direction direction : Direction.values()) {
			if (PipeBlock.side(state, direction) == Side.PORT) {
				return this.newPortEntity(pos, state);
			}
		}

		return null;
	}

	@Override
	protected @NotNull InteractionResult useWithoutItem(
			final @NotNull BlockState state,
			final @NotNull Level level,
			final @NotNull BlockPos pos,
			final @NotNull Player player,
			final @NotNull BlockHitResult hitResult) {
		final InteractionResult undisguised = FacadeCover.tryUndisguise(state, level, pos, player);
		if (undisguised != InteractionResult.PASS) {
			return undisguised;
		}

		final Direction face = PipeBlock.portNearest(state, pos, hitResult);

		if (face == null) {
			return InteractionResult.PASS;
		}

		// The client only reports success once a port end was hit. The server opens the menu or
		// cycles the override.
		if (level.isClientSide) {
			return InteractionResult.SUCCESS;
		}

		// Shift + right-click opens the port end's screen; a plain click cycles its override.
		if (player.isShiftKeyDown()) {
			final ServerLevel serverLevel = (ServerLevel) level;
			player.openMenu(new net.minecraft.world.SimpleMenuProvider(
					(containerId, inventory, menuPlayer) -> new PipeEndMenu(containerId, inventory, serverLevel, pos, face),
					Component.translatable("gui.avp_human.pipe_end.title", Component.translatable("message.avp_human.direction." + face.getSerializedName()))));

			return InteractionResult.CONSUME;
		}

		// Without a PipeBlockEntity here, the click is still consumed, but nothing changes.
		if (level.getBlockEntity(pos) instanceof com.sytenia.common.gameplay.block.pipe.PipeBlockEntity pipe) {
			final byte mode = pipe.cycleOverride(face);

			player.displayClientMessage(
					Component.translatable(
							"message.avp_human.pipe_end",
							Component.translatable("message.avp_human.direction." + face.getSerializedName()),
							Component.translatable("message.avp_human.pipe_end." + com.sytenia.common.gameplay.block.pipe.PipeBlockEntity.overrideName(mode))),
					true);
			level.playSound(null, pos, net.minecraft.sounds.SoundEvents.LEVER_CLICK, net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, 1.1F);
			// The cached topology is dropped because the port end's override changed.
			this.invalidate((ServerLevel) level, pos);
		}

		return InteractionResult.CONSUME;
	}

	@Override
	protected @NotNull ItemInteractionResult useItemOn(
			final @NotNull ItemStack stack,
			final @NotNull BlockState state,
			final @NotNull Level level,
			final @NotNull BlockPos pos,
			final @NotNull Player player,
			final @NotNull InteractionHand hand,
			final @NotNull BlockHitResult hitResult) {
		final ItemInteractionResult covered = FacadeCover.tryUseItem(stack, state, level, pos, player, hand, hitResult);
		return covered != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? covered : super.useItemOn(stack, state, level, pos, player, hand, hitResult);
	}

	// A cover that blocks light makes the whole block block light.
	@Override
	protected int getLightBlock(final @NotNull BlockState state, final @NotNull BlockGetter level, final @NotNull BlockPos pos) {
		// A light-blocking cover makes the block fully opaque to light.
		return FacadeCover.blocksLight(state) ? level.getMaxLightLevel() : super.getLightBlock(state, level, pos);
	}

	// A disguise stops skylight; a frame lets it through unless the pipe holds a fluid.
	@Override
	protected boolean propagatesSkylightDown(final @NotNull BlockState state, final @NotNull BlockGetter level, final @NotNull BlockPos pos) {
		final FacadeCover.State cover = FacadeCover.state(state);
		if (cover == FacadeCover.State.DISGUISED) {
			return false;
		}
		if (cover == FacadeCover.State.FRAME) {
			// The fluid state follows WATERLOGGED, so a framed pipe passes skylight only when it
			// is dry.
			return state.getFluidState().isEmpty();
		}
		return super.propagatesSkylightDown(state, level, pos);
	}

	/** The port end a right-click meant: the clicked face when it is a port, else the port
	 *  face lying most in the direction of the hit point. Null when the pipe has no port. */
	private static @Nullable Direction portNearest(final BlockState state, final BlockPos pos, final BlockHitResult hit) {
		if (PipeBlock.side(state, hit.getDirection()) == Side.PORT) {
			return hit.getDirection();
		}

		// Offset of the hit point from the block centre.
		final Vec3 local = hit.getLocation().subtract(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
		Direction best = null;
		// Starting at the lowest double means the first port is taken even when every dot product
		// is negative.
		double bestDot = -Double.MAX_VALUE;

		for (final Direction direction : Direction.values()) {
			if (PipeBlock.side(state, direction) != Side.PORT) {
				continue;
			}

			// Dot product of the offset with the face's direction. For example, offset (0.3, 0,
			// -0.1) gives east 0.3 and north 0.1, so east wins.
			final double dot = local.x * direction.getStepX() + local.y * direction.getStepY() + local.z * direction.getStepZ();

			if (dot > bestDot) {
				bestDot = dot;
				best = direction;
			}
		}

		return best;
	}
}
