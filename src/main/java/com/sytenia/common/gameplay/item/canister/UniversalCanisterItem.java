package com.sytenia.common.gameplay.item.canister;

import com.sytenia.common.data.HumanAdvancements;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Universal canister: a single item that carries up to {@value #CAPACITY_BUCKETS} buckets of one
 * fluid, stored in a {@link FluidContent} component instead of being a vanilla bucket subclass.
 *
 * <ul>
 *   <li>Right-click a source to add 1000 mB of a matching fluid (up to 8 buckets); an empty
 *       canister right-clicked on powder snow becomes the powder-snow canister.</li>
 *   <li>Sneak-right-click while filled: pour out 1000 mB.</li>
 * </ul>
 *
 * <p>Stack size is 1 while filled so the fluid in {@link FluidContent} is preserved. The filled
 * model is selected through custom model data.
 */
public class UniversalCanisterItem extends Item {
    /** Capacity in buckets (1000 mB each). */
    public static final int CAPACITY_BUCKETS = 8;
    /** Capacity in millibuckets. */
    public static final int CAPACITY = 8000;
    /** Custom model data value selecting the filled model. */
    public static final int FILLED_MODEL_DATA = 1;

    public UniversalCanisterItem(Properties properties) {
        super(properties);
    }

    /** Returns the fluid stored on {@code stack} (empty when carrying nothing). */
    public static FluidContent getContent(ItemStack stack) {
        return stack.getOrDefault(HumanDataComponents.FLUID_CONTENT.get(), FluidContent.EMPTY);
    }

    /**
     * Stores {@code content} on {@code stack} and keeps size/model in sync: clearing the data
     * components when empty, otherwise capping amount at {@link #CAPACITY}, limiting the stack
     * size to 1 and selecting the filled model via custom model data.
     */
    public static void setContent(ItemStack stack, FluidContent content) {
        // The fluid and model components are removed and the stack size is reset to the item
        // default, so an emptied canister carries no leftover data from being filled.
        if (content.isEmpty()) {
            stack.remove(HumanDataComponents.FLUID_CONTENT.get());
            stack.set(DataComponents.MAX_STACK_SIZE, stack.getItem().getDefaultMaxStackSize());
            stack.remove(DataComponents.CUSTOM_MODEL_DATA);
        } else {
            // Amounts above capacity are clamped. For example, 9000 mB is stored as 8000 mB.
            FluidContent capped = content.withAmount(Math.min(content.amount(), CAPACITY));
            stack.set(HumanDataComponents.FLUID_CONTENT.get(), capped);
            // Stack size is forced to 1 so that two identical filled canisters can never merge
            // into one stack holding a single amount.
            stack.set(DataComponents.MAX_STACK_SIZE, 1);
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(FILLED_MODEL_DATA));
        }
    }

    /**
     * Adds {@code units} to a milk canister's CANISTER_CAPACITY count (the cow mixin adds one per
     * milking, up to eight) and returns the stack to put back in the player's hand.
     */
    public static ItemStack updateCapacity(Player player, ItemStack stack, int units) {
        stack.set(HumanDataComponents.CANISTER_CAPACITY.get(), stack.getOrDefault(HumanDataComponents.CANISTER_CAPACITY.get(), 0) + units);
        return stack;
    }

    /** A filled canister holding {@code amountMb} of {@code fluid}. */
    public static ItemStack filled(Fluid fluid, int amountMb) {
        ItemStack stack = new ItemStack(HumanItems.CANISTER.get());
        setContent(stack, FluidContent.of(fluid, amountMb));
        return stack;
    }

    /** Every fluid that can be canistered (all source fluids with a bucket item). */
    public static List<Fluid> canisterFluids() {
        List<Fluid> fluids = new ArrayList<>();
        for (Fluid fluid : BuiltInRegistries.FLUID) {
            // This excludes flowing variants and fluids whose bucket is air, so only placeable
            // source fluids are listed.
            if (fluid != Fluids.EMPTY && fluid.isSource(fluid.defaultFluidState())
                    && fluid.getBucket() != net.minecraft.world.item.Items.AIR) {
                fluids.add(fluid);
            }
        }
        return fluids;
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, Player player,
                                                           @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FluidContent content = getContent(stack);

        // Sneaking with a filled canister pours it out; otherwise it picks up source fluids.
        boolean justPlace = player.isShiftKeyDown() && !content.isEmpty();
        // When pouring, fluids are ignored so the ray reaches the block behind them. When filling,
        // the ray stops at the first source block.
        BlockHitResult hit = getPlayerPOVHitResult(level, player,
                justPlace ? ClipContext.Fluid.NONE : ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }

        BlockPos hitPos = hit.getBlockPos();
        BlockPos relative = hitPos.relative(hit.getDirection());
        // Use is checked on the face-adjacent block, because that is where a pour normally lands.
        if (!level.mayInteract(player, hitPos) || !player.mayUseItemAt(relative, hit.getDirection(), stack)) {
            return InteractionResultHolder.fail(stack);
        }

        return justPlace ? place(level, player, stack, content, hit) : pickUp(level, player, stack, content, hitPos);
    }

    private InteractionResultHolder<ItemStack> pickUp(Level level, Player player, ItemStack stack,
                                                      FluidContent content, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BucketPickup pickup)) {
            return InteractionResultHolder.pass(stack);
        }

        if (state.is(Blocks.POWDER_SNOW)) {
            // Only an empty canister scoops powder snow.
            if (!content.isEmpty() || pickup.pickupBlock(player, level, pos, state).isEmpty()) {
                return InteractionResultHolder.fail(stack);
            }
            return finishPickup(level, player, stack, pickup, pos, new ItemStack(HumanItems.POWDER_SNOW_CANISTER.get()));
        }

        FluidState fluidState = level.getFluidState(pos);
        Fluid source = FluidContent.sourceOf(fluidState.getType());
        // Flowing states are mapped to their source first. The block itself must still be a
        // source, and its fluid must be accepted by the current content.
        if (source == Fluids.EMPTY || !fluidState.isSource() || !content.accepts(source)) {
            return InteractionResultHolder.fail(stack);
        }

        // Every fill adds exactly 1000 mB and never a partial amount. For example, 7000 mB can
        // fill to 8000 mB, but 7500 mB is refused.
        if (content.amount() + 1000 > CAPACITY) {
            return InteractionResultHolder.fail(stack);
        }
        if (pickup.pickupBlock(player, level, pos, state).isEmpty()) {
            return InteractionResultHolder.fail(stack);
        }

        // Filled canisters stack to 1, so the result is built from a single copy;
        // createFilledResult then takes it from the held stack.
        ItemStack result = stack.copyWithCount(1);
        setContent(result, FluidContent.of(source, content.amount() + 1000));
        // The advancement is granted on the fill that reaches capacity, for example going from
        // 7000 mB to 8000 mB.
        if (getContent(result).amount() >= CAPACITY && player instanceof ServerPlayer sp) {
            HumanAdvancements.FILL_CANISTER.grant(sp);
        }
        return finishPickup(level, player, stack, pickup, pos, result);
    }

    private InteractionResultHolder<ItemStack> finishPickup(Level level, Player player, ItemStack stack,
                                                            BucketPickup pickup, BlockPos pos, ItemStack result) {
        player.awardStat(Stats.ITEM_USED.get(this));
        pickup.getPickupSound().ifPresent(sound -> player.playSound(sound, 1.0F, 1.0F));
        level.gameEvent(player, GameEvent.FLUID_PICKUP, pos);
        if (player instanceof ServerPlayer sp) {
            CriteriaTriggers.FILLED_BUCKET.trigger(sp, result);
        }
        return InteractionResultHolder.sidedSuccess(ItemUtils.createFilledResult(stack, player, result),
                level.isClientSide());
    }

    private InteractionResultHolder<ItemStack> place(Level level, Player player, ItemStack stack,
                                                     FluidContent content, BlockHitResult hit) {
        BlockPos hitPos = hit.getBlockPos();
        BlockState hitState = level.getBlockState(hitPos);
        // Water poured onto a liquid container, such as a waterloggable block, goes into that
        // block; everything else goes to the face-adjacent position.
        BlockPos target = (hitState.getBlock() instanceof LiquidBlockContainer && content.fluid().is(FluidTags.WATER))
                ? hitPos : hitPos.relative(hit.getDirection());

        // Content changes only after placement succeeds, so a failed pour keeps all the fluid.
        if (!placeFluid(player, level, target, hit, content.fluid())) {
            return InteractionResultHolder.fail(stack);
        }
        if (player instanceof ServerPlayer sp) {
            CriteriaTriggers.PLACED_BLOCK.trigger(sp, target, stack);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        // Players with infinite materials pour without draining. Otherwise 1000 mB is removed, and
        // setContent clears the components if the result is empty.
        if (!player.hasInfiniteMaterials()) {
            setContent(stack, content.withAmount(content.amount() - 1000));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Places {@code fluid} at {@code pos}. Returns true if the fluid was placed (or the target
     * already held a source). In ultra-warm dimensions water evaporates instead.
     */
    public static boolean placeFluid(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit, Fluid fluid) {
        if (!(fluid instanceof FlowingFluid flowing)) return false;

        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        boolean canBeReplaced = state.canBeReplaced(fluid);
        boolean placeable = state.isAir()
                || canBeReplaced
                || block instanceof LiquidBlockContainer container
                && container.canPlaceLiquid(player, level, pos, state, fluid);

        if (!placeable) {
            // The position beside the hit face is tried once. Passing a null hit stops any further
            // retry.
            return hit != null && placeFluid(player, level, hit.getBlockPos().relative(hit.getDirection()), null, fluid);
        }
        // Water evaporates in ultra-warm dimensions, but this still counts as success, so the
        // caller deducts 1000 mB.
        if (level.dimensionType().ultraWarm() && fluid.is(FluidTags.WATER)) {
            level.playSound(player, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F,
                    2.6F + (level.random.nextFloat() - level.random.nextFloat()) * 0.8F);
            for (int i = 0; i < 8; i++) {
                level.addParticle(ParticleTypes.LARGE_SMOKE, pos.getX() + Math.random(), pos.getY() + Math.random(),
                        pos.getZ() + Math.random(), 0.0D, 0.0D, 0.0D);
            }
            return true;
        }
        if (block instanceof LiquidBlockContainer container && fluid.is(FluidTags.WATER)) {
            // The container receives the non-falling source state of the fluid.
            container.placeLiquid(level, pos, state, flowing.getSource(false));
            playEmptySound(player, level, pos, fluid);
            return true;
        }
        // A replaceable non-liquid block, such as grass, is broken with drops on the server before
        // the fluid takes its place. Existing liquids are not destroyed.
        if (!level.isClientSide && canBeReplaced && !state.liquid()) {
            level.destroyBlock(pos, true);
        }
        // setBlock fails when the same state is already there. If the spot already held a source,
        // the pour still counts as done.
        if (!level.setBlock(pos, fluid.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL_IMMEDIATE)
                && !state.getFluidState().isSource()) {
            return false;
        }
        playEmptySound(player, level, pos, fluid);
        return true;
    }

    private static void playEmptySound(@Nullable Player player, Level level, BlockPos pos, Fluid fluid) {
        SoundEvent sound = fluid.is(FluidTags.LAVA) ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY;
        level.playSound(player, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.FLUID_PLACE, pos);
    }

    @Override
    public @NotNull Component getName(@NotNull ItemStack stack) {
        FluidContent content = getContent(stack);
        return content.isEmpty()
                ? super.getName(stack)
                : Component.translatable("item.avp_human.canister.filled", fluidName(content.fluid()));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        FluidContent content = getContent(stack);
        if (!content.isEmpty()) {
            // Whole buckets use integer division, so 2500 mB shows as 2.
            tooltip.add(Component.translatable("tooltip.avp_human.canister.amount",
                    content.amount() / 1000, CAPACITY_BUCKETS)
                    .withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("tooltip.avp_human.canister.use.fill").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.avp_human.canister.use.tank").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.avp_human.canister.use.pour").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.avp_human.canister.use.place").withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Display name for a fluid, used in the item name. */
    public static Component fluidName(Fluid fluid) {
        var block = fluid.defaultFluidState().createLegacyBlock().getBlock();
        String key = block.getDescriptionId();
        // If the fluid's legacy block has no translation, the bucket item's name is used instead.
        if (net.minecraft.locale.Language.getInstance().has(key)) {
            return Component.translatable(key);
        }
        return fluid.getBucket().getDescription();
    }
}
