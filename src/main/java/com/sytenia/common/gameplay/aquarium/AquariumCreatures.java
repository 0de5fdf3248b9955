package com.sytenia.common.gameplay.aquarium;

import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.mixin.EntityWaterAccessor;
import com.sytenia.mixin.MobBucketItemAccessor;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Bucketable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Maps items to the sea creatures they carry, for the aquariums: any {@link MobBucketItem}, specimen
 * nets, spawn eggs of sea creatures and the Bens Sharks bucket items.
 */
public final class AquariumCreatures {

    /**
     * Exhibited creatures render at this fraction of their real size.
     */
    public static final float TANK_SCALE = 0.65f;

    /**
     * Bens Sharks bucket items, which are not {@link MobBucketItem}s, mapped by id to the creature
     * each one carries.
     */
    private static final Map<String, String> BENS_SHARKS_BUCKETS = Map.of(
            "benssharks:barracuda_bucket", "benssharks:barracuda",
            "benssharks:blacktip_reef_shark_bucket", "benssharks:blacktip_reef_shark",
            "benssharks:bonnethead_shark_bucket", "benssharks:bonnethead_shark",
            "benssharks:cookiecutter_shark_bucket", "benssharks:cookiecutter_shark",
            "benssharks:krill_bucket", "benssharks:krill",
            "benssharks:pilot_fish_bucket", "benssharks:pilot_fish",
            "benssharks:remora_bucket", "benssharks:remora");

    private AquariumCreatures() {
    }

    /** True for any item carrying a creature the aquariums accept. */
    public static boolean isFishBucket(ItemStack stack) {
        return !stack.isEmpty() && typeOf(stack) != null;
    }

    /**
     * The creature an item carries, or null: mob buckets, specimen nets, spawn eggs of sea
     * creatures, then the Bens Sharks buckets by id.
     */
    @Nullable
    public static EntityType<?> typeOf(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() instanceof MobBucketItem bucket) {
            // Reads the entity type the bucket item carries through the accessor.
            return ((MobBucketItemAccessor) bucket).avp_human$getType();
        }
        if (stack.getItem() instanceof SpecimenNetItem) {
            return SpecimenNetItem.creature(stack);
        }
        if (stack.getItem() instanceof SpawnEggItem egg) {
            EntityType<?> type = egg.getType(stack);
            // A spawn egg of a creature that is not a sea creature yields null and is not checked
            // against the bucket ids.
            return isSeaCreature(type) ? type : null;
        }
        // Matched by registry id, so nothing from that mod is referenced; if its creature type is
        // not registered, the result is null.
        String bens = BENS_SHARKS_BUCKETS.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        return bens != null ? BuiltInRegistries.ENTITY_TYPE.getOptional(
                ResourceLocation.parse(bens)).orElse(null) : null;
    }

    /**
     * Aquariums admit sea creatures only: water creatures, water ambients, underground water
     * creatures and axolotls by category, plus turtles and tadpoles.
     */
    public static boolean isSeaCreature(EntityType<?> type) {
        MobCategory category = type.getCategory();
        return category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS
                || type == EntityType.TURTLE
                || type == EntityType.TADPOLE;
    }

    /**
     * Take one creature out of the player's hand: a spawn egg is consumed, anything else is swapped
     * for its emptied container unless the player builds instantly.
     */
    public static void spend(Player player, InteractionHand hand, ItemStack stack) {
        if (stack.getItem() instanceof SpawnEggItem) {
            // Consuming with the player skips the shrink for players with infinite materials, so
            // they keep the egg too.
            stack.consume(1, player);
        } else if (!player.getAbilities().instabuild) {
            // The whole held stack becomes a single emptied container.
            player.setItemInHand(hand, emptied(stack));
        }
    }

    /**
     * True for items that are neither specimen nets nor spawn eggs.
     */
    public static boolean needsBucket(ItemStack stack) {
        return !(stack.getItem() instanceof SpecimenNetItem)
                && !(stack.getItem() instanceof SpawnEggItem);
    }

    /** Whether the item's creature fits a tank with the given longest side. */
    public static boolean fits(ItemStack stack, int longestSide) {
        EntityType<?> type = typeOf(stack);
        return type != null && AquariumSizes.fits(type, longestSide);
    }

    /** The tank length the item's creature needs; {@link Integer#MAX_VALUE} when it carries none. */
    public static int requiredLength(ItemStack stack) {
        EntityType<?> type = typeOf(stack);
        // No tank length exceeds Integer.MAX_VALUE, so an item carrying no creature never fits.
        return type != null ? AquariumSizes.requiredLength(type) : Integer.MAX_VALUE;
    }

    /**
     * What the emptied container comes back as: an empty specimen net for nets, a bucket otherwise.
     */
    public static ItemStack emptied(ItemStack stack) {
        if (stack.getItem() instanceof SpecimenNetItem) {
            // A fresh net, carrying none of the creature's data.
            return new ItemStack(HumanAquarium.SPECIMEN_NET.get());
        }
        return new ItemStack(Items.BUCKET);
    }

    /**
     * Create the item's creature for display in a tank, with its saved data applied. Null when the
     * item carries no creature or it cannot be created.
     */
    @Nullable
    public static Entity createDisplay(Level level, ItemStack stack) {
        EntityType<?> type = typeOf(stack);
        if (type == null) return null;
        Entity entity = type.create(level);
        if (entity == null) return null;
        if (stack.getItem() instanceof SpecimenNetItem) {
            CompoundTag saved = SpecimenNetItem.creatureData(stack);
            if (saved != null) {
                try {
                    // Loads the whole saved entity over the fresh one.
                    entity.load(saved);
                } catch (RuntimeException ignored) {
                    // A corrupt or mismatched save exhibits an unchanged fresh creature.
                }
            }
        } else {
            CustomData data = stack.get(DataComponents.BUCKET_ENTITY_DATA);
            if (data != null && entity instanceof Bucketable bucketable) {
                // Bucket data only reaches creatures that are Bucketable; others are shown fresh.
                bucketable.loadFromBucketTag(data.copyTag());
            }
        }
        // The displayed creature counts as being in water.
        ((EntityWaterAccessor) entity).avp_human$setWasTouchingWater(true);
        return entity;
    }
}
