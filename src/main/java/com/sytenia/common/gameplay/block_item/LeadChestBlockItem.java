/*
 * Item form of the lead chest block. New stacks start with an empty container component and can
 * never stack beyond one. Hovering shows the base block-item tooltip followed by a hint list that
 * is built once and shared by every tooltip call.
 */
package com.sytenia.common.gameplay.block_item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.NotNull;

public class LeadChestBlockItem extends BlockItem {

    /**
     * There is a single category, for when the item is in the inventory, and it holds one positive
     * effect.
     */
    private static final List<Component> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
            .addCategory(TooltipCategoryType.WHEN_IN_INVENTORY)
            .addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_AUTO_STORE_IRRADIATED_ITEMS)
            .build();

    public LeadChestBlockItem() {
        // The block is fetched from its registry holder, so it must be registered before this
        // constructor runs.
        super(HumanBlocks.LEAD_CHEST.get(),
                new Item.Properties()
                        .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                        .component(DataComponents.MAX_STACK_SIZE, 1)
        );
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        // The parent's lines come first, and the static hints are then copied onto the end of the
        // caller's list.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        tooltipComponents.addAll(TOOLTIP_COMPONENTS);
    }
}
