// Stand-in for Minecraft 1.21.1's TagLoader: reads data/<ns>/tags/<registry>/<name>.json and binds the tags to registries.
// Entries: "ns:id", "#ns:tag", or {"id": ..., "required": false}; "replace": true drops entries of earlier files.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class TagLoader {
    private TagLoader() {}

    /** Loads and binds the tags of every registry of the access. */
    public static void loadAndBindAll(ResourceManager manager, RegistryAccess access) {
        access.registries().forEach(e -> loadAndBind(manager, e.value()));
    }

    /** Loads the tag files of one registry from the resources and binds them. */
    public static <T> void loadAndBind(ResourceManager manager, Registry<T> registry) {
        String dir = Registries.tagsDirPath(registry.key());
        Map<ResourceLocation, List<JsonObject>> files = new LinkedHashMap<>();
        manager.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String p = file.getPath();
            ResourceLocation id = file.withPath(p.substring(dir.length() + 1, p.length() - 5));
            for (Resource r : stack) {
                try (Reader reader = r.openAsReader()) {
                    files.computeIfAbsent(id, k -> new ArrayList<>()).add(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (IOException | RuntimeException ex) {
                    // A file that can't be opened or parsed stops the whole load here, while the
                    // game logs such a file and loads the other tags without it.
                    throw new IllegalStateException("Couldn't read tag file " + file + " from " + r.sourcePackId(), ex);
                }
            }
        });
        bind(registry, files);
    }

    /** Binds tags given as JSON objects (several files of one tag id are stacked in order). */
    public static <T> void bind(Registry<T> registry, Map<ResourceLocation, List<JsonObject>> files) {
        Map<ResourceLocation, List<Entry>> entries = new LinkedHashMap<>();
        files.forEach((id, list) -> {
            List<Entry> l = new ArrayList<>();
            for (JsonObject o : list) {
                if (o.has("replace") && o.get("replace").getAsBoolean()) l.clear();
                if (o.has("values")) for (JsonElement v : o.getAsJsonArray("values")) l.add(Entry.parse(v));
            }
            entries.put(id, l);
        });
        Map<TagKey<T>, List<Holder<T>>> out = new LinkedHashMap<>();
        Map<ResourceLocation, Set<Holder<T>>> resolved = new LinkedHashMap<>();
        for (ResourceLocation id : entries.keySet())
            out.put(TagKey.create(registry.key(), id), new ArrayList<>(resolve(registry, id, entries, resolved, new HashSet<>())));
        registry.bindTags(out);
    }

    private static <T> Set<Holder<T>> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<Entry>> entries,
                                               Map<ResourceLocation, Set<Holder<T>>> done, Set<ResourceLocation> visiting) {
        Set<Holder<T>> d = done.get(id);
        if (d != null) return d;
        if (!visiting.add(id)) throw new IllegalStateException("Tag cycle through " + id);
        Set<Holder<T>> out = new LinkedHashSet<>();
        // The required flag of an entry is never read: an element or tag that can't be found is
        // left out without a word, while the game refuses to load a tag with a missing required
        // reference and logs it.
        for (Entry e : entries.getOrDefault(id, List.of())) {
            if (e.tag) {
                if (entries.containsKey(e.id)) out.addAll(resolve(registry, e.id, entries, done, visiting));
                else registry.getTag(TagKey.create(registry.key(), e.id)).ifPresent(s -> s.forEach(out::add));
            } else {
                Optional<? extends Holder<T>> h = registry.getHolder(ResourceKey.create(registry.key(), e.id));
                h.ifPresent(out::add);
            }
        }
        visiting.remove(id);
        done.put(id, out);
        return out;
    }

    private record Entry(ResourceLocation id, boolean tag, boolean required) {
        static Entry parse(JsonElement v) {
            String s;
            boolean required = true;
            if (v.isJsonObject()) {
                s = v.getAsJsonObject().get("id").getAsString();
                if (v.getAsJsonObject().has("required")) required = v.getAsJsonObject().get("required").getAsBoolean();
            } else s = v.getAsString();
            boolean tag = s.startsWith("#");
            return new Entry(ResourceLocation.parse(tag ? s.substring(1) : s), tag, required);
        }
    }
}
