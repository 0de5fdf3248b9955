// Stand-in for Minecraft 1.21.1's LootPool: only what this project calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

/** Rolls a number of times; each roll picks one entry by weight among those whose conditions pass. */
public class LootPool {
    public static final Codec<LootPool> CODEC = LootJson.codec(LootPool::fromJson, LootPool::toJson);

    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;
    private final String name;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
             NumberProvider rolls, NumberProvider bonusRolls, String name) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
        this.name = name;
    }

    public static Builder lootPool() { return new Builder(); }

    public String getName() { return name; }
    public List<LootPoolEntryContainer> entries() { return entries; }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return;
        Consumer<ItemStack> out = stack -> {
            ItemStack s = stack;
            for (LootItemFunction f : functions) s = f.apply(s, context);
            if (!s.isEmpty()) output.accept(s);
        };
        int n = rolls.getInt(context) + Mth.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < n; i++) addRandomItem(out, context);
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolEntry> candidates = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer container : entries) {
            List<LootPoolEntry> found = new ArrayList<>();
            container.expand(context, found::add);
            for (LootPoolEntry e : found) {
                int w = e.getWeight(context.getLuck());
                if (w > 0) { candidates.add(e); total += w; }
            }
        }
        if (candidates.isEmpty()) return;
        if (candidates.size() == 1) { candidates.get(0).createItemStack(output, context); return; }
        int pick = context.getRandom().nextInt(total);
        for (LootPoolEntry e : candidates) {
            pick -= e.getWeight(context.getLuck());
            if (pick < 0) { e.createItemStack(output, context); return; }
        }
    }

    public static LootPool fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        // A pool without "rolls" reads here as one roll, while vanilla's codec treats "rolls" as a
        // required field and fails to decode such a pool.
        return new LootPool(LootJson.list(o, "entries", LootPoolEntries::fromJson), LootJson.list(o, "conditions", LootItemConditions::fromJson),
                LootJson.list(o, "functions", LootItemFunctions::fromJson), o.has("rolls") ? NumberProviders.fromJson(o.get("rolls")) : ConstantValue.exactly(1),
                o.has("bonus_rolls") ? NumberProviders.fromJson(o.get("bonus_rolls")) : ConstantValue.exactly(0), o.has("name") ? o.get("name").getAsString() : null);
    }

    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.add("rolls", rolls.toJson());
        if (!(bonusRolls instanceof ConstantValue c && c.value() == 0)) o.add("bonus_rolls", bonusRolls.toJson());
        LootJson.putList(o, "entries", entries, LootPoolEntryContainer::toJson);
        LootJson.putList(o, "conditions", conditions, LootItemCondition::toJson);
        LootJson.putList(o, "functions", functions, LootItemFunction::toJson);
        if (name != null) o.addProperty("name", name);
        return o;
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private NumberProvider bonusRolls = ConstantValue.exactly(0.0F);
        private String name;

        /** A builder holding everything the pool holds, to change it and build again. */
        public static Builder copyOf(LootPool pool) {
            Builder b = new Builder();
            b.entries.addAll(pool.entries);
            b.conditions.addAll(pool.conditions);
            b.functions.addAll(pool.functions);
            b.rolls = pool.rolls;
            b.bonusRolls = pool.bonusRolls;
            b.name = pool.name;
            return b;
        }

        public Builder setRolls(NumberProvider rolls) { this.rolls = rolls; return this; }
        public Builder add(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.build()); return this; }
        public Builder with(LootPoolEntryContainer entry) { entries.add(entry); return this; }
        public Builder when(LootItemCondition.Builder condition) { conditions.add(condition.build()); return this; }
        public Builder apply(LootItemFunction.Builder function) { functions.add(function.build()); return this; }
        public Builder name(String name) { this.name = name; return this; }
        public LootPool build() { return new LootPool(entries, conditions, functions, rolls, bonusRolls, name); }
    }
}
