// Stand-in for NeoForge's LootModifierManager: only what this project needs.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The global loot modifiers of the data on the class path: every data/neoforge/loot_modifiers/global_loot_modifiers.json
 * names modifiers (data/<ns>/loot_modifiers/<path>.json), each decoded through the codec its "type" names in the
 * serializer registry. They are read on first use and run in order after each loot table roll.
 */
public final class LootModifierManager {
    private static Map<ResourceLocation, IGlobalLootModifier> modifiers;

    private LootModifierManager() {}

    public static synchronized Map<ResourceLocation, IGlobalLootModifier> getAllLootMods() {
        if (modifiers == null) modifiers = Collections.unmodifiableMap(load());
        return modifiers;
    }

    /** Forgets what was read, so the next roll reads the data again. */
    public static synchronized void reload() { modifiers = null; }

    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generated, LootContext context) {
        ObjectArrayList<ItemStack> loot = generated;
        for (IGlobalLootModifier modifier : getAllLootMods().values()) loot = modifier.apply(loot, context);
        return loot;
    }

    private static Map<ResourceLocation, IGlobalLootModifier> load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = LootModifierManager.class.getClassLoader();
        List<ResourceLocation> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject list = read(url.openStream()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) names.clear();
                for (JsonElement e : list.getAsJsonArray("entries")) {
                    ResourceLocation id = ResourceLocation.parse(e.getAsString());
                    if (!names.contains(id)) names.add(id);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<ResourceLocation, IGlobalLootModifier> out = new LinkedHashMap<>();
        // Any missing modifier file, unknown type or decode failure throws here and stops the
        // whole load, whereas NeoForge logs a warning and leaves only that modifier out.
        for (ResourceLocation id : names) {
            String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException("missing global loot modifier " + path);
                JsonObject json = read(in).getAsJsonObject();
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(type);
                if (codec == null) throw new IllegalStateException("unknown global loot modifier type " + type + " in " + path);
                out.put(id, codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
