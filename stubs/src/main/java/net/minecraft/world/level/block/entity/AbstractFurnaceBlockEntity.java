// Stand-in for Minecraft 1.21.1's AbstractFurnaceBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A furnace: slot 0 input, 1 fuel, 2 result. Fuel burns down while the input cooks by its recipe's time. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    protected static final int SLOT_INPUT = 0;
    protected static final int SLOT_FUEL = 1;
    protected static final int SLOT_RESULT = 2;
    private static final int[] SLOTS_FOR_UP = {0};
    private static final int[] SLOTS_FOR_DOWN = {2, 1};
    private static final int[] SLOTS_FOR_SIDES = {1};
    private static Map<Item, Integer> fuelCache;

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) { case 0 -> litTime; case 1 -> litDuration; case 2 -> cookingProgress; case 3 -> cookingTotalTime; default -> 0; };
        }
        @Override public void set(int index, int value) {
            switch (index) { case 0 -> litTime = value; case 1 -> litDuration = value; case 2 -> cookingProgress = value; case 3 -> cookingTotalTime = value; default -> {} }
        }
        @Override public int getCount() { return 4; }
    };
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    /** Burn times by item id, as the vanilla fuels give them. */
    public static Map<Item, Integer> getFuel() {
        if (fuelCache == null) {
            Map<Item, Integer> m = new LinkedHashMap<>();
            // Only these ten fuels are known to this stub; the game's table is much larger and
            // covers whole tags such as every kind of planks and logs.
            String[][] fuels = {{"lava_bucket", "20000"}, {"coal_block", "16000"}, {"blaze_rod", "2400"}, {"coal", "1600"}, {"charcoal", "1600"},
                    {"oak_planks", "300"}, {"oak_log", "300"}, {"stick", "100"}, {"dried_kelp_block", "4001"}, {"bamboo", "50"}};
            for (String[] f : fuels) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(f[0]));
                if (item != null && !new ItemStack(item).isEmpty()) m.put(item, Integer.parseInt(f[1]));
            }
            fuelCache = m;
        }
        return fuelCache;
    }
    public static boolean isFuel(ItemStack stack) { return getFuel().containsKey(stack.getItem()); }
    protected int getBurnDuration(ItemStack fuel) { return fuel.isEmpty() ? 0 : getFuel().getOrDefault(fuel.getItem(), 0); }

    private boolean isLit() { return litTime > 0; }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
        cookingTotalTime = tag.getShort("CookTimeTotal");
        litDuration = getBurnDuration(items.get(SLOT_FUEL));
    }
    /**
     * No record of used recipes is saved or loaded here, unlike the game, so no experience builds
     * up for results taken out.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        tag.putShort("CookTimeTotal", (short) cookingTotalTime);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Optional<RecipeHolder<? extends AbstractCookingRecipe>> recipeFor(Level level, ItemStack input) {
        if (input.isEmpty()) return Optional.empty();
        return level.getRecipeManager().getRecipeFor((RecipeType) recipeType, new SingleRecipeInput(input), level);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) furnace.litTime--;
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        ItemStack input = furnace.items.get(SLOT_INPUT);
        Optional<RecipeHolder<? extends AbstractCookingRecipe>> recipe = furnace.recipeFor(level, input);
        ItemStack result = recipe.map(r -> r.value().assemble(new SingleRecipeInput(input), level.registryAccess())).orElse(ItemStack.EMPTY);
        boolean canCook = !result.isEmpty() && furnace.fits(result);
        if ((furnace.isLit() || !fuel.isEmpty()) && canCook) {
            if (!furnace.isLit()) {
                furnace.litTime = furnace.getBurnDuration(fuel);
                furnace.litDuration = furnace.litTime;
                if (furnace.isLit()) {
                    changed = true;
                    Item remainder = fuel.getItem().getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty()) furnace.items.set(SLOT_FUEL, remainder == null ? ItemStack.EMPTY : new ItemStack(remainder));
                }
            }
            if (furnace.isLit()) {
                furnace.cookingTotalTime = recipe.get().value().getCookingTime();
                if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    // This stub never fills an empty bucket in the fuel slot when a wet sponge is
                    // smelted, and never records the recipe as used, both of which the game does.
                    ItemStack out = furnace.items.get(SLOT_RESULT);
                    if (out.isEmpty()) furnace.items.set(SLOT_RESULT, result.copy());
                    else out.grow(result.getCount());
                    input.shrink(1);
                    changed = true;
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (!furnace.isLit() && furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        if (wasLit != furnace.isLit()) {
            changed = true;
            if (state.hasProperty(AbstractFurnaceBlock.LIT)) {
                state = state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit());
                level.setBlock(pos, state, Block.UPDATE_ALL);
            }
        }
        if (changed) setChanged(level, pos, state);
    }

    private boolean fits(ItemStack result) {
        ItemStack out = items.get(SLOT_RESULT);
        if (out.isEmpty()) return true;
        if (!ItemStack.isSameItemSameComponents(out, result)) return false;
        return out.getCount() + result.getCount() <= Math.min(getMaxStackSize(), out.getMaxStackSize());
    }

    @Override public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? SLOTS_FOR_DOWN : side == Direction.UP ? SLOTS_FOR_UP : SLOTS_FOR_SIDES;
    }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return canPlaceItem(slot, stack); }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // From below, this stub lets only an empty bucket leave the fuel slot; the game also lets
        // a water bucket out.
        return side != Direction.DOWN || slot != SLOT_FUEL || stack.getItem() == BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("bucket"));
    }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) return false;
        if (slot != SLOT_FUEL) return true;
        return isFuel(stack) || (stack.getItem() == BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("bucket")) && !items.get(SLOT_FUEL).is(stack.getItem()));
    }
    @Override public int getContainerSize() { return items.size(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(old, stack);
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        // The game also recomputes the total cook time here when the input changes; this stub sets
        // it only in serverTick while cooking.
        if (slot == SLOT_INPUT && !same) { cookingProgress = 0; setChanged(); }
    }
}
