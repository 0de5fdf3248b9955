// Stand-in for the mod file reading of Fabric Loader and FML: only what this project needs.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads the mod files on the class path: {@code fabric.mod.json} and {@code META-INF/neoforge.mods.toml}. */
public final class StandInMods {
    public static final String FABRIC_FILE = "fabric.mod.json";
    public static final String NEOFORGE_FILE = "META-INF/neoforge.mods.toml";

    private StandInMods() {}

    /** One fabric.mod.json: id, version, name, entrypoints by key, mixin configs with their environment. */
    public record FabricMod(String id, String version, String name, Map<String, List<String>> entrypoints,
                            List<String> mixins, List<String> clientMixins, List<String> serverMixins) {
    }

    /** One neoforge.mods.toml: the mod ids with versions and the mixin config names. */
    public record NeoForgeMods(Map<String, String> mods, List<String> mixins) {
    }

    public static List<String> mixinConfigs(String loader) {
        List<String> out = new ArrayList<>();
        if (loader.equalsIgnoreCase("fabric")) {
            for (FabricMod mod : fabricMods()) {
                out.addAll(mod.mixins());
                out.addAll(mod.clientMixins());
                out.addAll(mod.serverMixins());
            }
        } else if (loader.equalsIgnoreCase("neoforge")) {
            for (NeoForgeMods mods : neoForgeMods()) out.addAll(mods.mixins());
        } else {
            throw new IllegalArgumentException("unknown loader " + loader + " (fabric or neoforge)");
        }
        return out;
    }

    private static List<URL> resources(String name) {
        try {
            return Collections.list(StandInMixinService.loader().getResources(name));
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + name, e);
        }
    }

    public static List<FabricMod> fabricMods() {
        List<FabricMod> out = new ArrayList<>();
        for (URL url : resources(FABRIC_FILE)) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                out.add(readFabric(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot read " + url, e);
            }
        }
        return out;
    }

    static FabricMod readFabric(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> values = new ArrayList<>();
                for (JsonElement v : e.getValue().getAsJsonArray()) {
                    // Fabric Loader also accepts an entrypoint given as an object with an adapter
                    // beside its value. Here only the value is kept and the adapter is dropped.
                    values.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString());
                }
                entrypoints.put(e.getKey(), values);
            }
        }
        List<String> common = new ArrayList<>(), client = new ArrayList<>(), server = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement m : json.getAsJsonArray("mixins")) {
                if (m.isJsonObject()) {
                    JsonObject o = m.getAsJsonObject();
                    String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                    String config = o.get("config").getAsString();
                    (env.equals("client") ? client : env.equals("server") ? server : common).add(config);
                } else {
                    common.add(m.getAsString());
                }
            }
        }
        String id = json.get("id").getAsString();
        // A missing version becomes "0", whereas Fabric Loader rejects a fabric.mod.json that has
        // none. A missing name falls back to the id.
        return new FabricMod(id, json.has("version") ? json.get("version").getAsString() : "0",
                json.has("name") ? json.get("name").getAsString() : id, entrypoints, common, client, server);
    }

    public static List<NeoForgeMods> neoForgeMods() {
        List<NeoForgeMods> out = new ArrayList<>();
        for (URL url : resources(NEOFORGE_FILE)) {
            try (InputStream in = url.openStream()) {
                out.add(readToml(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + url, e);
            }
        }
        return out;
    }

    /** Plain reading of the few keys needed: [[mods]] modId/version and [[mixins]] config. */
    static NeoForgeMods readToml(String text) {
        Map<String, String> mods = new LinkedHashMap<>();
        List<String> mixins = new ArrayList<>();
        String table = "";
        String modId = null;
        // Only single-line key = value pairs under a table header are read. Multi-line strings,
        // inline tables and escape sequences, which the TOML parser FML uses does handle, are not.
        // A header is matched by its text with the brackets removed, so both [[mods]] and [mods]
        // give "mods".
        for (String raw : text.split("\\R")) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                table = line.replace("[", "").replace("]", "").strip();
                modId = null;
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).strip();
            String value = unquote(line.substring(eq + 1).strip());
            if (table.equals("mods") && key.equals("modId")) {
                modId = value;
                mods.put(value, "0");
            } else if (table.equals("mods") && key.equals("version") && modId != null) {
                mods.put(modId, value);
            } else if (table.equals("mixins") && key.equals("config")) {
                mixins.add(value);
            }
        }
        return new NeoForgeMods(mods, mixins);
    }

    private static String unquote(String value) {
        int hash = value.indexOf(" #");
        if (hash >= 0 && !value.startsWith("\"")) value = value.substring(0, hash).strip();
        if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))) {
            char q = value.charAt(0);
            int end = value.indexOf(q, 1);
            return end > 0 ? value.substring(1, end) : value.substring(1);
        }
        return value;
    }
}
