package com.sytenia.common.gameplay.manual;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/** The book item for one manual {@link ManualVolume}. Using it opens its manual screen on the client. */
public class ManualItem extends class_1792 {
    private final ManualVolume volume;

    public ManualItem(ManualVolume volume, class_1792.class_1793 properties) {
        super(properties);
        this.volume = volume;
    }

    public ManualVolume volume() {
        return volume;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The screen opens only on the client. Neither side takes or changes the stack, so the
        // book is never used up.
        if (level.field_9236) {
            ManualScreenOpener.open(volume);
        }
        // The client side reports a hand swing; the server side just consumes the use without a
        // swing.
        return class_1271.method_29237(stack, level.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // The subtitle goes above any lines that super adds, in gray.
        tooltip.add(class_2561.method_43471(volume.subtitleKey()).method_27692(class_124.field_1080));
        super.method_7851(stack, context, tooltip, flag);
    }
}
