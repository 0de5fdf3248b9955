// Stand-in for BLib's FacadeCover: only what this project calls.
package com.blib.api.common.block.v1.facade;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * What covers a coverable block (a pipe, a cable). Using a facade item on the bare block puts a
 * frame around it (COVER = FRAME); using a full solid block item on the frame disguises it as that
 * block (COVER = DISGUISED). Using the block with an empty hand while sneaking takes the disguise
 * off, then the frame. The block state says which; the holder keeps the items.
 */
public final class FacadeCover {

    public enum State implements StringRepresentable {
        NONE, FRAME, DISGUISED;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<State> COVER = EnumProperty.create("cover", State.class);

    private ItemStack frame = ItemStack.EMPTY;
    private BlockState disguise;

    public void setFrame(ItemStack frame) { this.frame = frame.copyWithCount(1); }

    public void setDisguise(BlockState disguise) { this.disguise = disguise; }

    public void clear() {
        frame = ItemStack.EMPTY;
        disguise = null;
    }

    public void rotate(Rotation rotation) {
        if (disguise != null) disguise = disguise.rotate(rotation);
    }

    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag cover = new CompoundTag();
        if (!frame.isEmpty()) cover.put("frame", frame.save(registries));
        if (disguise != null) cover.put("disguise", NbtUtils.writeBlockState(disguise));
        if (!cover.isEmpty()) tag.put("facade_cover", cover);
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries, BlockEntity owner) {
        clear();
        if (!tag.contains("facade_cover")) return;
        CompoundTag cover = tag.getCompound("facade_cover");
        if (cover.contains("frame")) frame = ItemStack.parse(registries, cover.getCompound("frame")).orElse(ItemStack.EMPTY);
        if (cover.contains("disguise")) disguise = NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), cover.getCompound("disguise"));
    }

    public static State state(BlockState state) {
        return state.hasProperty(COVER) ? state.getValue(COVER) : State.NONE;
    }

    public static boolean blocksLight(BlockState state) {
        return state(state) == State.DISGUISED;
    }

    public static VoxelShape coverShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state(state) == State.NONE ? Shapes.empty() : Shapes.block();
    }

    private static FacadeCover holder(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof FacadeCoverHolder holder ? holder.getFacadeCover() : null;
    }

    private static boolean isFacade(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof FacadeBlock;
    }

    private static boolean canDisguiseAs(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item)) return false;
        Block block = item.getBlock();
        return !(block instanceof FacadeBlock) && !(block instanceof EntityBlock) && !(block instanceof FacadeCoverable);
    }

    public static ItemInteractionResult tryUseItem(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                   Player player, InteractionHand hand, BlockHitResult hit) {
        if (!state.hasProperty(COVER) || stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        State current = state(state);
        if (current == State.NONE && isFacade(stack)) {
            if (!level.isClientSide()) {
                // The frame state comes first: a block that holds no cover while bare gets its holder with it.
                level.setBlock(pos, state.setValue(COVER, State.FRAME), Block.UPDATE_ALL);
                holder(level, pos).setFrame(stack);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        FacadeCover cover = holder(level, pos);
        if (cover == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (current == State.FRAME && canDisguiseAs(stack)) {
            if (!level.isClientSide()) {
                cover.setDisguise(((BlockItem) stack.getItem()).getBlock().defaultBlockState());
                level.setBlock(pos, state.setValue(COVER, State.DISGUISED), Block.UPDATE_ALL);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    public static InteractionResult tryUndisguise(BlockState state, Level level, BlockPos pos, Player player) {
        State current = state(state);
        if (current == State.NONE || !player.isShiftKeyDown()) return InteractionResult.PASS;
        FacadeCover cover = holder(level, pos);
        if (cover == null) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            if (current == State.DISGUISED) {
                if (cover.disguise != null) give(player, new ItemStack(cover.disguise.getBlock()));
                cover.disguise = null;
                level.setBlock(pos, state.setValue(COVER, State.FRAME), Block.UPDATE_ALL);
            } else {
                if (!cover.frame.isEmpty()) give(player, cover.frame.copy());
                cover.frame = ItemStack.EMPTY;
                level.setBlock(pos, state.setValue(COVER, State.NONE), Block.UPDATE_ALL);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.getAbilities().instabuild && !player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** When the covered block goes away, its frame and disguise drop as items. */
    public static void dropContents(Level level, BlockPos pos, BlockState state, BlockState newState) {
        if (level.isClientSide() || state.is(newState.getBlock())) return;
        FacadeCover cover = holder(level, pos);
        if (cover == null) return;
        if (!cover.frame.isEmpty()) Block.popResource(level, pos, cover.frame.copy());
        if (cover.disguise != null) Block.popResource(level, pos, new ItemStack(cover.disguise.getBlock()));
        cover.clear();
    }
}
