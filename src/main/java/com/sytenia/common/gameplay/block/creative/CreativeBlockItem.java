/*
 * Behaves as a plain block item for its block and adds one fixed grey translated line to every
 * hover tooltip for its stacks.
 */
package com.sytenia.common.gameplay.block.creative;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

/**
 * Block item for creative-only blocks; appends a grey "creative only" line to the item tooltip.
 */
public class CreativeBlockItem extends BlockItem {

    /**
     * The key is resolved against the client's language files when the tooltip renders, not when
     * the component is built.
     */
    public static final String TOOLTIP_KEY = "tooltip.avp_human.creative_only";

    public CreativeBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context,
                            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // The parent lines go in first, so the creative-only line always sits below them.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable(TOOLTIP_KEY).withStyle(ChatFormatting.GRAY));
    }
}
