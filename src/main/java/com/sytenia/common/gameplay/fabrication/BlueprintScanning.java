package com.sytenia.common.gameplay.fabrication;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.storage.ContentsRules;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Eligibility for blueprint table scanning.
 *
 * <p>"Craftable" means the item appears as the <em>result</em> of any crafting recipe in the level's recipe manager.
 * Items tagged {@link #UNSCANNABLE}, faction licences, cosmetic block items, faction-owned items and anything holding
 * contents are refused.</p>
 */
public final class BlueprintScanning {

    /** Items the blueprint table refuses to scan. */
    public static final TagKey<Item> UNSCANNABLE = TagKey.create(Registries.ITEM, HumanResources.location("blueprint_unscannable"));

    /** Craftable result items, cached per recipe manager. */
    private static final Map<RecipeManager, Set<Item>> CRAFTABLE = new WeakHashMap<>();

    /** Silicon that copying a printed chip costs. */
    public static final int COPY_SILICON = 2;

    /** How many chips copying a printed chip produces. */
    public static final int COPY_COUNT = 2;

    private BlueprintScanning() {}

    /** Why an item can or cannot be scanned - one result per {@link #check} call, so the scanning GUI can tell the
     *  player exactly what is in the way. */
    public enum Result {

        /** Scannable. */
        OK,

        /** Nothing to scan. */
        EMPTY,

        /** The silicon slot is empty. */
        NO_SILICON,

        /** Copying a printed chip costs {@link BlueprintScanning#COPY_SILICON}, and less than that is present. */
        NOT_ENOUGH_SILICON,

        /** A blank blueprint chip - there is nothing to read. */
        BLANK_CHIP,

        /** Tagged unscannable, a faction licence or a cosmetic block. */
        UNSCANNABLE,

        /** Owned by a {@link Faction}. */
        FACTION,

        /** Holds contents. */
        HAS_CONTENTS,

        /** No crafting recipe produces it. */
        NO_RECIPE,

        /** No room left in the output slot for what this scan would print. */
        OUTPUT_FULL;

        /**
         * For example, OUTPUT_FULL gives "gui.avp_human.blueprint_table.status.output_full".
         */
        public String key() {
            return "gui.avp_human.blueprint_table.status." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Whether the stack is a block item of a {@link CosmeticBlock}. */
    private static boolean isCosmetic(ItemStack stack) {
        return stack.getItem() instanceof BlockItem block && block.getBlock() instanceof CosmeticBlock;
    }

    /** Whether the stack may be scanned, with the reason spelled out so the GUI can tell the player what is wrong. */
    public static Result check(Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return Result.EMPTY;
        }

        // Chips are judged first: a printed chip can be copied, a blank one cannot.
        if (stack.getItem() instanceof BlueprintChipItem) {
            return isCopy(stack) ? Result.OK : Result.BLANK_CHIP;
        }

        // Licences and cosmetic blocks report UNSCANNABLE, not a reason of their own, and they are
        // refused before the faction check.
        if (stack.is(UNSCANNABLE) || stack.getItem() instanceof FactionLicenseItem || isCosmetic(stack)) {
            return Result.UNSCANNABLE;
        }

        if (Faction.owning(stack) != null) {
            return Result.FACTION;
        }

        if (ContentsRules.holdsContents(stack)) {
            return Result.HAS_CONTENTS;
        }

        // An item counts as craftable only as a crafting result. Smelting and other recipe types
        // do not count.
        if (!craftable(level).contains(stack.getItem())) {
            return Result.NO_RECIPE;
        }

        return Result.OK;
    }

    /** Whether the stack is a blueprint chip that a scan would copy rather than record. */
    public static boolean isCopy(ItemStack stack) {
        // Only a chip that carries the BLUEPRINT component is copied. A blank chip fails here and
        // check() reports BLANK_CHIP.
        return stack.getItem() instanceof BlueprintChipItem && stack.has(HumanFabrication.BLUEPRINT.get());
    }

    /** Whether the item slot accepts the stack: neither silicon nor a faction licence. */
    public static boolean mayInsert(ItemStack stack) {
        // Silicon is kept out so it can only go into the silicon slot. Licences are refused as
        // well, because check() would reject them anyway.
        return !stack.is(HumanItems.SILICON.get()) && !(stack.getItem() instanceof FactionLicenseItem);
    }

    /** A blueprint chip recording the given item. */
    public static ItemStack chipFor(Item item) {
        ItemStack chip = new ItemStack(HumanFabrication.BLUEPRINT_CHIP.get());
        // The chip stores the item's registry key, and printed() resolves it again on every read.
        chip.set(HumanFabrication.BLUEPRINT.get(), BuiltInRegistries.ITEM.getKey(item));
        return chip;
    }

    /** Craftable results, memoised per recipe manager. */
    private static synchronized Set<Item> craftable(Level level) {
        RecipeManager manager = level.getRecipeManager();
        return CRAFTABLE.computeIfAbsent(manager, m -> {
            Set<Item> set = new HashSet<>();
            for (RecipeHolder<CraftingRecipe> holder : m.getAllRecipesFor(RecipeType.CRAFTING)) {
                ItemStack result = holder.value().getResultItem(level.registryAccess());
                // Recipes with an empty result are skipped, so the empty item never counts as
                // craftable.
                if (!result.isEmpty()) {
                    set.add(result.getItem());
                }
            }
            return set;
        });
    }
}
