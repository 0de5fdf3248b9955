/*
 * Item form of the ammo chest block. New stacks start with an empty container component and a
 * stack size capped at one. Hovering shows the base block-item tooltip and then a fixed list of
 * hint lines. That list is built once and reused by every tooltip call.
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

public class AmmoChestBlockItem extends BlockItem {

    /**
     * Two categories are added in order, each followed by its own positive effect. They are for
     * when the item is carried in the inventory and when it is placed in the world.
     */
    private static final List<Component> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
            .addCategory(TooltipCategoryType.WHEN_IN_INVENTORY)
                .addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_GUNS_AUTO_RELOAD_FROM_CHEST)
            .addCategory(TooltipCategoryType.WHEN_PLACED_IN_WORLD)
                .addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_NEARBY_TURRETS_USE_AMMO_FROM_CHEST)
            .build();

    public AmmoChestBlockItem() {
        // The block is looked up from its registry holder here, so it must already be registered
        // before this item is constructed.
        super(HumanBlocks.AMMO_CHEST.get(),
                new Item.Properties()
                        .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                        .component(DataComponents.MAX_STACK_SIZE, 1)
        );
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        // The base tooltip goes first, so the hint lines always appear below whatever the parent
        // adds.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        tooltipComponents.addAll(TOOLTIP_COMPONENTS);
    }
}
