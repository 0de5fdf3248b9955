// Stand-in for Minecraft 1.21.1's ServerAdvancementManager: only what this project calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import org.jetbrains.annotations.Nullable;

/** The advancements found under data/&lt;ns&gt;/advancement on the class path, by id (criteria names only). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> byId = new HashMap<>();

    public ServerAdvancementManager() {
        for (Map.Entry<ResourceLocation, JsonElement> e : RecipeManager.readClasspathJson("advancement").entrySet()) {
            List<String> criteria = new ArrayList<>();
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("criteria")) {
                criteria.addAll(e.getValue().getAsJsonObject().getAsJsonObject("criteria").keySet());
            }
            byId.put(e.getKey(), new AdvancementHolder(e.getKey(), criteria));
        }
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) { return byId.get(id); }
}
