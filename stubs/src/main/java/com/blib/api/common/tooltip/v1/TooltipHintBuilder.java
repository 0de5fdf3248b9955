// Stand-in for BLib's TooltipHintBuilder: only what this project calls.
package com.blib.api.common.tooltip.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Builds tooltip lines: a category heading (gray), then its effects, positive ones green with a
 * leading "+", negative ones red with a leading "-".
 */
public class TooltipHintBuilder {
    private final List<Component> lines = new ArrayList<>();

    public TooltipHintBuilder addCategory(TooltipCategoryType category) {
        lines.add(Component.translatable(category.translationKey()).withStyle(ChatFormatting.GRAY));
        return this;
    }

    public TooltipHintBuilder addPositiveEffect(String translationKey) {
        lines.add(Component.literal(" + ").append(Component.translatable(translationKey)).withStyle(ChatFormatting.GREEN));
        return this;
    }

    public TooltipHintBuilder addNegativeEffect(String translationKey) {
        lines.add(Component.literal(" - ").append(Component.translatable(translationKey)).withStyle(ChatFormatting.RED));
        return this;
    }

    public List<Component> build() {
        return List.copyOf(lines);
    }
}
