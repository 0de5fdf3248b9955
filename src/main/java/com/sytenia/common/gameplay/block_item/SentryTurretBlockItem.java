/*
 * Block item for the sentry turret block that appends a fixed set of hint lines to its hover
 * tooltip. The lines cover what the turret requires and what using it does once placed. They are
 * built once with TooltipHintBuilder and reused for every tooltip.
 */
package com.sytenia.common.gameplay.block_item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public class SentryTurretBlockItem extends BlockItem {

    /**
     * Built once when the class loads. Negative entries sit under the requirements category and
     * positive ones under the placed-in-world category. Two entries use literal translation keys
     * and two use HumanTooltipTranslationKeys constants.
     */
    private static final List<Component> TOOLTIP_COMPONENTS =
            new TooltipHintBuilder()
                    .addCategory(TooltipCategoryType.REQUIREMENTS)
                    .addNegativeEffect("tooltip.avp_human.requires_sentry_power")
                    .addNegativeEffect(HumanTooltipTranslationKeys.REQUIRES_NEARBY_AMMO_CHEST_WITH_AMMO)
                    .addCategory(TooltipCategoryType.WHEN_PLACED_IN_WORLD)
                    .addPositiveEffect("tooltip.avp_human.use.open_turret")
                    .addPositiveEffect(HumanTooltipTranslationKeys.USE_PICK_UP_TURRET)
                    .build();

    public SentryTurretBlockItem() {
        // The block is read from its registry holder at construction, so the sentry turret block
        // must already be registered when this item is created.
        super(HumanBlocks.SENTRY_TURRET.get(), new Item.Properties());
    }

    @Override
    public void appendHoverText(
            @NotNull ItemStack stack,
            @NotNull Item.TooltipContext context,
            @NotNull List<Component> tooltipComponents,
            @NotNull TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // Hint lines go after whatever the superclass adds, and the same component objects are
        // added to each tooltip.
        tooltipComponents.addAll(SentryTurretBlockItem.TOOLTIP_COMPONENTS);
    }

}
