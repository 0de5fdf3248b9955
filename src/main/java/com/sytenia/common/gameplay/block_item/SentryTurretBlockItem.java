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

import org.jetbrains.annotations.NotNull;

public class SentryTurretBlockItem extends class_1747 {

    /**
     * Built once and shared by every stack. Addition copies the entries into each tooltip, so the
     * shared list itself must stay unmodified.
     */
    private static final List<class_2561> TOOLTIP_COMPONENTS =
            new TooltipHintBuilder()
                    .addCategory(TooltipCategoryType.REQUIREMENTS)
                    .addNegativeEffect("tooltip.avp_human.requires_sentry_power")
                    .addNegativeEffect(HumanTooltipTranslationKeys.REQUIRES_NEARBY_AMMO_CHEST_WITH_AMMO)
                    .addCategory(TooltipCategoryType.WHEN_PLACED_IN_WORLD)
                    .addPositiveEffect("tooltip.avp_human.use.open_turret")
                    .addPositiveEffect(HumanTooltipTranslationKeys.USE_PICK_UP_TURRET)
                    .build();

    public SentryTurretBlockItem() {
        // Places the sentry turret block, using default item properties.
        super(HumanBlocks.SENTRY_TURRET.get(), new class_1792.class_1793());
    }

    @Override
    public void method_7851(
            @NotNull class_1799 stack,
            @NotNull class_1792.class_9635 context,
            @NotNull List<class_2561> tooltipComponents,
            @NotNull class_1836 tooltipFlag) {
        super.method_7851(stack, context, tooltipComponents, tooltipFlag);
        // Appended after the base lines, so the requirement and placement hints always come last.
        tooltipComponents.addAll(SentryTurretBlockItem.TOOLTIP_COMPONENTS);
    }

}
