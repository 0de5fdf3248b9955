/*
 * Builds the rows of the recipe viewer's harvesting category as plain records of input stacks, a
 * line of text and output stacks. all puts the fixed rows from general first, then one row per
 * entry of every harvest-table recipe synced to the client, so the data-driven rows need a loaded
 * level. Each data row resolves its entity and item ids through the built-in registries and maps
 * the entry's tool string to a vanilla item. Entries where any of these resolves to nothing are
 * dropped, not shown half-filled.
 */
package com.sytenia.client.compat;

import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.gameplay.harvest.HarvestTableRecipe;
import com.sytenia.common.gameplay.harvest.SubstanceBucketItem;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * One row of the recipe viewer's harvesting category: what is used, how, and what comes out.
 */
public record HarvestRecipe(List<ItemStack> inputs, Component how, List<ItemStack> outputs) {

    /**
     * Builds a fresh mutable list on each call, so the data rows are re-read from the current
     * level every time.
     */
    public static List<HarvestRecipe> all() {
        ArrayList<HarvestRecipe> rows = new ArrayList<>(general());
        rows.addAll(perMob());
        return rows;
    }

    /** One row per data-defined rule, using this client's synced recipes. */
    private static List<HarvestRecipe> perMob() {
        ArrayList<HarvestRecipe> rows = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level there are no synced recipes, so only the fixed rows from general are
        // returned by all.
        if (level == null) return rows;
        for (RecipeHolder<HarvestTableRecipe> holder
                : level.getRecipeManager().getAllRecipesFor(HumanRecipes.HARVEST_TABLE_TYPE.get())) {
            for (HarvestTableRecipe.Entry entry : holder.value().entries()) {
                // An id missing from the registry becomes null here, and the entry is skipped
                // below instead of throwing.
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(entry.entity()).orElse(null);
                Item item = BuiltInRegistries.ITEM.getOptional(entry.item()).orElse(null);
                Item tool = toolItem(entry.tool());
                if (type == null || item == null || tool == null) continue; // unknown id or tool
                ArrayList<ItemStack> inputs = new ArrayList<>();
                // The mob's spawn egg, when it has one, is the input that shows the mob; without
                // an egg the row shows only the tool.
                SpawnEggItem egg = SpawnEggItem.byId(type);
                if (egg != null) inputs.add(new ItemStack(egg));
                inputs.add(new ItemStack(tool));
                // The output count is the entry's max, raised to at least 1; e.g. max 3 shows 3,
                // and a max of 0 or below shows 1.
                rows.add(new HarvestRecipe(
                        inputs,
                        Component.literal(verb(entry.tool()) + " on a ").append(type.getDescription()),
                        List.of(new ItemStack(item, Math.max(1, entry.max())))));
            }
        }
        return rows;
    }

    /**
     * Maps the tool string to the item shown as an input; any other string returns null, which
     * perMob treats as an unknown tool and skips.
     */
    private static @Nullable Item toolItem(String tool) {
        return switch (tool) {
            case "milk" -> Items.BUCKET;
            case "bowl" -> Items.BOWL;
            case "shear" -> Items.SHEARS;
            case "brush" -> Items.BRUSH;
            default -> null;
        };
    }

    /**
     * Only reached from perMob for strings toolItem accepted, so every string that gets here
     * matches one of the four named cases.
     */
    private static String verb(String tool) {
        return switch (tool) {
            case "milk" -> "Bucket";
            case "bowl" -> "Bowl";
            case "shear" -> "Shears";
            case "brush" -> "Brush";
            default -> "Bucket";
        };
    }

    /** The fixed rules. */
    private static List<HarvestRecipe> general() {
        // Slime and ink buckets are built once and reused as outputs of the milking rows and as
        // inputs of the crafting and placing rows.
        ItemStack slime = SubstanceBucketItem.of(Items.SLIME_BALL);
        ItemStack ink = SubstanceBucketItem.of(Items.INK_SAC);
        // Rows appear in this order, ahead of the data rows; the egg-laying row has an empty input
        // list because nothing is used.
        return List.of(
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BUCKET)),
                        Component.literal("Bucket on a Milkable mob (Milk, or no substance)"),
                        List.of(HarvestGenes.Substance.MILK.result())),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BUCKET)),
                        Component.literal("Bucket on a Milkable mob with Slime"),
                        List.of(slime)),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BUCKET)),
                        Component.literal("Bucket on a Milkable mob with Honey"),
                        List.of(HarvestGenes.Substance.HONEY.result())),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BUCKET)),
                        Component.literal("Bucket on a Milkable mob with Ink"),
                        List.of(ink)),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BOWL)),
                        Component.literal("Bowl on a Bowl-feeding mob: passive, else suspicious"),
                        List.of(new ItemStack(Items.MUSHROOM_STEW), new ItemStack(Items.SUSPICIOUS_STEW))),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.SHEARS)),
                        Component.literal("Shears on a Shearable mob: wool if fluffy, else leather"),
                        List.of(new ItemStack(Items.WHITE_WOOL, 2), new ItemStack(Items.LEATHER, 2))),
                new HarvestRecipe(
                        List.of(new ItemStack(Items.BRUSH)),
                        Component.literal("Brush on a Brushable mob"),
                        List.of(new ItemStack(Items.ARMADILLO_SCUTE))),
                new HarvestRecipe(
                        List.of(),
                        Component.literal("An Egg-laying mob lays on its own"),
                        List.of(new ItemStack(Items.EGG))),
                new HarvestRecipe(
                        List.of(slime),
                        Component.literal("Alone in a crafting grid"),
                        List.of(new ItemStack(Items.SLIME_BALL, 9), new ItemStack(Items.BUCKET))),
                new HarvestRecipe(
                        List.of(ink),
                        Component.literal("Alone in a crafting grid"),
                        List.of(new ItemStack(Items.INK_SAC, 9), new ItemStack(Items.BUCKET))),
                new HarvestRecipe(
                        List.of(slime),
                        Component.literal("Use on a block to place it"),
                        List.of(new ItemStack(Items.SLIME_BLOCK))));
    }
}
