// Stand-in for Minecraft 1.21.1's LootTable: only what this project calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/** Pools rolled in order, then the table's functions on each stack; read from and written to loot table JSON. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, Optional.empty(), List.of(), List.of());
    public static final Codec<LootTable> DIRECT_CODEC = LootJson.codec(LootTable::fromJson, LootTable::toJson);

    private final LootContextParamSet paramSet;
    private final Optional<ResourceLocation> randomSequence;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;
    private boolean frozen;
    private ResourceLocation lootTableId;

    LootTable(LootContextParamSet paramSet, Optional<ResourceLocation> randomSequence, List<LootPool> pools, List<LootItemFunction> functions) {
        this.paramSet = paramSet;
        this.randomSequence = randomSequence;
        this.pools = new ArrayList<>(pools);
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTable() { return new Builder(); }

    public List<LootPool> pools() { return pools; }

    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        // Vanilla first records this table as visited in the context, and on finding it already
        // there logs a loop and rolls nothing; this method makes no such check before rolling the
        // pools.
        if (lootTableId != null) context.setQueriedLootTableId(lootTableId);
        Consumer<ItemStack> out = stack -> {
            ItemStack s = stack;
            for (LootItemFunction f : functions) s = f.apply(s, context);
            if (!s.isEmpty()) output.accept(s);
        };
        for (LootPool pool : pools) pool.addRandomItems(out, context);
    }

    /** Splits stacks larger than their item allows. */
    private static Consumer<ItemStack> splitter(Consumer<ItemStack> output) {
        return stack -> {
            // Vanilla's splitter first drops stacks whose item is not enabled by the level's
            // feature flags; this one passes every stack on.
            if (stack.getCount() <= stack.getMaxStackSize()) { output.accept(stack); return; }
            int left = stack.getCount();
            while (left > 0) {
                ItemStack part = stack.copyWithCount(Math.min(stack.getMaxStackSize(), left));
                left -= part.getCount();
                output.accept(part);
            }
        };
    }

    public void getRandomItems(LootParams params, long seed, Consumer<ItemStack> output) {
        getRandomItems(new LootContext.Builder(params).withOptionalRandomSeed(seed).create(randomSequence)).forEach(output);
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) { getRandomItems(new LootContext.Builder(params).create(randomSequence)).forEach(output); }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSeed(seed).create(randomSequence));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext.Builder(params).create(randomSequence));
    }

    /** The rolled stacks, split to their stack size, then passed through the loader's after-roll hooks. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        getRandomItemsRaw(context, splitter(out::add));
        for (var hook : StandInServerEvents.LOOT_ROLLED) out = hook.apply(out, context);
        return out;
    }

    /** Puts the rolled stacks into random empty slots of the container. */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext.Builder(params).withOptionalRandomSeed(seed).create(randomSequence);
        ObjectArrayList<ItemStack> items = getRandomItems(context);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) empty.add(i);
        RandomSource random = context.getRandom();
        // Vanilla shuffles the stacks and splits some of them to spread over the free slots, and
        // logs a warning when the container overflows; here each stack goes whole, in rolled
        // order, into a random empty slot, and stacks beyond the free slots are left out without a
        // warning.
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            int slot = empty.remove(random.nextInt(empty.size()));
            container.setItem(slot, stack);
        }
    }

    // NeoForge's additions
    public void addPool(LootPool pool) {
        // NeoForge also refuses a pool that is already in the table or whose name equals an
        // existing pool's name; this stub checks only the frozen flag.
        if (frozen) throw new IllegalStateException("Attempted to modify a frozen loot table");
        pools.add(pool);
    }
    public boolean isFrozen() { return frozen; }
    public void freeze() { frozen = true; }
    public void setLootTableId(ResourceLocation id) { this.lootTableId = id; }

    public static LootTable fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        // The "type" field is not read, so every table read here gets the all-parameters set,
        // while vanilla takes the set named by "type" and falls back to it only when the field is
        // absent; toJson likewise writes no "type".
        LootContextParamSet set = LootContextParamSets.ALL_PARAMS;
        Optional<ResourceLocation> seq = o.has("random_sequence") ? Optional.of(ResourceLocation.parse(o.get("random_sequence").getAsString())) : Optional.empty();
        return new LootTable(set, seq, LootJson.list(o, "pools", LootPool::fromJson), LootJson.list(o, "functions", LootItemFunctions::fromJson));
    }

    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        LootJson.putList(o, "pools", pools, LootPool::toJson);
        LootJson.putList(o, "functions", functions, LootItemFunction::toJson);
        randomSequence.ifPresent(r -> o.addProperty("random_sequence", r.toString()));
        return o;
    }

    public static class Builder {
        private final List<LootPool.Builder> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;
        private Optional<ResourceLocation> randomSequence = Optional.empty();

        /** A builder holding the table's pools (as builders) and functions. */
        public static Builder copyOf(LootTable table) {
            Builder b = new Builder();
            for (LootPool p : table.pools) b.pools.add(LootPool.Builder.copyOf(p));
            b.functions.addAll(table.functions);
            b.paramSet = table.paramSet;
            b.randomSequence = table.randomSequence;
            return b;
        }

        public Builder withPool(LootPool.Builder pool) { pools.add(pool); return this; }
        public Builder pool(LootPool pool) { pools.add(LootPool.Builder.copyOf(pool)); return this; }
        public Builder modifyPools(Consumer<? super LootPool.Builder> modifier) { pools.forEach(modifier); return this; }
        public Builder apply(LootItemFunction.Builder function) { functions.add(function.build()); return this; }
        public LootTable build() { return new LootTable(paramSet, randomSequence, pools.stream().map(LootPool.Builder::build).toList(), functions); }
    }
}
