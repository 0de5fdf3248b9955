// Stand-in for BLib's BLibAPI: only what this project calls.
package com.blib.api;

import com.blib.api.common.mod.v1.BLibMod;
import com.blib.api.common.mod.v1.model.DistributionEnvironmentType;
import com.blib.api.common.mod.v1.model.Version;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * BLib's entry point. The installed mods and their versions are read from the mod metadata on the
 * class path (fabric.mod.json, META-INF/neoforge.mods.toml); loader stand-ins may also declare
 * mods, and set the loader and distribution (defaults: system properties blib.loader and
 * blib.dist, else FABRIC and CLIENT).
 */
public final class BLibAPI {
    /**
     * The lookups for installed mods fill the id-to-version map lazily on first use.
     * fabric.mod.json files are read before neoforge.mods.toml ones, and putIfAbsent keeps the
     * first version found for an id. minecraft and blib are added last only when absent.
     * declareMod replaces a scanned entry, and forgetMod removes one. The loader and distribution
     * are each read once from system properties unless set first; any value other than neoforge or
     * server selects FABRIC or CLIENT.
     */
    private BLibAPI() {}

    private static final Map<String, BLibMod> MODS = new ConcurrentHashMap<>();
    private static Map<String, Version> installed;
    private static ModLoaderType loader;
    private static DistributionEnvironmentType distribution;

    /** The handle of a mod; the same object for the same id. */
    public static BLibMod createMod(String id) {
        return MODS.computeIfAbsent(id, BLibMod::new);
    }

    public static synchronized ModLoaderType getModLoaderType() {
        if (loader == null) {
            String value = System.getProperty("blib.loader", "fabric");
            loader = value.equalsIgnoreCase("neoforge") ? ModLoaderType.NEOFORGE : ModLoaderType.FABRIC;
        }
        return loader;
    }

    public static synchronized void setModLoaderType(ModLoaderType type) {
        loader = type;
    }

    public static synchronized DistributionEnvironmentType getDistributionType() {
        if (distribution == null) {
            String value = System.getProperty("blib.dist", "client");
            distribution = value.equalsIgnoreCase("server") ? DistributionEnvironmentType.SERVER : DistributionEnvironmentType.CLIENT;
        }
        return distribution;
    }

    public static synchronized boolean isModLoaded(String id) {
        return installed().containsKey(id);
    }

    public static synchronized @Nullable Version getModVersion(String id) {
        return installed().get(id);
    }

    /** Declares an installed mod (loader stand-ins call this for the mods they load). */
    public static synchronized void declareMod(String id, String version) {
        installed().put(id, Version.parse(version));
    }

    /** Takes back a declared mod (tests that declare an optional mod for a while). */
    public static synchronized void forgetMod(String id) {
        installed().remove(id);
    }

    private static Map<String, Version> installed() {
        if (installed == null) {
            installed = new LinkedHashMap<>();
            scan();
        }
        return installed;
    }

    private static final Pattern TOML_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern TOML_VERSION = Pattern.compile("^\\s*version\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private static void scan() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = BLibAPI.class.getClassLoader();
        try {
            Enumeration<URL> jsons = loader.getResources("fabric.mod.json");
            while (jsons.hasMoreElements()) {
                try (InputStream in = jsons.nextElement().openStream()) {
                    JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    if (root.isJsonObject()) {
                        JsonObject object = root.getAsJsonObject();
                        if (object.has("id")) {
                            String version = object.has("version") ? object.get("version").getAsString() : "0.0.0";
                            installed.putIfAbsent(object.get("id").getAsString(), Version.parse(version));
                        }
                    }
                }
            }
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    for (String block : text.split("\\[\\[mods]]")) {
                        Matcher id = TOML_ID.matcher(block);
                        if (!id.find()) continue;
                        Matcher version = TOML_VERSION.matcher(block);
                        installed.putIfAbsent(id.group(1), Version.parse(version.find() ? version.group(1) : "0.0.0"));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read mod metadata", e);
        }
        installed.putIfAbsent("minecraft", Version.parse("1.21.1"));
        installed.putIfAbsent("blib", Version.parse("1.0.0"));
    }
}
