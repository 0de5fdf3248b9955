/*
 * Runs a multi-block gene storage rack. Every block carries a FACING and a PART, and only the CORE
 * part gets a block entity, is rendered and ticks. Placement first checks that every other part
 * position is free; setPlacedBy then fills those positions with matching part states, relinks the
 * power network and has the rack assign its fill order. Non-core parts find their core through
 * GeneStoragePart.toCore and turn to air on a neighbour update once the core no longer matches.
 * Item use, empty-hand use and power cables from any part are all routed to the core block entity.
 */
package com.sytenia.common.gameplay.gene.machine.storage;

import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneStorage;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class GeneStorageBlock extends HorizontalDirectionalBlock implements EntityBlock, PowerParts.PartBlock {

  /**
   * Decoding always rebuilds the block as Edition.BARE, whatever edition was registered.
   */
  public static final MapCodec<GeneStorageBlock> CODEC = simpleCodec(
      properties -> new GeneStorageBlock(Edition.BARE, properties));

  public enum Edition {
    BARE("gene_storage"),
    WY("wy_gene_storage"),
    USCM("uscm_gene_storage");

    /** The registry id. */
    public final String id;

    Edition(String id) {
      this.id = id;
    }
  }

  // The top row of parts is half a block tall.
  private static final VoxelShape TOP_SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);

  public static final EnumProperty<GeneStoragePart> PART = EnumProperty.create("part",
      GeneStoragePart.class);

  /**
   * The variant this block was registered as, exposed for callers through edition().
   */
  private final Edition edition;

  public GeneStorageBlock(Edition edition, BlockBehaviour.Properties properties) {
    super(properties);
    this.edition = edition;
    // The default state is a north-facing core, the state used for placement checks and the
    // single-block collision test.
    registerDefaultState(
        stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, GeneStoragePart.CORE));
  }

  public Edition edition() {
    return edition;
  }

  @Override
  protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING, PART);
  }

  /**
   * The core block of a rack, whichever part {@code state} is.
   */
  public static BlockPos corePos(BlockPos pos, BlockState state) {
    // Uses the part's own offset rule with the stored facing, so any part of the rack resolves to
    // the same core position.
    return state.getValue(PART).toCore(pos, state.getValue(FACING));
  }

  @Override
  @Nullable
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // Facing the opposite of the placer's look direction turns the rack's front toward the placer.
    Direction facing = context.getHorizontalDirection().getOpposite();
    Level level = context.getLevel();
    // Returning null cancels placement when any non-core position is not replaceable, is outside
    // the world border, is at or above build height, or is blocked by an entity.
    for (GeneStoragePart part : GeneStoragePart.values()) {
      if (part == GeneStoragePart.CORE) {
        continue;
      }
      BlockPos pos = part.fromCore(context.getClickedPos(), facing);
      if (!level.getBlockState(pos).canBeReplaced(context) || !level.getWorldBorder().isWithinBounds(pos)
          || pos.getY() >= level.getMaxBuildHeight()) {
        return null;
      }
      if (!level.isUnobstructed(defaultBlockState(), pos, CollisionContext.empty())) {
        return null;
      }
    }
    return defaultBlockState().setValue(FACING, facing).setValue(PART, GeneStoragePart.CORE);
  }

  @Override
  public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
      ItemStack stack) {
    super.setPlacedBy(level, pos, state, placer, stack);
    // Parts are only written on the server; the client receives them through the UPDATE_ALL block
    // updates.
    if (level.isClientSide) {
      return;
    }
    Direction facing = state.getValue(FACING);
    for (GeneStoragePart part : GeneStoragePart.values()) {
      if (part == GeneStoragePart.CORE) {
        continue;
      }
      // Each part reuses the core state's FACING and changes only PART, which is what updateShape
      // later compares against.
      level.setBlock(part.fromCore(pos, facing), state.setValue(PART, part), Block.UPDATE_ALL);
    }
    if (level instanceof ServerLevel server) {
      // Relink the power network around the new rack.
      PowerSystem.get(server).relink(server, pos);
    }
    // Fill order is assigned last, after all part blocks and the power link are in place.
    if (level.getBlockEntity(pos) instanceof GeneStorageBlockEntity rack) {
      rack.assignFillOrder();
    }
  }

  @Override
  protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
      LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
    // A part survives only while its computed core position holds this block as a CORE with the
    // same facing; otherwise it becomes air on a neighbour update.
    if (state.getValue(PART) != GeneStoragePart.CORE) {
      BlockState core = level.getBlockState(corePos(pos, state));
      if (!core.is(this) || core.getValue(PART) != GeneStoragePart.CORE
          || core.getValue(FACING) != state.getValue(FACING)) {
        return Blocks.AIR.defaultBlockState();
      }
    }
    return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
  }

  @Override
  public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
    if (!level.isClientSide) {
      // The contents live on the core's block entity, so they are looked up there whichever part
      // was broken.
      BlockPos corePos = state.getValue(PART) == GeneStoragePart.CORE ? pos : corePos(pos, state);
      BlockEntity be = level.getBlockEntity(corePos);
      if (be != null && level.getBlockState(corePos).is(this)) {
        KeptContents.dropCreative(level, corePos, player, this, be,
            be.collectComponents().has(DataComponents.CONTAINER));
      }
    }
    if (!level.isClientSide && state.getValue(PART) != GeneStoragePart.CORE) {
      // Breaking any other part breaks the core as well.
      BlockPos core = corePos(pos, state);
      if (level.getBlockState(core).is(this)) {
        // The core drops its item only for non-creative players; the remaining parts then fail
        // their core check and turn to air.
        level.destroyBlock(core, !player.isCreative(), player);
      }
    }
    return super.playerWillDestroy(level, pos, state, player);
  }

  @Override
  public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
      TooltipFlag flag) {
    super.appendHoverText(stack, context, lines, flag);
    MachineContentsTooltip.append(stack, lines);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
      boolean movedByPiston) {
    // Only a real block change of the core leaves the storage network; a state change that keeps
    // this block does not.
    if (!state.is(newState.getBlock()) && state.getValue(PART) == GeneStoragePart.CORE) {
      if (level.getBlockEntity(pos) instanceof GeneStorageBlockEntity rack) {
        GeneStorageNetwork.leave(level, pos);
      }
    }
    super.onRemove(state, level, pos, newState, movedByPiston);
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
      Player player, InteractionHand hand, BlockHitResult hit) {
    // Items the rack inventory does not accept fall through to useWithoutItem, which opens the
    // rack instead.
    if (!GeneStorageInventory.accepts(stack)) {
      return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    if (!level.isClientSide) {
      if (level.getBlockEntity(corePos(pos, state)) instanceof GeneStorageBlockEntity rack) {
        if (!rack.isSupplied()) {
          player.displayClientMessage(
              Component.translatable("gui.avp_human.gene_storage.no_power"), true);
          return ItemInteractionResult.sidedSuccess(false);
        }
        // Example: holding 5 tubes with a remainder of 2 leaves 2 in hand; a remainder of 5 means
        // nothing fit and only the full message is shown.
        ItemStack remainder = rack.rack().insert(stack);
        // nothing was inserted: the rack is full
        if (remainder.getCount() == stack.getCount()) {
          player.displayClientMessage(
              Component.translatable("gui.avp_human.gene_storage.full"), true);
        } else {
          stack.setCount(remainder.getCount());
          rack.rackChanged();
        }
      }
    }
    // Reports success on both sides for accepted items, even when the rack was unpowered or full,
    // so the item's own use is not tried.
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
      BlockHitResult hit) {
    if (!level.isClientSide && level.getBlockEntity(corePos(pos, state)) instanceof GeneStorageBlockEntity rack) {
      rack.use(player);
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
    GeneStoragePart part = state.getValue(PART);
    // The four TOP parts use the half-height shape and every other part is a full cube.
    return part == GeneStoragePart.TOP || part == GeneStoragePart.TOP_SIDE || part == GeneStoragePart.TOP_BACK
        || part == GeneStoragePart.TOP_BACK_SIDE ? TOP_SHAPE : Shapes.block();
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    // Only the core renders, through its block entity renderer; the other parts are invisible
    // collision blocks.
    return state.getValue(PART) == GeneStoragePart.CORE ? RenderShape.ENTITYBLOCK_ANIMATED
        : RenderShape.INVISIBLE;
  }

  @Override
  @Nullable
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return state.getValue(PART) == GeneStoragePart.CORE ? new GeneStorageBlockEntity(pos, state) : null;
  }

  @Override
  @Nullable
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
      BlockEntityType<T> type) {
    // A ticker is returned only for the rack's own block entity type, which makes the casts below
    // hold.
    if (type != HumanGeneStorage.BLOCK_ENTITY.get()) {
      return null;
    }
    return level.isClientSide
        ? (lvl, pos, st, entity) -> ((GeneStorageBlockEntity) entity).clientTick()
        : (lvl, pos, st, entity) -> ((GeneStorageBlockEntity) entity).serverTick(lvl, pos, st);
  }

  @Override
  @Nullable
  public BlockPos coreThrough(BlockGetter level, BlockPos pos, BlockState state, Direction face) {
    if (!state.is(this)) {
      return null;
    }
    GeneStoragePart part = state.getValue(PART);
    if (part == GeneStoragePart.CORE) {
      return null;
    }
    // Cables reach the core only from below, through the lower parts.
    boolean takes = face == Direction.DOWN && !part.isTop();
    if (!takes) {
      return null;
    }
    BlockPos core = corePos(pos, state);
    BlockState coreState = level.getBlockState(core);
    // The core must still be a matching CORE with the same facing, so a cable on a stale part
    // links to nothing.
    return coreState.is(this) && coreState.getValue(PART) == GeneStoragePart.CORE
        && coreState.getValue(FACING) == state.getValue(FACING) ? core : null;
  }

  @Override
  public void cableFaces(BlockPos core, BlockState coreState, BiConsumer<BlockPos, Direction> sink) {
    if (!coreState.is(this) || coreState.getValue(PART) != GeneStoragePart.CORE) {
      return;
    }
    Direction facing = coreState.getValue(FACING);
    for (GeneStoragePart part : GeneStoragePart.values()) {
      if (part == GeneStoragePart.CORE) {
        continue;
      }
      BlockPos partPos = part.fromCore(core, facing);
      if (!part.isTop()) {
        sink.accept(partPos, Direction.DOWN);
      }
    }
  }

}
