// Stand-in for Minecraft 1.21.1's LootPoolSingletonContainer: only what this project calls.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** An entry that stands for itself, with a weight, a quality and functions on what it makes. */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    public static final int DEFAULT_WEIGHT = 1;
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = List.copyOf(functions);
    }

    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        if (!canRun(context)) return false;
        output.accept(new LootPoolEntry() {
            @Override public int getWeight(float luck) { return Math.max(Mth.floor(weight + quality * luck), 0); }
            @Override public void createItemStack(Consumer<ItemStack> out, LootContext ctx) {
                LootPoolSingletonContainer.this.createItemStack(stack -> {
                    ItemStack s = stack;
                    for (LootItemFunction f : functions) s = f.apply(s, ctx);
                    // Empty stacks are dropped here, while Minecraft's entry passes each function
                    // result on to the consumer, empty or not.
                    if (!s.isEmpty()) out.accept(s);
                }, ctx);
            }
        });
        return true;
    }

    protected void writeCommon(JsonObject o) {
        if (weight != DEFAULT_WEIGHT) o.addProperty("weight", weight);
        if (quality != 0) o.addProperty("quality", quality);
        LootJson.putList(o, "functions", functions, LootItemFunction::toJson);
    }

    public int weight() { return weight; }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = DEFAULT_WEIGHT;
        protected int quality;
        private final List<LootItemFunction> functions = new ArrayList<>();

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        public T setWeight(int weight) { this.weight = weight; return getThis(); }

        protected List<LootItemFunction> getFunctions() { return functions; }
    }
}
