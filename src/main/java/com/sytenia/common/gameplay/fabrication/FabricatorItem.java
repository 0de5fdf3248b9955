package com.sytenia.common.gameplay.fabrication;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

/**
 * Fabricator item. Its only job over a plain BlockItem is the hover readout:
 * the tooltip reports what is stored in the stack's container component.
 */
public class FabricatorItem extends BlockItem {

    public FabricatorItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                 @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        // A stack without the container component adds no tooltip line.
        if (contents == null) return;

        int supplies = 0;
        int blueprints = 0;
        int slot = 0;
        for (ItemStack stored : contents.stream().toList()) {
            if (!stored.isEmpty()) {
                // Slots 18 to 33 hold blueprints; every other slot counts as stored supplies.
                if (slot >= 18 && slot < 34) {
                    blueprints++;
                } else {
                    supplies += stored.getCount();
                }
            }
            // The index advances for empty entries too, so the blueprint range follows slot
            // position.
            slot++;
        }

        tooltip.add(Component.translatable("tooltip.avp_human.fabricator.contents",
                supplies, blueprints).withStyle(ChatFormatting.GRAY));
    }
}
