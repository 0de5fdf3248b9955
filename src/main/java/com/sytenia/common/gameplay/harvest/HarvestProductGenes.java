package com.sytenia.common.gameplay.harvest;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.harvest.HarvestGenes.Tool;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Product genes: genes under {@code human:product/<tool>/<namespace>/<item-path>} that let a mob
 * give that item with that tool. They are synthesized lazily the first time such an id is
 * resolved.
 */
public final class HarvestProductGenes {

    private static final String PATH_PREFIX = "product/";

    private HarvestProductGenes() {}

    /** The gene path's tool segment, or null when the tool has no product genes (egg laying). */
    public static @Nullable String name(Tool tool) {
        // These segments become part of gene ids, so renaming one orphans the saved genes. The
        // bucket's segment is "milk".
        return switch (tool) {
            case BUCKET -> "milk";
            case BOWL -> "bowl";
            case SHEARS -> "shear";
            case BRUSH -> "brush";
            case EGGS -> null;
        };
    }

    /**
     * EGGS has no name and is never matched. Unknown names give null.
     */
    public static @Nullable Tool toolNamed(String name) {
        for (Tool tool : Tool.values())
            if (name.equals(name(tool)))
                return tool;
        return null;
    }

    /** {@code human:product/<tool>/<namespace>/<item-path>} — namespace/path kept so the item's id parses back out. */
    public static ResourceLocation idFor(Tool tool, Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // Shears with minecraft:string give product/shear/minecraft/string in the mod namespace.
        return HumanResources.location(PATH_PREFIX + name(tool) + "/" + itemId.getNamespace() + "/" + itemId.getPath());
    }

    /** The registered gene for a tool→item pair; throws if it does not exist. */
    public static Gene geneFor(Tool tool, Item item) {
        // Only ids that have already been resolved or registered are found.
        Gene gene = GeneRegistry.getValueOrNull(idFor(tool, item));
        if (gene == null)
            throw new IllegalStateException("No product gene for " + tool + " / " + item);
        return gene;
    }

    /**
     * The lazy resolver: a product-shaped id with a known tool and item synthesizes its gene;
     * anything else returns null.
     */
    public static @Nullable Gene resolve(ResourceLocation id) {
        // The mod namespace is read from a built location rather than written out as a literal.
        if (!id.getNamespace().equals(HumanResources.location("x").getNamespace()) || !id.getPath().startsWith(PATH_PREFIX))
            return null;
        // The limit of 3 keeps a slashed item path whole: product/shear/minecraft/a/b gives
        // ["shear", "minecraft", "a/b"].
        String[] parts = id.getPath().substring(PATH_PREFIX.length()).split("/", 3);
        if (parts.length != 3 || toolNamed(parts[0]) == null)
            return null;
        // tryBuild gives null for characters that are not valid in an id.
        ResourceLocation itemId = ResourceLocation.tryBuild(parts[1], parts[2]);
        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId))
            return null;
        return register(id, parts[0], itemId);
    }

    /**
     * Synchronized, with a check for an existing gene, so concurrent resolves of one id register
     * it only once.
     */
    private static synchronized Gene register(ResourceLocation id, String tool, ResourceLocation itemId) {
        Gene existing = GeneRegistry.getRegisteredOrNullPublic(id);
        if (existing != null) // already registered by an earlier call
            return existing;
        // Values are clamped to 0..1; the spec is additive with a cap of 1.
        Gene gene = GeneRegistry.register(() -> new Gene.Product(id, tool, itemId,
                (value, operation) -> Math.clamp(value.doubleValue(), 0.0, 1.0)));
        Genes.putSpec(gene, new Genes.Spec(GeneOperationType.ADDITIVE, 1.0, Genes.Who.ALL, Genes.Category.HARVEST));
        return gene;
    }

    /**
     * The items the container's active product genes map to for one tool, deduplicated and sorted
     * by item id.
     */
    public static List<Item> carried(GeneContainer container, Tool tool) {
        String toolName = name(tool);
        ArrayList<Item> items = new ArrayList<>();
        if (toolName == null)
            return items; // egg laying maps no items
        for (Map.Entry<GeneModifierKey, Double> entry : container.getActiveGeneMap().getBackingMap().entrySet()) {
            // Non-positive values are skipped, matching HarvestGenes.carries.
            if (entry.getValue() <= 0.0)
                continue;
            Gene gene = GeneRegistry.getValueOrNull(entry.getKey().resourceLocation());
            if (gene instanceof Gene.Product product && product.tool().equals(toolName)) {
                Item item = BuiltInRegistries.ITEM.get(product.itemId());
                // Several active keys can name the same item, and it is listed once.
                if (!items.contains(item))
                    items.add(item);
            }
        }
        // Sorting by id string keeps the order stable, which the wheel's pick index relies on.
        items.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        return items;
    }

}
