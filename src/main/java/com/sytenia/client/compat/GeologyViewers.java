/*
 * Builds recipe-viewer pages for the Geology Table from the geology recipes synced to the client
 * level. register adds the category and hands pages to BLibViewers as a method reference, so
 * recipes are read when BLib asks for pages, not once at registration. Each recipe becomes one
 * page: one input slot holding every item its ingredient accepts, one output slot per result
 * showing its highest count with a tooltip from describe, and notes chosen by the recipe's kind.
 */
package com.sytenia.client.compat;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerCategory;
import com.blib.api.client.viewer.v1.ViewerPage;
import com.blib.api.client.viewer.v1.ViewerSlot;
import com.sytenia.common.gameplay.geologist.GeologyRecipe;
import com.sytenia.common.registry.init.HumanGeologist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * The Geology Table's recipes in the recipe viewer: what an ore assays into, what a block
 * cracks into, and what an item sieves into.
 *
 * <p>Read from the client's recipe data, so changing the recipes changes the pages with them.
 */
public final class GeologyViewers {

    /**
     * Id shared by the category and every page built in pages; the two must match for the pages to
     * land in this category.
     */
    public static final ResourceLocation GEOLOGY = ResourceLocation.fromNamespaceAndPath("avp_human", "geology");

    private GeologyViewers() {}

    public static void register() {
        BLibViewers.registerCategory(new ViewerCategory(
                GEOLOGY,
                Component.literal("Geology Table"),
                () -> new ItemStack(HumanGeologist.TABLE_ITEM.get()),
                () -> List.of(new ItemStack(HumanGeologist.TABLE_ITEM.get()))));
        BLibViewers.registerPages(GeologyViewers::pages);
    }

    /**
     * Returns no pages while the client has no level, since the recipes come from that level's
     * recipe manager.
     */
    private static List<ViewerPage> pages() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();

        // Copied into an ArrayList because Stream.toList returns an unmodifiable list, which
        // cannot be sorted in place.
        ArrayList<GeologyRecipe> recipes = new ArrayList<>(level.getRecipeManager()
                .getAllRecipesFor(HumanGeologist.GEOLOGY_TYPE.get()).stream().map(RecipeHolder::value).toList());
        // Assays first, then sieving, then cracking; higher priority first within each kind.
        recipes.sort(Comparator.comparingInt((GeologyRecipe r) -> order(r.getKind()))
                .thenComparingInt(r -> -r.getPriority()));

        ArrayList<ViewerPage> pages = new ArrayList<>();
        for (GeologyRecipe recipe : recipes) {
            // Every item the recipe's ingredient accepts, in one slot.
            List<ViewerSlot> inputs = List.of(ViewerSlot.of(List.of(recipe.getIngredient().getItems())));

            ArrayList<ViewerSlot> outputs = new ArrayList<>();
            for (GeologyRecipe.Result result : recipe.getResults()) {
                // Each output stack shows the result's top count; e.g. a result of 1 to 3 shows a
                // stack of 3, and the tooltip gives the full range.
                outputs.add(ViewerSlot.of(result.stack().copyWithCount(result.highest()))
                        .withTooltip(describe(result)));
            }

            ArrayList<Component> notes = new ArrayList<>();
            // Assays get a fixed line; the impurity line appears only when the recipe lists
            // results, and a negative priority marks the list used for ores that have none of
            // their own.
            if (recipe.isAssay()) {
                notes.add(Component.literal(
                        "Gives the ore's own drop as if mined with Fortune III - never fewer than 2."));
                if (!outputs.isEmpty()) {
                    notes.add(Component.literal("Plus at most ONE impurity a job.")
                            .withStyle(ChatFormatting.GRAY));
                }
                if (recipe.getPriority() < 0) {
                    notes.add(Component.literal("Any ore without a list of its own.")
                            .withStyle(ChatFormatting.GRAY));
                }
            } else if ("sieve".equals(recipe.getKind())) {
                notes.add(Component.literal("Sieving: each find rolls on its own; the input is used up."));
            } else {
                notes.add(Component.literal("Cracking: each find rolls on its own."));
            }

            pages.add(new ViewerPage(GEOLOGY, inputs, outputs, notes, recipe.getTime()));
        }
        return pages;
    }

    /**
     * Sort key: any kind other than sieve or crack sorts as 0, ahead of sieve (1) and crack (2).
     */
    private static int order(String kind) {
        return switch (kind) {
            case "sieve" -> 1;
            case "crack" -> 2;
            default -> 0;
        };
    }

    /**
     * E.g. lowest 1, highest 3 and chance 0.25 give "25% chance, 1-3". Equal bounds show one
     * number, and any chance of 1 or more reads "Always".
     */
    private static Component describe(GeologyRecipe.Result result) {
        String amount = result.lowest() == result.highest()
                ? String.valueOf(result.lowest())
                : result.lowest() + "-" + result.highest();
        if (result.chance() >= 1.0f) {
            return Component.literal("Always, " + amount).withStyle(ChatFormatting.GOLD);
        }
        // Below one percent one decimal is kept so rare finds don't round to 0; e.g. 0.004 shows
        // 0.4, while 0.126 rounds to 13. Locale.ROOT keeps the decimal mark a dot.
        float percent = result.chance() * 100f;
        String shown = percent < 1f
                ? String.format(Locale.ROOT, "%.1f", percent)
                : String.valueOf(Math.round(percent));
        return Component.literal(shown + "% chance, " + amount).withStyle(ChatFormatting.GOLD);
    }
}
