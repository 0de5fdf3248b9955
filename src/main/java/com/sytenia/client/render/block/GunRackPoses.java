package com.sytenia.client.render.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * How a weapon sits on the weapon racks and in the display case, read off the weapons' models: per
 * item, one pose for the floor racks (hung upright) and one for the wall rack and the case (laid
 * flat).
 *
 * <p>The weapons' model files are not part of this checkout, so both tables are empty and every
 * weapon keeps the plain slot transform (as {@link CosmeticDecorRenderer} does for an item without a
 * pose).
 */
public final class GunRackPoses {

    /**
     * One weapon's pose: its extent (width, height, in the item's pixels), the grip point that lands
     * on the slot, its natural size and its orientation (a 3x3 matrix, row by row).
     */
    public record Pose(float[] extent, float[] anchor, float size, float[] rotation) {
    }

    /** Item id to its pose on the floor racks. */
    private static final Map<ResourceLocation, Pose> FLOOR = Map.of();

    /** Item id to its pose on the wall rack and in the display case. */
    private static final Map<ResourceLocation, Pose> FLAT = Map.of();

    private GunRackPoses() {
    }

    /** The item's pose for a floor rack or a flat mount; null when the item has none. */
    public static @Nullable Pose of(Item item, boolean floor) {
        return (floor ? FLOOR : FLAT).get(BuiltInRegistries.ITEM.getKey(item));
    }
}
