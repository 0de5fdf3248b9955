/*
 * Builds the hover tooltip for a placed-block item from its stored container component. Each
 * non-empty stack in the first four positions counts as one SSD, and each non-empty stack after
 * that counts as one blueprint. The result is a single grey line that shows how many slots are
 * occupied, not how many items they hold.
 */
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
 * Drive bay item. Its tooltip counts the SSDs and blueprints held in the stack's
 * container component.
 */
public class DriveBayItem extends BlockItem {

    public DriveBayItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                 @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        // A stack without a container component gets no contents line at all.
        if (contents == null) return;
        int ssds = 0;
        int blueprints = 0;
        int slot = 0;
        for (ItemStack stored : contents.stream().toList()) {
            if (!stored.isEmpty()) {
                // The first four slots hold SSDs, the rest blueprints.
                if (slot < 4) ssds++;
                else blueprints++;
            }
            // The index advances past empty stacks too, so it keeps matching the container
            // position that the four-slot SSD boundary refers to.
            slot++;
        }
        // The counts fill the translation arguments in order, SSDs first. For example, filled
        // positions 0, 1 and 7 give 2 SSDs and 1 blueprint.
        tooltip.add(Component.translatable("tooltip.avp_human.drive_bay.contents", ssds, blueprints)
                .withStyle(ChatFormatting.GRAY));
    }
}
