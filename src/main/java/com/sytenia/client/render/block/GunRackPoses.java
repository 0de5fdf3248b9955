package com.sytenia.client.render.block;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.tag.HumanItemTags;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * How a weapon sits on the cosmetic weapon racks and in the display case: its size in item pixels,
 * the grip point that lands on the slot, its natural scale and its orientation. Floor racks stand
 * the weapon muzzle up; the wall rack and the case lay it level.
 */
public final class GunRackPoses {

    /**
     * @param extent   the weapon's width, height and depth in item pixels
     * @param anchor   the grip point in item pixels from the model's centre
     * @param size     the natural scale
     * @param rotation the orientation, a 3x3 matrix stored row by row
     */
    public record Pose(float[] extent, float[] anchor, float size, float[] rotation) {}

    /** Level: the model as it is. */
    private static final float[] LEVEL = {1F, 0F, 0F, 0F, 1F, 0F, 0F, 0F, 1F};
    /** Muzzle up: a quarter turn about z. */
    private static final float[] UPRIGHT = {0F, -1F, 0F, 1F, 0F, 0F, 0F, 0F, 1F};

    private GunRackPoses() {}

    /** The pose of {@code item} on a floor rack ({@code floor}) or a level mount; {@code null} for a non-weapon. */
    @Nullable
    public static Pose of(Item item, boolean floor) {
        if (!(item instanceof GunItem)) return null;
        boolean sidearm = new ItemStack(item).is(HumanItemTags.SIDEARMS);
        // Long guns span most of the item square, sidearms half of it; both are held a little
        // behind their middle.
        float[] extent = sidearm ? new float[] {9F, 6F, 2F} : new float[] {16F, 6F, 2F};
        float[] anchor = sidearm ? new float[] {-1F, -1F, 0F} : new float[] {-2F, -1F, 0F};
        // Standing upright the weapon's length is its height.
        if (floor) extent = new float[] {extent[1], extent[0], extent[2]};
        return new Pose(extent, anchor, 1F, floor ? UPRIGHT : LEVEL);
    }
}
