/*
 * A furnace block entity that chooses, on each tick, between vanilla furnace logic and its own
 * loop for raw ore blocks. serverTick first checks the input against the industrial furnace recipe
 * type. Only if nothing matches does it ask RawBlockSmelting for a raw-block recipe and run
 * rawBlockTick. rawBlockTick reads and writes lit time, lit duration and cooking progress through
 * the inherited dataAccess, so the menu shows the same values either way. It also keeps the LIT
 * block state in step with the lit time.
 */
package com.sytenia.common.gameplay.block.entity;

import com.sytenia.common.gameplay.menu.IndustrialFurnaceMenu;
import com.sytenia.common.gameplay.recipe.IndustrialFurnaceRecipe;
import com.sytenia.common.gameplay.recipe.RawBlockSmelting;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.mixin.AbstractFurnaceBlockEntityInvoker;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * The fuel-burning industrial furnace: a furnace on the industrial furnace recipe type that also
 * smelts raw ore blocks straight into metal blocks (RawBlockSmelting), burning its fuel
 * {@link RawBlockSmelting#FUEL_MULTIPLIER} times as fast while it does.
 */
public class IndustrialFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    // indices of the furnace's synced data
    private static final int DATA_LIT_TIME = 0;
    /**
     * rawBlockTick reads and writes dataAccess through these indices, so each must name the same
     * slot that the vanilla furnace logic uses.
     */
    private static final int DATA_LIT_DURATION = 1;
    private static final int DATA_COOKING_PROGRESS = 2;
    private static final int DATA_COOKING_TOTAL_TIME = 3;

    public IndustrialFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.INDUSTRIAL_FURNACE.get(), pos, state, HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get());
    }

    @Override
    protected @NotNull Component getDefaultName() {
        return Component.translatable("container.avp_human.industrial_furnace");
    }

    @Override
    protected @NotNull AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory) {
        // Passing dataAccess lets the menu sync the same four values that rawBlockTick updates.
        return new IndustrialFurnaceMenu(containerId, inventory, this, this.dataAccess);
    }

    /**
     * A recipe of the furnace's own type runs the plain furnace tick; a raw ore block with no such
     * recipe runs the raw-block tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        ItemStack input = furnace.getItem(SLOT_INPUT);
        // A recipe of the furnace's own type takes priority, so the raw-block lookup happens only
        // when none matches. An empty input skips the recipe lookup entirely.
        boolean ownRecipe = !input.isEmpty() && level.getRecipeManager()
                .getRecipeFor(HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get(), new SingleRecipeInput(input), level).isPresent();
        Optional<RecipeHolder<IndustrialFurnaceRecipe>> raw = ownRecipe ? Optional.empty() : RawBlockSmelting.find(level, input);
        // serverTick is static and typed on the base class. A furnace of another class takes the
        // vanilla tick even when a raw-block recipe exists.
        if (raw.isPresent() && furnace instanceof IndustrialFurnaceBlockEntity industrial) {
            industrial.rawBlockTick(level, pos, state, raw.get().value());
        } else {
            AbstractFurnaceBlockEntity.serverTick(level, pos, state, furnace);
        }
    }

    private void rawBlockTick(Level level, BlockPos pos, BlockState state, IndustrialFurnaceRecipe recipe) {
        ContainerData data = this.dataAccess;
        boolean wasLit = data.get(DATA_LIT_TIME) > 0;
        boolean changed = false;
        if (wasLit) {
            // Lit time burns FUEL_MULTIPLIER units per tick, clamped at 0. If the multiplier were
            // 4, a lit time of 10 would go to 6, then 2, then 0.
            data.set(DATA_LIT_TIME, Math.max(0, data.get(DATA_LIT_TIME) - RawBlockSmelting.FUEL_MULTIPLIER));
        }
        ItemStack input = getItem(SLOT_INPUT);
        ItemStack fuel = getItem(SLOT_FUEL);
        ItemStack result = recipe.assemble(new SingleRecipeInput(input), level.registryAccess());
        // The furnace needs either remaining burn or fuel in the slot, and the result must fit in
        // the output. When either is missing nothing else happens this tick, and cooking progress
        // is left as it was.
        if ((data.get(DATA_LIT_TIME) > 0 || !fuel.isEmpty()) && fits(result)) {
            if (data.get(DATA_LIT_TIME) <= 0) {
                // The invoker reaches the furnace's protected burn-duration lookup. An item that
                // is not fuel gives 0, which sets lit time and duration to 0 without using up the
                // item.
                int burn = ((AbstractFurnaceBlockEntityInvoker) this).invokeGetBurnDuration(fuel);
                data.set(DATA_LIT_TIME, burn);
                data.set(DATA_LIT_DURATION, burn);
                if (burn > 0) {
                    changed = true;
                    // The remainder is read before the shrink. It replaces the fuel slot only when
                    // the last item of the stack is used; a lava bucket, for example, leaves its
                    // bucket.
                    Item remainder = fuel.getItem().getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty()) {
                        setItem(SLOT_FUEL, remainder == null ? ItemStack.EMPTY : new ItemStack(remainder));
                    }
                }
            }
            if (data.get(DATA_LIT_TIME) > 0) {
                // Total time is written on every cooking tick so the menu's progress bar has its
                // scale.
                data.set(DATA_COOKING_TOTAL_TIME, recipe.getCookingTime());
                data.set(DATA_COOKING_PROGRESS, data.get(DATA_COOKING_PROGRESS) + 1);
                // Example: with a cooking time of 200 the block is smelted on the 200th lit tick,
                // and progress goes back to 0 for the next one.
                if (data.get(DATA_COOKING_PROGRESS) >= recipe.getCookingTime()) {
                    data.set(DATA_COOKING_PROGRESS, 0);
                    ItemStack out = getItem(SLOT_RESULT);
                    if (out.isEmpty()) {
                        setItem(SLOT_RESULT, result.copy());
                    } else {
                        // fits has already checked that the item matches and that there is room,
                        // so growing the stack stays within the limit.
                        out.grow(result.getCount());
                    }
                    input.shrink(1);
                    changed = true;
                }
            } else {
                // The lit time ran out and no fuel burned, so progress drops straight to 0.
                data.set(DATA_COOKING_PROGRESS, 0);
            }
        }
        boolean lit = data.get(DATA_LIT_TIME) > 0;
        // The block state is rewritten only when lit changes. hasProperty skips blocks that lack a
        // LIT property.
        if (wasLit != lit && state.hasProperty(AbstractFurnaceBlock.LIT)) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, lit);
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        if (changed) {
            // Marks the block entity dirty so the changed slots and data are saved.
            BlockEntity.setChanged(level, pos, state);
        }
    }

    /**
     * An empty result never fits. Otherwise the output must be empty, or hold the same item with
     * the same components and stay within the smaller of the container and item stack limits.
     * Example: 60 in a 64 stack plus a result of 9 makes 69, which does not fit.
     */
    private boolean fits(ItemStack result) {
        if (result.isEmpty()) {
            return false;
        }
        ItemStack out = getItem(SLOT_RESULT);
        return out.isEmpty() || (ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= Math.min(getMaxStackSize(), out.getMaxStackSize()));
    }
}
