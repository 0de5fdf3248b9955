package com.sytenia.common.gameplay.gene.geneticist;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class CleanserItem extends class_1792 {
    public CleanserItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context,
                            @NotNull List<class_2561> lines, @NotNull class_1836 flag) {
        super.method_7851(stack, context, lines, flag);

        // The percentage comes from the shared constant. For example, 0.35 * 100 rounds to 35.
        lines.add(class_2561.method_43469("item.avp_human.cleanser.tooltip.bonus",
                Math.round(GeneCleanser.BONUS * 100)).method_27692(class_124.field_1060));
        lines.add(class_2561.method_43471("item.avp_human.cleanser.tooltip.use")
                .method_27692(class_124.field_1080));
    }
}
