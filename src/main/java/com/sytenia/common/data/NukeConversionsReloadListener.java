/*
 * Reads every JSON file under the avp_human/nuke_conversions data directory on each resource
 * reload, parses each file through NukeConversions.parse, and hands the complete list to
 * NukeConversions.install in one call. The superclass collects the files into a map keyed by
 * resource id, and apply then parses them in sorted order.
 */
package com.sytenia.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sytenia.common.gameplay.explosion.nuke.NukeConversions;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;

public class NukeConversionsReloadListener extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY_NAME = "avp_human/nuke_conversions";
    /**
     * The superclass reads each JSON file with this Gson instance.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public NukeConversionsReloadListener() {
        super(GSON, DIRECTORY_NAME);
    }

    @Override
    protected void apply(
            @NotNull Map<ResourceLocation, JsonElement> files,
            @NotNull ResourceManager resourceManager,
            @NotNull ProfilerFiller profilerFiller
    ) {
        // Copying into a TreeMap orders the files by ResourceLocation, so parse and install see
        // the same order on every reload, whatever order the incoming map iterates in.
        TreeMap<ResourceLocation, JsonElement> sorted = new TreeMap<>(files);
        ArrayList<NukeConversions.FileEntries> parsed = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : sorted.entrySet()) {
            parsed.add(NukeConversions.parse(entry.getKey(), entry.getValue()));
        }
        NukeConversions.install(parsed);
    }
}
