// Stand-in helper (not in Minecraft 1.21.1): JSON reading and writing shared by the loot stand-ins.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LootJson {
    private LootJson() {}

    /** A codec that converts through JSON and reads or writes the value with the given functions. */
    public static <T> Codec<T> codec(Function<JsonElement, T> read, Function<T, JsonElement> write) {
        return new Codec<>() {
            @Override
            public <O> DataResult<Pair<T, O>> decode(DynamicOps<O> ops, O input) {
                try {
                    JsonElement json = ops instanceof JsonOps ? (JsonElement) input : ops.convertTo(JsonOps.INSTANCE, input);
                    return DataResult.success(Pair.of(read.apply(json), ops.empty()));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Bad loot data: " + e.getMessage());
                }
            }

            @Override
            public <O> DataResult<O> encode(T value, DynamicOps<O> ops, O prefix) {
                JsonElement json = write.apply(value);
                return DataResult.success(ops instanceof JsonOps ? (O) json : JsonOps.INSTANCE.convertTo(ops, json));
            }
        };
    }

    public static String type(JsonObject o) {
        String t = o.has("type") ? o.get("type").getAsString() : o.has("function") ? o.get("function").getAsString() : o.has("condition") ? o.get("condition").getAsString() : "";
        return t.contains(":") ? t : "minecraft:" + t;
    }

    public static <T> List<T> list(JsonObject o, String key, Function<JsonElement, T> read) {
        List<T> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(read.apply(e));
        return out;
    }

    public static <T> void putList(JsonObject o, String key, List<T> values, Function<T, JsonElement> write) {
        if (values.isEmpty()) return;
        JsonArray a = new JsonArray();
        for (T v : values) a.add(write.apply(v));
        o.add(key, a);
    }

    /** The level of the enchantment (by id) on the tool; 0 without a tool. */
    public static int enchantmentLevel(ItemStack tool, ResourceLocation enchantment) {
        if (tool == null) return 0;
        for (var entry : tool.getEnchantments().entrySet()) if (entry.getKey().is(enchantment)) return entry.getIntValue();
        return 0;
    }

    public static float getFloat(JsonObject o, String key, float fallback) { return o.has(key) ? o.get(key).getAsFloat() : fallback; }
    public static int getInt(JsonObject o, String key, int fallback) { return o.has(key) ? o.get(key).getAsInt() : fallback; }
    public static boolean getBool(JsonObject o, String key, boolean fallback) { return o.has(key) ? o.get(key).getAsBoolean() : fallback; }
}
