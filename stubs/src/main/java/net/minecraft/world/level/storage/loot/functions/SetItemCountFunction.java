// Stand-in for Minecraft 1.21.1's SetItemCountFunction: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction extends LootItemConditionalFunction {
    private final NumberProvider value;
    private final boolean add;

    public SetItemCountFunction(List<LootItemCondition> conditions, NumberProvider value, boolean add) {
        super(conditions);
        this.value = value;
        this.add = add;
    }

    public static LootItemConditionalFunction.Builder<?> setCount(NumberProvider value) { return setCount(value, false); }

    public static LootItemConditionalFunction.Builder<?> setCount(NumberProvider value, boolean add) {
        return new CountBuilder(value, add);
    }

    private static final class CountBuilder extends LootItemConditionalFunction.Builder<CountBuilder> {
        private final NumberProvider value;
        private final boolean add;
        CountBuilder(NumberProvider value, boolean add) { this.value = value; this.add = add; }
        @Override protected CountBuilder getThis() { return this; }
        @Override public LootItemFunction build() { return new SetItemCountFunction(getConditions(), value, add); }
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        int n = value.getInt(context);
        stack.setCount(Math.max(0, Math.min((add ? stack.getCount() : 0) + n, stack.getMaxStackSize())));
        return stack;
    }

    @Override protected String typeId() { return "minecraft:set_count"; }

    @Override protected void writeFields(JsonObject json) {
        json.add("count", value.toJson());
        if (add) json.addProperty("add", true);
    }
}
