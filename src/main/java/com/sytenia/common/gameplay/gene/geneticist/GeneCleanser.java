/*
 * Tags syringes as cleansed by writing a bonus under one custom-data key, reads that tag back, and
 * works out how an injection shifts a running value. cleanse produces the tagged copy, isCleansed
 * and bonusOf read it, and applyTo uses the bonus to cap the shifted value.
 */
package com.sytenia.common.gameplay.gene.geneticist;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class GeneCleanser {
    public static final double BONUS = 0.35;
    public static final int TICKS = 100;
    public static final String KEY = "avp_human_cleansed";
    private GeneCleanser() {}
    public static boolean isCleansed(ItemStack syringe) {
        CustomData cd = syringe.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.contains(KEY);
    }
    public static double bonusOf(ItemStack syringe) {
        CustomData cd = syringe.get(DataComponents.CUSTOM_DATA);
        // An untagged syringe yields 0, so applyTo then takes its plain current + cost branch.
        return cd != null && cd.contains(KEY) ? cd.copyTag().getDouble(KEY) : 0D;
    }
    public static ItemStack cleanse(ItemStack syringe) {
        // The input stack is left untouched and the copy holds one item, so the caller must remove
        // the consumed syringe itself.
        ItemStack out = syringe.copyWithCount(1);
        CustomData.update(DataComponents.CUSTOM_DATA, out, t -> t.putDouble(KEY, BONUS));
        out.set(HumanDataComponents.SYRINGE_MODE.get(), SyringeMode.INJECT);
        return out;
    }
    public static boolean isPureShot(ItemStack syringe) {
        SyringeContents c = syringe.getOrDefault(HumanDataComponents.SYRINGE_CONTENTS.get(),
                SyringeContents.EMPTY);
        // A syringe without a contents component is judged by the entries of
        // SyringeContents.EMPTY.
        return c.geneBonusDataEntries().isEmpty();
    }
    public static double injectionCost(ItemStack syringe) {
        return SyringeItem.injectionIntegrityCost(syringe.getOrDefault(
                HumanDataComponents.SYRINGE_CONTENTS.get(), SyringeContents.EMPTY));
    }
    /**
     * With a bonus, the result can't exceed max(current, 0). For example, current 0.5, cost -0.2,
     * bonus 0.35 gives min(0.65, 0.5) = 0.5, while cost -0.5 gives min(0.35, 0.5) = 0.35.
     */
    public static double applyTo(double current, double cost, double bonus) {
        if (bonus <= 0D) return current + cost;
        return Math.min(current + cost + bonus, Math.max(current, 0D));
    }
}
