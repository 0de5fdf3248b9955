package com.sytenia.common.gameplay.storage;

import com.sytenia.Human;
import com.sytenia.common.registry.init.HumanCrates;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A crate: a {@link CrateSize} footprint of cells, one of them the master, the rest non-master parts
 * that only link back (see {@link CrateFootprint}). Any placed cell opens the crate's GUI, and breaking
 * any cell breaks the whole crate.
 *
 * <p>The broken crate drops an item carrying only a {@link CrateContents} id; the inventory itself is
 * parked under that id in {@link CrateStorageData}.
 */
public class CrateBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    private final CrateType type;

    public CrateBlock(CrateType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        // Every state starts facing north; getStateForPlacement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public CrateType type() {
        return type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The player's horizontal look orients the whole footprint.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected @NotNull BlockState rotate(@NotNull BlockState state, @NotNull Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, @NotNull Mirror mirror) {
        // A mirror is applied as the rotation it implies for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected boolean propagatesSkylightDown(@NotNull BlockState state, @NotNull BlockGetter world, @NotNull BlockPos pos) {
        return false;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CrateBlockEntity(pos, state);
    }

    @Override
    public @NotNull ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
        return new ItemStack(this);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(
            @NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull Player player,
            @NotNull BlockHitResult hit) {
        // The client only reports success; the menu is opened on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // A cell whose master is missing opens nothing but still consumes the click.
        if (level.getBlockEntity(pos) instanceof CrateBlockEntity part
                && part.master() != null) {
            // The GUI always edits the master's inventory, so a click on any cell opens the crate.
            CrateBlockEntity master = part.master();
            player.openMenu(new SimpleMenuProvider(
                    (id, playerInventory, clicker) -> new CrateMenu(id, playerInventory, master),
                    Component.translatable(getDescriptionId())));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public @NotNull BlockState playerWillDestroy(
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull BlockState state,
            @NotNull Player player) {
        // A creative break of an empty crate drops no crate item.
        if (!level.isClientSide
                && player.isCreative()
                && level.getBlockEntity(pos) instanceof CrateBlockEntity part
                && part.master() != null
                && part.master().inventory().isEmpty()) {
            // The drop is skipped only when the inventory is empty, so a creative break of a
            // filled crate still drops its item and keeps the contents.
            part.master().setSkipDrop();
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // A state change that keeps the same block is not a removal.
        if (state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }
        // Only the server dismantles. Once the master is marked, later removals of the other parts
        // fail this check.
        if (level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof CrateBlockEntity part
                && part.master() != null
                && !part.master().isDismantled()) {
            // Mark the master first, so removing the other parts doesn't dismantle the crate again.
            part.master().setDismantled();
            // The master is marked before dismantle() because dismantle() removes the other parts,
            // and each removal comes back through onRemove.
            dismantle(server, part.master(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Drop the crate's item (its contents parked in {@link CrateStorageData}) and strip the other parts. */
    private void dismantle(ServerLevel level, CrateBlockEntity master, BlockPos brokenPos) {
        // The item spawns half a block above the footprint centre.
        Vec3 centre = master.centre().add(0, 0.5, 0);
        // With skipDrop set the inventory was empty, so nothing is parked or lost.
        if (!master.skipDrop()) {
            ItemStack stack = packUp(level, master);
            ItemEntity entity = new ItemEntity(level, centre.x, centre.y, centre.z, stack);
            entity.setDefaultPickUpDelay();
            // A crate item with contents never despawns.
            if (CrateItem.hasContents(stack)) {
                entity.setUnlimitedLifetime();
            }
            // The contents are already parked; log their id if the item couldn't be spawned.
            if (!level.addFreshEntity(entity)) {
                // If the spawn fails, the contents remain in storage under this id. The log
                // records the id so they can be found.
                CrateContents parked = stack.get(HumanCrates.CRATE_CONTENTS.get());
                Human.LOGGER.error(
                        "Crate at {} could not drop its item; its contents are kept in crate storage under id {}",
                        master.getBlockPos(),
                        parked == null ? "(empty)" : parked.id());
            }
        }
        // Strip every part of this crate but the one already coming down.
        BlockPos masterPos = master.getBlockPos();
        for (BlockPos part : master.parts()) {
            // This skips the cell already being removed, cells now holding another block, and
            // cells whose own master link points elsewhere, such as another crate's parts.
            if (part.equals(brokenPos)
                    || !level.getBlockState(part).is(this)
                    || !(level.getBlockEntity(part) instanceof CrateBlockEntity other)
                    || !other.masterPos().equals(masterPos)) {
                continue;
            }
            // This removal triggers onRemove on that part, which returns early because the master
            // is already dismantled.
            level.removeBlock(part, false);
        }
    }

    /**
     * Pack a crate into its item: park a copy of the contents in {@link CrateStorageData} and stamp
     * the id on the item, or leave it empty when there's nothing to keep. The inventory is cleared
     * afterwards so the contents exist only in storage.
     */
    static ItemStack packUp(ServerLevel level, CrateBlockEntity master) {
        ItemStack stack = new ItemStack(master.getBlockState().getBlock());
        CrateInventory inventory = master.inventory();
        // An empty crate gives a plain item: no id is stamped and nothing is parked.
        if (inventory.isEmpty()) {
            return stack;
        }
        // A fresh random id gives each packed crate its own storage entry.
        UUID id = UUID.randomUUID();
        CrateStorageData.get(level.getServer()).put(id, inventory.save(level.registryAccess()));
        CrateItem.markFull(stack, CrateContents.of(id, inventory));
        // The inventory is cleared only after it has been saved and the item marked, so the
        // contents exist once, in storage.
        inventory.clear();
        return stack;
    }
}
