// Stand-in for Minecraft 1.21.1's BinomialDistributionGenerator: only what this project calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.LootContext;

public record BinomialDistributionGenerator(NumberProvider n, NumberProvider p) implements NumberProvider {
    public static BinomialDistributionGenerator binomial(int n, float p) { return new BinomialDistributionGenerator(ConstantValue.exactly(n), ConstantValue.exactly(p)); }

    @Override public int getInt(LootContext context) {
        int trials = n.getInt(context);
        float chance = p.getFloat(context);
        int hits = 0;
        for (int i = 0; i < trials; i++) if (context.getRandom().nextFloat() < chance) hits++;
        return hits;
    }

    @Override public float getFloat(LootContext context) { return getInt(context); }

    @Override public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "minecraft:binomial");
        o.add("n", n.toJson());
        o.add("p", p.toJson());
        return o;
    }
}
