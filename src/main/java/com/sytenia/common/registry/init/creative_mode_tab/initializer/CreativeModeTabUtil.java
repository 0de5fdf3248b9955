package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import java.util.function.Supplier;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;

public class CreativeModeTabUtil {

    /**
     * get() is called every time this runs, so the supplied value is read when the tab consumer
     * runs, not when the supplier was captured.
     */
    static void accept(class_1761.class_7704 output, Supplier<? extends class_1935> itemLikeSupplier) {
        accept(output, itemLikeSupplier.get());
    }

    static void accept(class_1761.class_7704 output, class_1935 itemLike) {
        output.method_45421(itemLike);
    }

    static void accept(class_1761.class_7704 output, class_1799 itemStack) {
        output.method_45420(itemStack);
    }
}
