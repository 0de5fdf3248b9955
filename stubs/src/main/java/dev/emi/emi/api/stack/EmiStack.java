// Stand-in for EMI's EmiStack: only what this project calls.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;

/** One item stack or amount of fluid, with the chance it is produced. */
public final class EmiStack implements EmiIngredient {
    private final Object key;
    private final ItemStack itemStack;
    private final long amount;
    private float chance = 1.0F;

    private EmiStack(Object key, ItemStack itemStack, long amount) {
        this.key = key;
        this.itemStack = itemStack;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) { return new EmiStack(stack.getItem(), stack.copy(), stack.getCount()); }

    public static EmiStack of(ItemLike item) { return of(new ItemStack(item)); }

    public static EmiStack of(Fluid fluid, long amount) { return new EmiStack(fluid, ItemStack.EMPTY, amount); }

    /** The item or fluid this stack is of. */
    public Object getKey() { return key; }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    @Override public List<EmiStack> getEmiStacks() { return List.of(this); }

    @Override public boolean isEmpty() { return amount <= 0 || (key instanceof ItemLike && itemStack.isEmpty()); }

    @Override public String toString() { return "EmiStack[" + amount + " " + key + "]"; }
}
