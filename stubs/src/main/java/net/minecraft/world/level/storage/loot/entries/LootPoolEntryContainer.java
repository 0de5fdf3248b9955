// Stand-in for Minecraft 1.21.1's LootPoolEntryContainer: only what this project calls.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    public static final Codec<LootPoolEntryContainer> CODEC = LootJson.codec(LootPoolEntries::fromJson, LootPoolEntryContainer::toJson);

    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) { this.conditions = List.copyOf(conditions); }

    protected final boolean canRun(LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return false;
        return true;
    }

    /** Offers the entries this container stands for when its conditions pass; returns whether it did. */
    public abstract boolean expand(LootContext context, Consumer<LootPoolEntry> output);

    protected abstract String typeId();

    protected abstract void writeFields(JsonObject json);

    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", typeId());
        writeFields(o);
        LootJson.putList(o, "conditions", conditions, LootItemCondition::toJson);
        return o;
    }

    public abstract static class Builder<T extends Builder<T>> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        protected abstract T getThis();

        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        protected List<LootItemCondition> getConditions() { return conditions; }

        public abstract LootPoolEntryContainer build();
    }
}
