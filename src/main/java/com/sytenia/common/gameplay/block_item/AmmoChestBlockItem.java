package com.sytenia.common.gameplay.block_item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;

public class AmmoChestBlockItem extends class_1747 {

    /**
     * Built once and shared by every tooltip call. The builder order sets the display order: the
     * inventory hint comes before the placed-in-world hint.
     */
    private static final List<class_2561> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
            .addCategory(TooltipCategoryType.WHEN_IN_INVENTORY)
                .addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_GUNS_AUTO_RELOAD_FROM_CHEST)
            .addCategory(TooltipCategoryType.WHEN_PLACED_IN_WORLD)
                .addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_NEARBY_TURRETS_USE_AMMO_FROM_CHEST)
            .build();

    public AmmoChestBlockItem() {
        // Reads the registered block when the item is constructed, so AMMO_CHEST must be
        // registered before this item is created. The stack also starts with two default
        // components, the second set to 1.
        super(HumanBlocks.AMMO_CHEST.get(),
                new class_1792.class_1793()
                        .method_57349(class_9334.field_49622, class_9288.field_49334)
                        .method_57349(class_9334.field_50071, 1)
        );
    }

    @Override
    public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context, @NotNull List<class_2561> tooltipComponents, @NotNull class_1836 tooltipFlag) {
        super.method_7851(stack, context, tooltipComponents, tooltipFlag);
        // Appended after the inherited lines so these hints always come last. Only references are
        // copied in; the shared list itself is never changed.
        tooltipComponents.addAll(TOOLTIP_COMPONENTS);
    }
}
