// Stand-in for BLib's ConversionViewerPages: only what this project calls.
package com.blib.api.client.viewer.v1;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * World-interaction pages from a block conversion file ({"conversions": [{"from": ids or #tags,
 * "to": an id or weighted {"block", "weight"} entries}]}): one page a rule, the catalyst first.
 */
public final class ConversionViewerPages {
    private ConversionViewerPages() {}

    public static List<ViewerPage> pages(Class<?> anchor, String resource, Component title, Component note, ItemStack catalyst) {
        List<ViewerPage> pages = new ArrayList<>();
        try (InputStream in = anchor.getResourceAsStream(resource)) {
            if (in == null) return pages;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray rules = root.getAsJsonArray("conversions");
            if (rules == null) return pages;
            for (JsonElement element : rules) {
                if (!element.isJsonObject()) continue;
                JsonObject rule = element.getAsJsonObject();
                List<ItemStack> from = new ArrayList<>();
                for (JsonElement f : list(rule.get("from"))) from.addAll(blocks(f.getAsString()));
                List<ViewerSlot> outputs = new ArrayList<>();
                int total = 0;
                List<JsonElement> to = list(rule.get("to"));
                for (JsonElement t : to) total += weight(t);
                for (JsonElement t : to) {
                    String id = t.isJsonObject() ? t.getAsJsonObject().get("block").getAsString() : t.getAsString();
                    List<ItemStack> stacks = blocks(id);
                    if (stacks.isEmpty()) continue;
                    ViewerSlot slot = ViewerSlot.of(stacks);
                    if (to.size() > 1 && total > 0) slot = slot.withTooltip(Component.literal(Math.round(100.0 * weight(t) / total) + "%"));
                    outputs.add(slot);
                }
                if (from.isEmpty() || outputs.isEmpty()) continue;
                pages.add(new ViewerPage(BLibViewers.WORLD_INTERACTIONS, List.of(ViewerSlot.of(catalyst), ViewerSlot.of(from)), outputs,
                        List.of(title, note), 0));
            }
        } catch (Exception e) {
            return pages;
        }
        return pages;
    }

    private static int weight(JsonElement entry) {
        return entry.isJsonObject() && entry.getAsJsonObject().has("weight") ? entry.getAsJsonObject().get("weight").getAsInt() : 1;
    }

    private static List<JsonElement> list(JsonElement element) {
        List<JsonElement> out = new ArrayList<>();
        if (element == null) return out;
        if (element.isJsonArray()) element.getAsJsonArray().forEach(out::add);
        else out.add(element);
        return out;
    }

    private static List<ItemStack> blocks(String name) {
        List<ItemStack> out = new ArrayList<>();
        if (name.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(name.substring(1));
            if (id == null) return out;
            for (Holder<Block> holder : BuiltInRegistries.BLOCK.getTagOrEmpty(TagKey.create(Registries.BLOCK, id))) add(out, holder.value());
        } else {
            ResourceLocation id = ResourceLocation.tryParse(name);
            if (id != null) BuiltInRegistries.BLOCK.getOptional(id).ifPresent(block -> add(out, block));
        }
        return out;
    }

    private static void add(List<ItemStack> out, Block block) {
        ItemStack stack = new ItemStack(block);
        if (!stack.isEmpty()) out.add(stack);
    }
}
