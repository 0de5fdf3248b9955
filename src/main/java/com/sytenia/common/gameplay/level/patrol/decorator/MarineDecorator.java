package com.sytenia.common.gameplay.level.patrol.decorator;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.class_1937;

/**
 * Applies changes to one marine at a time, within the given level.
 */
public interface MarineDecorator {
    void decorate(class_1937 level, Marine marine);
}
