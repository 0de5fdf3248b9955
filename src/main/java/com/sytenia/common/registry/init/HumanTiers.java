package com.sytenia.common.registry.init;

import com.sytenia.compatibility.HumanCommonItemTags;

import java.util.function.Supplier;

import net.minecraft.class_1832;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

import org.jetbrains.annotations.NotNull;

public class HumanTiers {
    /**
     * Steel and titanium share speed, damage bonus and the incorrect-blocks tag; titanium has
     * double the uses (1000 vs 500) and an enchantment value one lower.
     */
    public static final class_1832 STEEL = create(
            500, 7.0F, 2.5F, class_3481.field_49927, 13,
            () -> class_1856.method_8106(HumanCommonItemTags.INGOTS_STEEL)
    );
    
    public static final class_1832 TITANIUM = create(
            1000, 7.0F, 2.5F, class_3481.field_49927, 12,
            () -> class_1856.method_8106(HumanCommonItemTags.INGOTS_TITANIUM)
    );

    /**
     * Each tier captures its arguments; repairIngredient stays a Supplier so the tag lookup
     * happens on demand.
     */
    private static class_1832 create(int uses, float speed, float attackDamageBonus, class_6862<class_2248> incorrectBlocksForDrops,
                                     int enchantmentValue, Supplier<class_1856> repairIngredient) {
        return new class_1832() {
            @Override
            public int method_8025() {
                return uses;
            }

            @Override
            public float method_8027() {
                return speed;
            }

            @Override
            public float method_8028() {
                return attackDamageBonus;
            }

            @Override
            public @NotNull class_6862<class_2248> method_58419() {
                return incorrectBlocksForDrops;
            }

            @Override
            public int method_8026() {
                return enchantmentValue;
            }

            @Override
            public @NotNull class_1856 method_8023() {
                // Builds a fresh ingredient on every call rather than caching one.
                return repairIngredient.get();
            }
        };
    }
}
