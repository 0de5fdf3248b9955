/*
 * Places a multi-block crate from its item and writes a filled crate's summary into the tooltip.
 * place() takes the cells from CrateFootprint and checks each one using reads only. On the server
 * it then sets every block, undoing the ones already placed if any set fails. It points each block
 * entity at the anchor and reloads stored items from CrateStorageData using the id in the stack's
 * CrateContents. Only after that does it send updates, play the sound and consume the item.
 * hasContents lets CrateInventory.canStore refuse filled crates, and markFull stamps a summary
 * onto a stack.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.common.registry.init.HumanCrates;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.NotNull;

/**
 * Held/placed form of a crate.
 * <p>
 * A filled crate carries a {@link CrateContents} summary whose id points at its items in
 * {@link CrateStorageData}.
 */
public class CrateItem extends BlockItem {
    /**
     * Its size sets both the placement footprint and the capacity shown in the tooltip.
     */
    private final CrateType type;

    public CrateItem(Block block, CrateType type, Properties properties) {
        super(block, properties);
        this.type = type;
    }

    public CrateType type() {
        return this.type;
    }

    public static boolean hasContents(ItemStack stack) {
        // An empty crate item, which has no CRATE_CONTENTS component, returns false, so it can
        // still be stored inside another crate.
        return stack.getItem() instanceof CrateItem && stack.has(HumanCrates.CRATE_CONTENTS.get());
    }

    /**
     * Records a contents summary on a stack, makes it fire resistant and limits it to a stack of one.
     */
    static void markFull(ItemStack stack, CrateContents contents) {
        stack.set(HumanCrates.CRATE_CONTENTS.get(), contents);
        stack.set(DataComponents.FIRE_RESISTANT, Unit.INSTANCE);
        // With a limit of one, two filled crates never merge into a single stack, so each stack
        // keeps its own summary.
        stack.set(DataComponents.MAX_STACK_SIZE, 1);
    }

    // region: placement

    @Override
    public @NotNull InteractionResult place(@NotNull BlockPlaceContext context) {
        final Level level = context.getLevel();
        final Player player = context.getPlayer();

        final BlockPos anchor = context.getClickedPos();
        // The footprint grows away from the player along this direction.
        final Direction facing = context.getHorizontalDirection();
        final BlockState state = this.getBlock().defaultBlockState()
                .setValue(CrateBlock.FACING, facing);

        // The anchor is the first entry, followed by the other cells.
        final List<BlockPos> positions = CrateFootprint.positions(anchor, facing, this.type.size());

        // the anchor obeys vanilla placement rules; every cell must also be in bounds, replaceable
        // and unobstructed
        if (!context.canPlace()) return InteractionResult.FAIL;

        for (BlockPos pos : positions) {
            boolean blocked = !level.isInWorldBounds(pos)
                    || !level.getBlockState(pos).canBeReplaced()
                    || !level.isUnobstructed(state, pos, CollisionContext.empty());

            if (blocked) {
                // Only the server sends the message; the client just fails.
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.displayClientMessage(
                            Component.translatable("message.avp_human.crate.no_room")
                                    .withStyle(ChatFormatting.RED), true);
                }
                return InteractionResult.FAIL;
            }
        }

        // The client reports success without changing anything, and the server performs the
        // placement.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        // everything before this point is a read, so a refusal changes nothing
        var placed = new ArrayList<BlockPos>(positions.size());
        for (BlockPos pos : positions) {
            // Only clients are notified here; neighbour updates wait until every cell is linked
            // and loaded.
            if (!serverLevel.setBlock(pos, state, Block.UPDATE_CLIENTS)) {
                // roll back: mark the placed parts dismantled, then remove them
                for (BlockPos done : placed) {
                    // Only cells already set are undone, in two passes: first mark the block
                    // entities, then remove the blocks. The item is not consumed because the
                    // method returns before the shrink.
                    if (serverLevel.getBlockEntity(done) instanceof CrateBlockEntity crate) {
                        crate.setDismantled();
                    }
                }
                for (BlockPos done : placed) {
                    // A cell is removed only if it still holds this crate block.
                    if (serverLevel.getBlockState(done).is(this.getBlock())) {
                        serverLevel.removeBlock(done, false);
                    }
                }
                return InteractionResult.FAIL;
            }
            placed.add(pos);
        }

        // every block points at the anchor, which holds the inventory
        for (BlockPos pos : positions) {
            if (serverLevel.getBlockEntity(pos) instanceof CrateBlockEntity crate) {
                // This includes the anchor itself, so every cell resolves to the same inventory.
                crate.setMasterPos(anchor);
            }
        }

        if (serverLevel.getBlockEntity(anchor) instanceof CrateBlockEntity master) {
            ItemStack stack = context.getItemInHand();
            CrateContents contents = stack.get(HumanCrates.CRATE_CONTENTS.get());
            if (contents != null) {
                ListTag items = CrateStorageData.get(serverLevel.getServer()).take(contents.id());
                // If nothing is found for the id, the crate is placed empty.
                if (items != null) {
                    // load replaces the whole inventory and bumps its version, and setChanged
                    // marks the anchor for saving.
                    master.inventory().load(items, serverLevel.registryAccess());
                    master.setChanged();
                }
            }
        }

        for (BlockPos pos : positions) {
            serverLevel.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            serverLevel.updateNeighborsAt(pos, state.getBlock());
        }

        SoundType sound = state.getSoundType();
        // For a sound with volume 1.0 and pitch 1.0, this plays at volume 1.0 and pitch 0.8.
        serverLevel.playSound(null, anchor, this.getPlaceSound(state), SoundSource.BLOCKS,
                (sound.getVolume() + 1) / 2f, sound.getPitch() * 0.8f);

        serverLevel.gameEvent(GameEvent.BLOCK_PLACE, anchor, GameEvent.Context.of(player, state));

        // Creative players keep the item; placement without a player always consumes one.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }

        return InteractionResult.CONSUME;
    }

    // endregion

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.avp_human.crate.capacity", this.type.size().slots())
                .withStyle(ChatFormatting.GRAY));

        CrateContents contents = stack.get(HumanCrates.CRATE_CONTENTS.get());
        // A crate without a summary shows only its capacity.
        if (contents == null) return;

        // The arguments are item total, used slots and total slots, in that order.
        tooltip.add(Component.translatable("tooltip.avp_human.crate.contents",
                        contents.items(), contents.usedSlots(), contents.totalSlots())
                .withStyle(ChatFormatting.GOLD));

        for (CrateContents.Preview line : contents.preview()) {
            // Each line is indented, for example "  128x " followed by the item's hover name.
            tooltip.add(Component.literal("  " + line.count() + "x ")
                    .append(line.stack().getHoverName())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
