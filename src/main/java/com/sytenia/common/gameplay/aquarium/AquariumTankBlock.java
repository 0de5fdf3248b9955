/*
 * Defines an aquarium tank block whose neighbouring copies are joined into one tank by
 * AquariumFormation, with one block entity acting as master and holding all fish and decor.
 * Placing a tank block re-forms the tank around it. Removing a block lifts the master's contents
 * out before the block entity goes, then re-forms what remains and passes those contents along.
 * Each block's state records which sides connect to the same tank, and its light level comes from
 * that state. Right-clicks with an item or shift-clicks reach the master and act on it.
 */
package com.sytenia.common.gameplay.aquarium;

import com.sytenia.common.registry.tag.HumanItemTags;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An aquarium tank block. Adjacent tank blocks form one tank whose contents are held by its master block entity;
 * the top row emits full light, the blocks below it a little less.
 */
public class AquariumTankBlock extends BaseEntityBlock {
    /**
     * Returned by codec(); simpleCodec builds each block from its Properties alone.
     */
    public static final com.mojang.serialization.MapCodec<AquariumTankBlock> CODEC = simpleCodec(AquariumTankBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    // Connectivity: which directions link to a same-tank neighbour.
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    /**
     * LIGHT is for blocks with no tank block above them; LIGHT_BODY is for blocks with one.
     */
    public static final int LIGHT = 15;
    public static final int LIGHT_BODY = 10;

    public AquariumTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts with every connection false, which is the same state shapeState gives an unformed
        // block.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false).setValue(UP, false).setValue(DOWN, false));
    }

    /** Emitted light for a tank block: full on the top row, attenuated in the body. */
    public static int lightOf(BlockState state) {
        // UP is true only when another tank block sits above, so a block in the top layer or an
        // unformed block gives 15 and any lower block gives 10.
        return state.getValue(UP) ? LIGHT_BODY : LIGHT;
    }

    @Override @NotNull
    protected com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        builder.add(FACING, NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Nullable @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placing player; connections stay false until formation sets them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** State for the block at (x, y, z) of a tank sized sx × sy × sz: connected towards each in-tank neighbour. */
    public BlockState shapeState(boolean formed, Direction facing, int x, int y, int z, int sx, int sy, int sz) {
        // Example for a 3×2×1 tank at x=0, y=1, z=0: WEST false, EAST true, DOWN true, UP false,
        // NORTH false, SOUTH false, so lightOf gives 15. A 1×1×1 tank leaves every flag false.
        BlockState state = this.defaultBlockState().setValue(FACING, facing);
        if (!formed) {
            return state; // unformed: no connections
        } else {
            return state
                    .setValue(WEST, x > 0)
                    .setValue(EAST, x < sx - 1)
                    .setValue(DOWN, y > 0)
                    .setValue(UP, y < sy - 1)
                    .setValue(NORTH, z > 0)
                    .setValue(SOUTH, z < sz - 1);
        }
    }

    @Override @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so this is needed for the block
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    protected boolean propagatesSkylightDown(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos) {
        // Skylight passes down through the tank without being reduced.
        return true;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Every tank block has its own block entity; callers reach the shared contents through
        // master().
        return new AquariumTankBlockEntity(pos, state);
    }

    // Re-form the tank around a newly placed tank block.
    @Override
    protected void onPlace(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState old, boolean moving) {
        super.onPlace(state, level, pos, old, moving);
        // Re-forms only when a different block was replaced, so changes to this block's own facing
        // or connection properties do not trigger a re-form. Only the server does this.
        if (!old.is(this) && level instanceof ServerLevel sl) {
            AquariumFormation.reform(sl, pos);
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState next, boolean moving) {
        // Skips the re-form when the block is just changing state in place.
        if (!next.is(this) && level instanceof ServerLevel sl) {
            // A removed master hands its contents over so they can be put back into the re-formed tanks.
            List<ItemStack> carry = level.getBlockEntity(pos) instanceof AquariumTankBlockEntity aq && aq.isMaster()
                    ? aq.takeAll() : List.of();
            super.onRemove(state, level, pos, next, moving);
            // Runs once the block is gone, so the neighbours re-form without this position.
            AquariumFormation.reformAround(sl, pos, carry);
        } else {
            super.onRemove(state, level, pos, next, moving);
        }
    }

    /** Shift + right-click opens the tank's contents. */
    @Override @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // A plain right-click passes, leaving item use and default handling unchanged.
        if (!player.isSecondaryUseActive()) return InteractionResult.PASS;
        // Opens the menu only on the server, and only when the block has a master. The client
        // still reports success, and so does the server when there is no master.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AquariumTankBlockEntity be && be.master() != null) {
            AquariumTankBlockEntity master = be.master();
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> AquariumMenu.server(id, inv, master),
                    Component.translatable("block.avp_human.aquarium_tank")));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Fill with a fish bucket (size-checked), pull a fish out with an empty bucket, add decor. */
    @Override @NotNull
    protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // A block without a master, as in an unformed tank, falls back to default interaction.
        if (!(level.getBlockEntity(pos) instanceof AquariumTankBlockEntity be) || be.master() == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        AquariumTankBlockEntity master = be.master();

        if (AquariumCreatures.isFishBucket(stack)) {
            if (!level.isClientSide) {
                // Checks size first, then fish capacity. A required length above 7 gives the
                // too_big message; anything else gives too_small with the required length.
                if (!master.fits(stack)) {
                    int need = AquariumCreatures.requiredLength(stack);
                    player.displayClientMessage(need > 7
                            ? Component.translatable("message.avp_human.aquarium.too_big")
                            : Component.translatable("message.avp_human.aquarium.too_small", need), true);
                } else if (master.fishCount() >= master.fishCapacity()) {
                    player.displayClientMessage(Component.translatable("message.avp_human.aquarium.full_fish", master.fishCapacity()), true);
                } else {
                    // A single copy goes in; AquariumCreatures.spend then decides how the held
                    // stack is consumed.
                    master.addFish(stack.copyWithCount(1));
                    AquariumCreatures.spend(player, hand, stack);
                    level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_FISH, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
            }
            // The client predicts success without changing anything; the server does all the
            // changes.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (stack.is(Items.BUCKET) && master.fishCount() > 0) {
            // An empty bucket takes out the last fish; the bucket is used up only if the fish needs one.
            if (!level.isClientSide) {
                // Removes the most recently added fish.
                ItemStack fish = master.removeLastFish();
                if (AquariumCreatures.needsBucket(fish)) stack.shrink(1);
                // If shrinking used the last bucket, the fish takes its place in the hand. Holding
                // 1 bucket for a fish that needs one leaves 0, so the fish goes to the hand;
                // holding 3 leaves 2, and the fish goes to the inventory or is dropped if the
                // inventory is full.
                if (stack.isEmpty()) player.setItemInHand(hand, fish);
                else if (!player.getInventory().add(fish)) player.drop(fish, false);
                level.playSound(null, pos, SoundEvents.BUCKET_FILL_FISH, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (stack.is(HumanItemTags.AQUARIUM_DECORATIONS)) {
            if (!level.isClientSide) {
                // Any tagged decoration is accepted until the master's decor count reaches its
                // capacity.
                if (master.decorCount() >= master.decorCapacity()) {
                    player.displayClientMessage(Component.translatable("message.avp_human.aquarium.full_decor", master.decorCapacity()), true);
                } else {
                    master.addDecor(stack.copyWithCount(1));
                    // Creative players keep the item they placed.
                    if (!player.getAbilities().instabuild) stack.shrink(1);
                    level.playSound(null, pos, SoundEvents.WET_GRASS_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Other items do nothing here and fall through to the default block interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
