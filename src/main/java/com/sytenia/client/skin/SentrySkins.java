/*
 * Loads sentry skin definitions from the JSON files of each resource reload, keeps each entry
 * whose texture resource exists, and replaces the whole skin map at the end. The static lookups
 * then map a skin id to its texture, or to a caller's fallback, and to an opaque tint. A malformed
 * entry is logged and skipped without failing the reload.
 */
package com.sytenia.client.skin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytenia.Human;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sentry skins loaded from JSON resources; a skin is kept only if its texture exists. */
public final class SentrySkins extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY = "avp_human/skins";
    public static final SentrySkins INSTANCE = new SentrySkins();

    private SentrySkins() {
        super(new Gson(), DIRECTORY);
    }

    public record Skin(ResourceLocation texture, int colour) {}

    private static Map<ResourceLocation, Skin> skins = Map.of();

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> files, @NotNull ResourceManager manager,
            @NotNull ProfilerFiller profiler) {
        var loaded = new HashMap<ResourceLocation, Skin>();
        for (var file : files.entrySet()) {
            try {
                var json = (JsonObject) file.getValue();
                var texture = ResourceLocation.parse(json.get("texture").getAsString());
                // A texture missing from every pack drops the skin silently, with no warning.
                if (manager.getResource(texture).isEmpty()) continue;
                // A leading '#' is stripped before parsing as hex, so "#FF8800" gives 0xFF8800; an
                // absent key gives white.
                int colour = json.has("colour")
                        ? Integer.parseInt(json.get("colour").getAsString().replace("#", ""), 16) : 0xFFFFFF;
                loaded.put(file.getKey(), new Skin(texture, colour));
            } catch (RuntimeException e) {
                Human.LOGGER.warn("Skipping sentry skin {}: {}", file.getKey(), e.getMessage());
            }
        }
        // Built locally and assigned in one step, so skins from the previous reload are all
        // replaced.
        skins = Map.copyOf(loaded);
    }

    /**
     * A null or unknown id yields the fallback.
     */
    public static ResourceLocation texture(@Nullable ResourceLocation skin, ResourceLocation fallback) {
        var found = skin == null ? null : skins.get(skin);
        return found == null ? fallback : found.texture();
    }

    /** The skin's tint at full alpha, white when the skin is unknown. */
    public static int colour(@Nullable ResourceLocation skin) {
        var found = skin == null ? null : skins.get(skin);
        // ORing in the alpha byte turns 0xFF8800 into 0xFFFF8800.
        return found == null ? 0xFFFFFFFF : 0xFF000000 | found.colour();
    }
}
