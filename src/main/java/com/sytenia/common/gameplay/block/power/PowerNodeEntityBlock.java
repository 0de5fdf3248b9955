/*
 * Base class for blocks whose block entity is a power node. Using a wiring tool on them skips the
 * default block handling. A sneaking click on a connectable face flips that face's port between
 * open and closed. The server tick is passed to the block entity's serverTick. On the server,
 * placement unions the block with each connectable neighbour across an open port in the level's
 * PowerGridManager, and removal by a different block queues a split of the grid at that position.
 * Subclasses call super.useWithoutItem only when the player sneaks, which routes sneaking clicks
 * to the toggle here.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PowerNodeEntityBlock<T extends PowerNodeBlockEntity & PowerNode> extends BaseEntityBlock {

    /**
     * The cached array of all six directions walked by onPlace.
     */
    private static final Direction[] VALUES = Direction.values();

    @Override
    @NotNull
    protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // When the held item is a wiring tool, SKIP_DEFAULT_BLOCK_INTERACTION is returned before the parent's item
        // handling runs.
        if (isWiringTool(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Other items go to the parent, which passes on to default block interaction, so
        // useWithoutItem runs next.
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    /**
     * Matches by item class, so every WiringToolItem counts, whatever its data.
     */
    protected static boolean isWiringTool(ItemStack stack) {
        return stack.getItem() instanceof WiringToolItem;
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(
            @NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull Player player,
            @NotNull BlockHitResult hitResult
    ) {
        // The toggle needs sneaking; a plain click takes the parent's default.
        if (!player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        if (!(level.getBlockEntity(pos) instanceof PowerNodeBlockEntity be)) {
            // Without a power-node block entity there is no port to toggle, so the click passes
            // on.
            return InteractionResult.PASS;
        }
        Direction face = hitResult.getDirection();
        // Faces that cannot connect take the default behaviour instead of toggling.
        if (!be.canConnectOn(face)) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        if (!level.isClientSide) {
            // Flips the clicked face's current state. Only the server changes it; the client just
            // reports success so the hand swings.
            boolean nextClosed = !be.getPorts().isClosed(face);
            be.setPortClosed(face, nextClosed);
            // A null player makes everyone nearby hear it, the clicker included; the sound is the
            // same either way, with a pitch of 0.6 for closing and 1.2 for opening.
            level.playSound(
                    null,
                    pos,
                    nextClosed ? SoundEvents.LEVER_CLICK : SoundEvents.LEVER_CLICK,
                    SoundSource.BLOCKS,
                    0.6f,
                    nextClosed ? 0.6f : 1.2f
            );
            // Shown on the action bar, since the true flag means overlay. The direction key comes
            // from the face's serialized name, for example "north".
            player.displayClientMessage(
                    Component.translatable(
                            nextClosed ? "message.avp_human.port_closed" : "message.avp_human.port_opened",
                            Component.translatable("message.avp_human.direction." + face.getSerializedName())
                    ),
                    true
            );
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    public PowerNodeEntityBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable <U extends BlockEntity> BlockEntityTicker<U> getTicker(
            @NotNull Level level,
            @NotNull BlockState blockState,
            @NotNull BlockEntityType<U> blockEntityType
    ) {
        // No ticker runs on the client. Passing the same type twice makes createTickerHelper's
        // type check always match, so every block entity of this block ticks, cast to
        // PowerNodeBlockEntity.
        return level.isClientSide ? null : createTickerHelper(
                blockEntityType,
                blockEntityType,
                (lvl, pos, state, be) ->
                        ((PowerNodeBlockEntity) be).serverTick(lvl, pos, state)
        );
    }

    @Override
    protected void onPlace(
            @NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull BlockState oldState,
            boolean movedByPiston
    ) {
        // The parent runs first, then the grid is changed only on the server.
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (level.isClientSide) {
            return;
        }
        // Fetches the grid manager for this server level.
        PowerGridManager manager = PowerSystem.get((ServerLevel) level);
        for (Direction direction : VALUES) {
            BlockPos neighbor = pos.relative(direction);
            // The port check on this block comes before the neighbour check, so a closed port
            // blocks the join whatever lies beyond it.
            if (!PowerGridExploreUtil.portsOpen(level, pos, direction)) {
                continue;
            }
            if (!PowerGridExploreUtil.isConnectable(level, neighbor)) {
                continue;
            }
            // A node placed between connectable east and west neighbours, with both ports open, is
            // unioned with each of them, which joins their grids through it.
            manager.union(pos, neighbor);
        }
    }

    @Override
    protected void onRemove(
            @NotNull BlockState state,
            Level level,
            @NotNull BlockPos pos,
            @NotNull BlockState newState,
            boolean movedByPiston
    ) {
        // A client update or a state change within the same block, such as a rotation, leaves the
        // grid alone.
        if (level.isClientSide || state.getBlock() == newState.getBlock()) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }
        // The split is queued rather than done here, and it is queued before the parent removes
        // the block entity.
        PowerSystem.get((ServerLevel) level).queueSplit(pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
