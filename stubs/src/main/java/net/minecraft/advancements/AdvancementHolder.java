// Stand-in for Minecraft 1.21.1's AdvancementHolder: only what this project calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** An advancement by id with the names of its criteria (read from data/&lt;ns&gt;/advancement/*.json). */
public record AdvancementHolder(ResourceLocation id, List<String> criteria) {}
