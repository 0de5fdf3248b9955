/*
 * Defines a multi-block splicer whose states share one FACING and a PART value. Only the CORE part
 * holds a block entity, renders and ticks. Placement checks every part position and then fills
 * them in from the core. Any part whose core is gone turns into air, and breaking a part also
 * breaks the core. Player use, item access through the WorldlyContainer face, and power cables
 * found via coreThrough and cableFaces all go to the core position given by corePos.
 */
package com.sytenia.common.gameplay.gene.machine.splicer;

import com.sytenia.common.gameplay.gene.machine.MachinePort;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorPart;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneSplicer;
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

/**
 * The multi-block gene splicer. Its parts follow the shared
 * {@link GeneRecombinatorPart} layout around a core block that holds the block entity.
 */
public class GeneSplicerBlock extends HorizontalDirectionalBlock implements EntityBlock, WorldlyContainerHolder,
		PowerParts.PartBlock
{
	/** Variants of the splicer, each with its own id. */
	public enum Edition
	{
		BARE("gene_splicer"),
		WY("wy_gene_splicer"),
		USCM("uscm_gene_splicer");

		public final String id;

		Edition(String id)
		{
			this.id = id;
		}
	}

	/**
	 * Decoding always builds a BARE edition, whatever edition the block was registered with.
	 */
	public static final MapCodec<GeneSplicerBlock> CODEC = simpleCodec(properties -> new GeneSplicerBlock(Edition.BARE, properties));

	/**
	 * Names the piece of the structure a state stands for. Together with FACING, it fixes where
	 * the core lies.
	 */
	public static final EnumProperty<GeneRecombinatorPart> PART =
			EnumProperty.create("part", GeneRecombinatorPart.class);

	/** Top parts are 14 pixels tall. */
	private static final VoxelShape TOP_SHAPE =
			Block.box(0, 0, 0, 16, 14, 16);

	private final Edition edition;

	public GeneSplicerBlock(Edition edition, BlockBehaviour.Properties properties)
	{
		super(properties);
		this.edition = edition;
		// Defaults to a north-facing core. Placement replaces FACING with the real direction.
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(PART, GeneRecombinatorPart.CORE));
	}

	public Edition edition()
	{
		return edition;
	}

	@Override
	@NotNull
	protected MapCodec<? extends HorizontalDirectionalBlock> codec()
	{
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder)
	{
		builder.add(FACING, PART);
	}

	/** The core block position of any part's state. */
	public static BlockPos corePos(BlockPos pos, BlockState state)
	{
		return state.getValue(PART).toCore(pos, state.getValue(FACING));
	}

	@Override
	@Nullable
	public BlockState getStateForPlacement(@NotNull BlockPlaceContext context)
	{
		// The machine faces the player, so a player looking north places a south-facing core.
		Direction facing = context.getHorizontalDirection().getOpposite();
		BlockPos core = context.getClickedPos();
		Level level = context.getLevel();

		// Each non-core position must be replaceable, inside the world border, below the build
		// limit and not blocked for a full-block shape. Failing any check returns null, which
		// cancels placement so no partial structure is left.
		for (GeneRecombinatorPart part : GeneRecombinatorPart.values())
		{
			if (part == GeneRecombinatorPart.CORE)
			{
				continue;
			}
			BlockPos pos = part.fromCore(core, facing);
			if (!level.getBlockState(pos).canBeReplaced(context)
					|| !level.getWorldBorder().isWithinBounds(pos)
					|| pos.getY() >= level.getMaxBuildHeight())
			{
				return null;
			}
			if (!level.isUnobstructed(defaultBlockState(), pos, CollisionContext.empty()))
			{
				return null;
			}
		}
		return defaultBlockState().setValue(FACING, facing).setValue(PART, GeneRecombinatorPart.CORE);
	}

	@Override
	public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
			@Nullable LivingEntity placer, @NotNull ItemStack stack)
	{
		super.setPlacedBy(level, pos, state, placer, stack);
		if (level.isClientSide)
		{
			return;
		}
		Direction facing = state.getValue(FACING);
		// Server-side, the parts are set from the core's state with only PART changed. This keeps
		// their FACING equal, which corePos and the checks in updateShape and coreThrough depend
		// on.
		for (GeneRecombinatorPart part : GeneRecombinatorPart.values())
		{
			if (part != GeneRecombinatorPart.CORE)
			{
				level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
			}
		}
		// The power relink runs only after every part has been placed.
		if (level instanceof ServerLevel serverLevel)
		{
			PowerSystem.get(serverLevel).relink(serverLevel, pos);
		}
	}

	@Override
	@NotNull
	protected BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
			@NotNull BlockState neighbor, @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos)
	{
		// A part whose core is missing or mismatched turns into air
		if (state.getValue(PART) != GeneRecombinatorPart.CORE)
		{
			// Only parts are checked here. A core state never removes itself in this method.
			BlockState core = level.getBlockState(corePos(pos, state));
			if (!core.is(this)
					|| core.getValue(PART) != GeneRecombinatorPart.CORE
					|| core.getValue(FACING) != state.getValue(FACING))
			{
				return Blocks.AIR.defaultBlockState();
			}
		}
		return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
	}

	@Override
	@NotNull
	public BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos,
			@NotNull BlockState state, @NotNull Player player)
	{
		if (!level.isClientSide)
		{
			// Works from the core whichever part was broken. dropCreative gets the core's entity
			// and whether that entity's components already include a container.
			BlockPos corePos = state.getValue(PART) == GeneRecombinatorPart.CORE ? pos : corePos(pos, state);
			BlockEntity entity = level.getBlockEntity(corePos);
			if (entity != null && level.getBlockState(corePos).is(this))
			{
				KeptContents.dropCreative(level, corePos, player, this, entity,
						entity.collectComponents().has(DataComponents.CONTAINER));
			}
		}
		// Breaking a part also destroys the core, with drops unless the player is in creative
		// mode.
		if (!level.isClientSide && state.getValue(PART) != GeneRecombinatorPart.CORE)
		{
			BlockPos core = corePos(pos, state);
			if (level.getBlockState(core).is(this))
			{
				level.destroyBlock(core, !player.isCreative(), player);
			}
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, Item.@NotNull TooltipContext context,
			@NotNull List<Component> lines, @NotNull TooltipFlag flag)
	{
		super.appendHoverText(stack, context, lines, flag);
		// Adds the machine's stored contents to the item's tooltip lines.
		MachineContentsTooltip.append(stack, lines);
	}

	@Override
	protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
			@NotNull BlockState newState, boolean moved)
	{
		if (!state.is(newState.getBlock()) && state.getValue(PART) == GeneRecombinatorPart.CORE
				&& level.getBlockEntity(pos) instanceof GeneSplicerBlockEntity entity)
		{
		}
		super.onRemove(state, level, pos, newState, moved);
	}

	// --- Interaction ------------------------------------------------------

	@Override
	@NotNull
	protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level,
			@NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand,
			@NotNull BlockHitResult hit)
	{
		// Only gene tubes are loaded by hand; anything else falls through to the default use
		if (GeneTubeItem.read(stack) == null)
		{
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}
		// Loading happens on the server through the core's entity, whichever part was clicked. A
		// refusal shows the no_room message above the hotbar.
		if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneSplicerBlockEntity machine)
		{
			if (!machine.loadByHand(stack))
			{
				player.displayClientMessage(Component.translatable("gui.avp_human.gene_splicer.no_room"), true);
			}
		}
		// Success is returned on both sides even when loading was refused, so the tube is not
		// passed on to the default interaction.
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	@NotNull
	protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
			@NotNull Player player, @NotNull BlockHitResult hit)
	{
		// Empty-handed use is handled only on the server, by the core's entity.
		if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneSplicerBlockEntity machine)
		{
			machine.use(player);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	// --- Container face ---------------------------------------------------

	@Override
	public @NotNull WorldlyContainer getContainer(@NotNull BlockState state, @NotNull LevelAccessor level,
			@NotNull BlockPos pos)
	{
		// Only SIDE parts open a port, on the side clockwise of FACING; for example, north gives
		// east. Every other part, including the core, asks for a port with a null side.
		boolean portBlock = state.getValue(PART) == GeneRecombinatorPart.SIDE;
		if (level.getBlockEntity(corePos(pos, state)) instanceof GeneSplicerBlockEntity splicer)
		{
			return splicer.port(portBlock ? state.getValue(FACING).getClockWise() : null);
		}
		// Without a splicer entity at the core, the closed port is returned instead of null.
		return MachinePort.CLOSED;
	}

	// --- Shape & rendering ------------------------------------------------

	@Override
	@NotNull
	protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level,
			@NotNull BlockPos pos, @NotNull CollisionContext context)
	{
		// Top parts use the 14-pixel box and all other parts use a full cube.
		return state.getValue(PART).isTop() ? TOP_SHAPE : Shapes.block();
	}

	/** Only the core renders the model; the other parts are invisible. */
	@Override
	@NotNull
	protected RenderShape getRenderShape(@NotNull BlockState state)
	{
		return state.getValue(PART) == GeneRecombinatorPart.CORE ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
	}

	@Override
	@Nullable
	public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state)
	{
		// Only the core gets an entity. Every other part reaches it through corePos.
		return state.getValue(PART) == GeneRecombinatorPart.CORE
				? new GeneSplicerBlockEntity(pos, state)
				: null;
	}

	@Override
	@Nullable
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
			@NotNull BlockEntityType<T> type)
	{
		// Tickers are given only for the splicer's own entity type, and the casts below rely on
		// this check.
		if (type != (HumanGeneSplicer.BLOCK_ENTITY.get()))
		{
			return null;
		}
		return level.isClientSide
				? (l, p, s, e) -> ((GeneSplicerBlockEntity) e).clientTick()
				: (l, p, s, e) -> ((GeneSplicerBlockEntity) e).serverTick(l, p, s);
	}

	// --- Power-part contract ---------------------------------------------

	@Override
	@Nullable
	public BlockPos coreThrough(@NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull BlockState state,
			@NotNull Direction face)
	{
		// A face leads into the core only for a non-core, non-top part entered from below. It also
		// needs the block at corePos to be this block, in the CORE part, with the same FACING.
		// Every other case returns null.
		if (!state.is(this))
		{
			return null;
		}
		GeneRecombinatorPart part = state.getValue(PART);
		if (part == GeneRecombinatorPart.CORE)
		{
			return null;
		}
		boolean takes = face == Direction.DOWN && !part.isTop();
		if (!takes)
		{
			return null;
		}
		BlockPos core = corePos(pos, state);
		BlockState coreState = level.getBlockState(core);
		return coreState.is(this)
				&& coreState.getValue(PART) == GeneRecombinatorPart.CORE
				&& coreState.getValue(FACING) == state.getValue(FACING)
				? core : null;
	}

	@Override
	public void cableFaces(@NotNull BlockPos core, @NotNull BlockState coreState,
			@NotNull BiConsumer<BlockPos, Direction> sink)
	{
		// Lists the same faces that coreThrough accepts: the DOWN face of each non-core, non-top
		// part, located from the core's facing. A non-core state or another block lists nothing.
		if (!coreState.is(this) || coreState.getValue(PART) != GeneRecombinatorPart.CORE)
		{
			return;
		}
		Direction facing = coreState.getValue(FACING);
		for (GeneRecombinatorPart part : GeneRecombinatorPart.values())
		{
			if (part == GeneRecombinatorPart.CORE)
			{
				continue;
			}
			BlockPos partPos = part.fromCore(core, facing);
			if (!part.isTop())
			{
				sink.accept(partPos, Direction.DOWN);
			}
		}
	}
}
