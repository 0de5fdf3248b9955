package com.sytenia.common.gameplay.block.creative;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

/**
 * Block item for creative-only blocks; appends a grey "creative only" line to the item tooltip.
 */
public class CreativeBlockItem extends class_1747 {

    public static final String TOOLTIP_KEY = "tooltip.avp_human.creative_only";

    public CreativeBlockItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context,
                            @NotNull List<class_2561> tooltip, @NotNull class_1836 flag) {
        // The parent lines come first, so the creative-only line is always appended last.
        super.method_7851(stack, context, tooltip, flag);
        // The key is resolved as translatable text, so the shown wording comes from the language
        // file.
        tooltip.add(class_2561.method_43471(TOOLTIP_KEY).method_27692(class_124.field_1080));
    }
}
