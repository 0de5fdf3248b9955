package com.sytenia.common.gameplay.level.patrol.decorator;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import java.util.List;

import net.minecraft.class_1937;

/**
 * Applies changes to a whole squad, receiving all its marines together.
 */
public interface MarineSquadDecorator {
    void decorate(class_1937 level, List<Marine> marines);
}
