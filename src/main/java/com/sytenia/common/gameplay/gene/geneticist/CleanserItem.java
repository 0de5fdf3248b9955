/*
 * Item that adds two translated lines after the base tooltip: a green bonus line that carries
 * GeneCleanser.BONUS as a whole percentage, then a gray usage line.
 */
package com.sytenia.common.gameplay.gene.geneticist;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public class CleanserItem extends Item {
    public CleanserItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context,
                            @NotNull List<Component> lines, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);

        // BONUS is read as a fraction, scaled by 100 and rounded. For example, 0.15 becomes 15,
        // and the translation receives that as its argument.
        lines.add(Component.translatable("item.avp_human.cleanser.tooltip.bonus",
                Math.round(GeneCleanser.BONUS * 100)).withStyle(ChatFormatting.GREEN));
        lines.add(Component.translatable("item.avp_human.cleanser.tooltip.use")
                .withStyle(ChatFormatting.GRAY));
    }
}
