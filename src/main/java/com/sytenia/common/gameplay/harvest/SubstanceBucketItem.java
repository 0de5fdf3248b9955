/*
 * Provides a bucket item whose substance is stored as an item id in a data component. of() builds
 * such a stack, and substanceOf() reads it back, giving air when the component is absent. Using
 * the bucket on a block looks up, through packedBlock(), the block that a full 3x3 crafting grid
 * of the substance produces. It then places that block on the server and swaps the held stack for
 * an empty bucket unless the player can instabuild. packedBlock() fills a static cache keyed by
 * substance, which is reset whenever the level's recipe manager is a different object from the one
 * last seen.
 */
package com.sytenia.common.gameplay.harvest;

import com.sytenia.common.registry.init.HumanHarvest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A bucket holding a substance. Used on a block, it places the block crafted from nine of that
 * substance and hands back an empty bucket.
 */
public class SubstanceBucketItem extends Item {

    /** Units of the substance held in one bucket. */
    public static final int ITEMS_PER_BUCKET = 9;

    /**
     * Maps each substance to its packed block. Blocks.AIR marks a substance with no packing
     * recipe, because ConcurrentHashMap cannot hold null values.
     */
    private static final Map<Item, Block> PACKED_BLOCK = new ConcurrentHashMap<>();
    /**
     * The recipe manager the cache was filled from, compared by reference in packedBlock().
     */
    @Nullable
    private static Object packedFor;

    public SubstanceBucketItem(Properties properties) {
        super(properties);
    }

    public static ItemStack of(Item substance) {
        var stack = new ItemStack(HumanHarvest.SUBSTANCE_BUCKET.get());
        // The substance is stored as its registry key, so substanceOf() resolves it back through
        // the item registry.
        stack.set(HumanHarvest.SUBSTANCE.get(), BuiltInRegistries.ITEM.getKey(substance));
        // Slime and ink get their own model; every other substance uses the default one.
        int look = substance == Items.SLIME_BALL ? 1 : substance == Items.INK_SAC ? 2 : 0;
        if (look != 0) {
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(look));
        }
        return stack;
    }

    public static Item substanceOf(ItemStack stack) {
        var id = stack.get(HumanHarvest.SUBSTANCE.get());
        // A stack without the component reads as air, which getName, useOn and packedBlock all
        // treat as holding no substance.
        return id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
    }

    @Override
    public Component getName(ItemStack stack) {
        Item substance = substanceOf(stack);
        if (substance == Items.AIR) {
            // A bucket with no substance keeps the item's plain name.
            return super.getName(stack);
        }
        return Component.translatable("item.avp_human.substance_bucket.of", substance.getDescription());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        Block block = packedBlock(level, substanceOf(stack));
        if (block == null) {
            // With no packed block the use is passed on, so other interactions still get their
            // turn.
            return InteractionResult.PASS;
        }

        // BlockPlaceContext keeps the clicked block if it can be replaced, otherwise it moves to
        // the adjacent face, so pos is where the block will actually go.
        var place = new BlockPlaceContext(context);
        var pos = place.getClickedPos();
        if (!place.canPlace()) {
            return InteractionResult.FAIL;
        }
        // Placement, sound, game event and the bucket swap happen only on the server. The client
        // just reports success.
        if (!level.isClientSide) {
            var placed = block.getStateForPlacement(place);
            // Flag 3 both updates neighbours and sends the change to clients; a refused placement
            // leaves the bucket full.
            if (placed == null || !level.setBlock(pos, placed, 3)) {
                return InteractionResult.FAIL;
            }
            var sound = placed.getSoundType();
            level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                    (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
            level.gameEvent(context.getPlayer(), GameEvent.BLOCK_PLACE, pos);
            var player = context.getPlayer();
            // Players who can instabuild keep the filled bucket; everyone else has the held stack
            // replaced by an empty bucket in the same hand.
            if (player != null && !player.getAbilities().instabuild) {
                player.setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The block crafted from nine of {@code substance} in a 3x3 grid; null when there is none. */
    @Nullable
    public static Block packedBlock(Level level, Item substance) {
        if (substance == Items.AIR) {
            return null;
        }
        // Answers are cached per substance, with air standing for "none", and dropped whenever
        // the recipe manager is replaced.
        RecipeManager recipes = level.getRecipeManager();
        if (packedFor != recipes) {
            PACKED_BLOCK.clear();
            packedFor = recipes;
        }
        Block cached = PACKED_BLOCK.get(substance);
        if (cached != null) {
            return cached == Blocks.AIR ? null : cached;
        }
        // Nine copies of one stack fill the grid, and the first crafting recipe the manager finds
        // decides the result; for nine slime balls this is one slime block.
        var grid = CraftingInput.of(3, 3,
                Collections.nCopies(9, new ItemStack(substance)));
        ItemStack result = recipes.getRecipeFor(RecipeType.CRAFTING, grid, level)
                .map(holder -> holder.value().assemble(grid, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        // Only a result of exactly one block item counts, so a recipe yielding several items or a
        // non-block item is cached as none.
        Block found = result.getCount() == 1 && result.getItem() instanceof BlockItem block
                ? block.getBlock() : null;
        // Air is stored for none and turned back into null by the lookup above.
        PACKED_BLOCK.put(substance, found == null ? Blocks.AIR : found);
        return found;
    }

    /** Substances that have their own bucket model. */
    public static List<Item> knownSubstances() {
        // The same two substances that of() gives a custom model: the slime ball as 1 and the ink
        // sac as 2.
        return List.of(Items.SLIME_BALL, Items.INK_SAC);
    }
}
