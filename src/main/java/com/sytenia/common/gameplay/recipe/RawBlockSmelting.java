package com.sytenia.common.gameplay.recipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Derives an Industrial Furnace smelting recipe for every <em>raw ore block</em>, turning it
 * straight into the refined block of the same metal.
 *
 * <p>Nothing is authored in JSON. For each raw block found in a tag
 * {@code c:storage_blocks/raw_*}, the same metal's refined block is located by following the
 * actual crafting recipes (the refined block is the one whose 9-ingredient recipe accepts
 * that metal's ingots) &mdash; so the mapping follows the pack's own recipes.
 */
public final class RawBlockSmelting {

    public static final int FUEL_MULTIPLIER = 8;

    /** Cook time of a derived recipe. */
    private static final int COOK_TIME = 100;

    /** Path prefix of the derived recipe ids. */
    private static final String ID_PREFIX = "raw_block_smelting/";

    /** Item -> recipe-holder map per recipe manager, rebuilt whenever the recipe set changes. */
    private static final Map<RecipeManager, Entry> CACHE = new WeakHashMap<>();

    /**
     * The table is valid only while recipes.getRecipes() returns this same source object, compared
     * by identity.
     */
    private record Entry(Object source, Map<Item, RecipeHolder<IndustrialFurnaceRecipe>> table) {}

    private RawBlockSmelting() {}

    /** The derived recipe that smelts {@code input}, if it is a known raw block; always empty on the client. */
    public static Optional<RecipeHolder<IndustrialFurnaceRecipe>> find(Level level, ItemStack input) {
        // A null level, the client side and an empty stack all give no recipe, so derived recipes
        // resolve only on the server.
        if (level == null || level.isClientSide() || input.isEmpty()) {
            return Optional.empty();
        }
        Map<Item, RecipeHolder<IndustrialFurnaceRecipe>> table = table(level.getRecipeManager(), level.registryAccess());
        return Optional.ofNullable(table.get(input.getItem()));
    }

    /** Every derived recipe. */
    public static List<RecipeHolder<IndustrialFurnaceRecipe>> all(RecipeManager recipes, RegistryAccess registryAccess) {
        // Returns a copy, so callers cannot change the cached table.
        return List.copyOf(table(recipes, registryAccess).values());
    }

    /** Whether {@code holder} is one of the derived recipes. */
    public static boolean isRawBlockRecipe(RecipeHolder<?> holder) {
        // Matches exactly the ids built in holder(): namespace avp_human with a path under
        // ID_PREFIX.
        return holder != null
                && "avp_human".equals(holder.id().getNamespace())
                && holder.id().getPath().startsWith(ID_PREFIX);
    }

    // --- Building --------------------------------------------------------------------

    private static synchronized Map<Item, RecipeHolder<IndustrialFurnaceRecipe>> table(
            RecipeManager recipes, RegistryAccess registryAccess) {
        // A rebuild happens only when getRecipes() returns a different object than last time. The
        // method is synchronized because CACHE is a plain WeakHashMap. Being weakly keyed, the
        // cache lets a discarded manager drop its entry.
        Object source = recipes.getRecipes();
        Entry entry = CACHE.get(recipes);
        if (entry == null || entry.source() != source) {
            entry = new Entry(source, build(recipes, registryAccess));
            CACHE.put(recipes, entry);
        }
        return entry.table();
    }

    private static Map<Item, RecipeHolder<IndustrialFurnaceRecipe>> build(
            RecipeManager recipes, RegistryAccess registryAccess) {
        // Crafting recipes with 9 ingredients -> 1 result pack a block; 1 ingredient -> 9
        // results unpack one.
        List<Recipe<?>> unpackRecipes = new ArrayList<>();
        Map<Item, List<Recipe<?>>> packRecipesByResult = new HashMap<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            Recipe<?> recipe = holder.value();
            if (recipe.getType() != RecipeType.CRAFTING) {
                continue;
            }
            ItemStack result;
            // Some recipes throw when asked for a result; those are skipped rather than aborting
            // the whole build.
            try {
                result = recipe.getResultItem(registryAccess);
            } catch (Exception ignored) {
                continue;
            }
            if (result.isEmpty()) {
                continue;
            }
            // Counts only the filled slots, so a shaped recipe with gaps in its grid is judged by
            // its real ingredients.
            int ingredients = 0;
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (!ingredient.isEmpty()) {
                    ingredients++;
                }
            }
            // For example, a 3x3 of ingots making one block is a pack recipe, and one block making
            // nine ingots is an unpack recipe. Other shapes are ignored.
            if (ingredients == 1 && result.getCount() == 9) {
                unpackRecipes.add(recipe);
            } else if (ingredients == 9 && result.getCount() == 1) {
                packRecipesByResult.computeIfAbsent(result.getItem(), i -> new ArrayList<>()).add(recipe);
            }
        }

        Map<Item, RecipeHolder<IndustrialFurnaceRecipe>> table = new LinkedHashMap<>();
        // Tags are sorted by id so the result does not depend on registry order. If a raw item
        // sits in two raw tags, the first tag in that order wins through the containsKey check.
        BuiltInRegistries.ITEM.getTags()
                .filter(pair -> isRawStorageTag(pair.getFirst()))
                .sorted(Comparator.comparing(pair -> pair.getFirst().location().toString())) // deterministic
                .forEach(pair -> {
                    // For example, c:storage_blocks/raw_iron gives "iron".
                    String metal = pair.getFirst().location().getPath()
                            .substring("storage_blocks/raw_".length());
                    Optional<Item> block = metalBlockFor(metal, packRecipesByResult);
                    if (block.isEmpty()) {
                        return;
                    }
                    for (Holder<Item> raw : pair.getSecond()) {
                        Item rawItem = raw.value();
                        // Only block items other than the refined block, not mapped yet, that
                        // unpack into nine count as raw blocks.
                        if (!(rawItem instanceof BlockItem) || rawItem == block.get()
                                || table.containsKey(rawItem) || !unpacksIntoNine(rawItem, unpackRecipes)) {
                            continue;
                        }
                        table.put(rawItem, holder(rawItem, block.get()));
                    }
                });
        return table;
    }

    /** {@code c:storage_blocks/raw_<metal>} &mdash; the raw-block storage tag. */
    private static boolean isRawStorageTag(TagKey<Item> tag) {
        ResourceLocation id = tag.location();
        return "c".equals(id.getNamespace()) && id.getPath().startsWith("storage_blocks/raw_");
    }

    /**
     * The refined block of {@code metal}: a block item in {@code c:storage_blocks/<metal>} that
     * is crafted from items of {@code c:ingots/<metal>}, or empty if there is none.
     */
    private static Optional<Item> metalBlockFor(String metal, Map<Item, List<Recipe<?>>> packRecipesByResult) {
        Optional<HolderSet.Named<Item>> blockTag =
                BuiltInRegistries.ITEM.getTag(itemTag("storage_blocks/" + metal));
        Optional<HolderSet.Named<Item>> ingotTag =
                BuiltInRegistries.ITEM.getTag(itemTag("ingots/" + metal));
        // Without any ingot in the tag, no packing recipe can be confirmed, so the metal gets no
        // recipe.
        if (blockTag.isEmpty() || ingotTag.isEmpty() || ingotTag.get().size() == 0) {
            return Optional.empty();
        }
        List<ItemStack> ingots = new ArrayList<>();
        for (Holder<Item> ingot : ingotTag.get()) {
            ingots.add(new ItemStack(ingot.value()));
        }
        List<Item> refined = new ArrayList<>();
        for (Holder<Item> block : blockTag.get()) {
            Item item = block.value();
            if (item instanceof BlockItem && craftsFromNineIngots(packRecipesByResult.get(item), ingots)) {
                refined.add(item);
            }
        }
        // Vanilla blocks first, then by id.
        refined.sort(Comparator.comparing(
                (Item item) -> !BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("minecraft"))
                .thenComparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        // Takes the first after sorting, so a minecraft block is preferred when several qualify.
        return refined.stream().findFirst();
    }

    /**
     * Whether some of the given 9&rarr;1 recipes has every non-empty ingredient accepting one of
     * this metal's ingots.
     */
    private static boolean craftsFromNineIngots(List<Recipe<?>> packing, List<ItemStack> ingots) {
        if (packing == null) {
            return false;
        }
        // Each ingredient only has to accept some ingot of the tag; the nine ingredients may
        // accept different ingots.
        for (Recipe<?> recipe : packing) {
            boolean allIngots = true;
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (ingredient.isEmpty()) {
                    continue;
                }
                boolean accepted = false;
                for (ItemStack ingot : ingots) {
                    if (ingredient.test(ingot)) {
                        accepted = true;
                        break;
                    }
                }
                if (!accepted) {
                    allIngots = false;
                    break;
                }
            }
            if (allIngots) {
                return true;
            }
        }
        return false;
    }

    /** Whether some 1&rarr;9 recipe breaks this item out into nine of something. */
    private static boolean unpacksIntoNine(Item raw, List<Recipe<?>> unpacking) {
        // Only the input side is checked; what the raw block unpacks into is not.
        ItemStack stack = new ItemStack(raw);
        for (Recipe<?> recipe : unpacking) {
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (!ingredient.isEmpty() && ingredient.test(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RecipeHolder<IndustrialFurnaceRecipe> holder(Item raw, Item block) {
        // Fold the source namespace into the path so items with the same path can't collide.
        ResourceLocation source = BuiltInRegistries.ITEM.getKey(raw);
        // For example, minecraft:raw_iron_block becomes
        // avp_human:raw_block_smelting/minecraft/raw_iron_block.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("avp_human",
                ID_PREFIX + source.getNamespace() + "/" + source.getPath());
        // Gives 0.9 experience over COOK_TIME (100) per block.
        IndustrialFurnaceRecipe recipe = new IndustrialFurnaceRecipe(
                "raw_block_smelting", CookingBookCategory.BLOCKS,
                Ingredient.of(raw), new ItemStack(block),
                0.9F, COOK_TIME);
        return new RecipeHolder<>(id, recipe);
    }

    private static TagKey<Item> itemTag(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
    }
}
