// Stand-in for Minecraft 1.21.1's ReloadableServerRegistries: only what this project calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    /**
     * The server's data-driven tables. Loot tables are read on first use from {@code data/<ns>/loot_table/<path>.json}
     * on the class path; a key with no file gets an empty table. Every table passes the loot load hooks once.
     */
    public static class Holder {
        private final RegistryAccess.Frozen registries;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(RegistryAccess.Frozen registries) { this.registries = registries; }

        public RegistryAccess.Frozen get() { return registries; }

        public HolderLookup.Provider lookup() { return registries; }

        public synchronized LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable cached = lootTables.get(key);
            if (cached != null) return cached;
            LootTable table = read(key);
            table.setLootTableId(key.location());
            for (var hook : StandInServerEvents.LOOT_TABLE_LOADED) {
                LootTable changed = hook.apply(key, table);
                if (changed != null && changed != table) { changed.setLootTableId(key.location()); table = changed; }
            }
            table.freeze();
            lootTables.put(key, table);
            return table;
        }

        /** Forgets the read tables so the next lookups read the data again. */
        public synchronized void reload() { lootTables.clear(); }

        private static LootTable read(ResourceKey<LootTable> key) {
            ResourceLocation id = key.location();
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ReloadableServerRegistries.class.getClassLoader();
            // Only the class path is searched, so tables in world or enabled data packs, which
            // vanilla loads, are never found here.
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) return LootTable.lootTable().build();
                JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                return LootTable.fromJson(json);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static void scan(URL root, TreeSet<ResourceLocation> out) throws IOException {
            if ("file".equals(root.getProtocol())) {
                try {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(p -> p.toString().endsWith(".json")).forEach(p -> add(dir.relativize(p).toString().replace('\\', '/'), out));
                    }
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection c = (JarURLConnection) root.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith("data/") && name.endsWith(".json")) add(name.substring(5), out);
                    }
                }
            }
        }

        private static void add(String relative, TreeSet<ResourceLocation> out) {
            String[] parts = relative.split("/", 3);
            if (parts.length == 3 && parts[1].equals("loot_table")) {
                ResourceLocation id = ResourceLocation.tryBuild(parts[0], parts[2].substring(0, parts[2].length() - 5));
                if (id != null) out.add(id);
            }
        }
    }
}
