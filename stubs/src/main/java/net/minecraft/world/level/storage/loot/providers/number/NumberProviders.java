// Stand-in for Minecraft 1.21.1's NumberProviders: only what this project calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.world.level.storage.loot.LootJson;

/** Reads the number forms of loot data: a plain number, constant, uniform and binomial. */
public final class NumberProviders {
    public static final Codec<NumberProvider> CODEC = LootJson.codec(NumberProviders::fromJson, NumberProvider::toJson);

    private NumberProviders() {}

    public static NumberProvider fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return ConstantValue.exactly(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? LootJson.type(o) : o.has("min") ? "minecraft:uniform" : "minecraft:constant";
        return switch (type) {
            case "minecraft:constant" -> ConstantValue.exactly(LootJson.getFloat(o, "value", 0));
            case "minecraft:uniform" -> new UniformGenerator(fromJson(o.get("min")), fromJson(o.get("max")));
            case "minecraft:binomial" -> new BinomialDistributionGenerator(fromJson(o.get("n")), fromJson(o.get("p")));
            // An unknown type gives a constant 0 here, while Minecraft's codec fails to decode it.
            default -> ConstantValue.exactly(0);
        };
    }
}
