/*
 * Contract for code that changes one Marine placed in a given Level.
 */
package com.sytenia.common.gameplay.level.patrol.decorator;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.world.level.Level;

public interface MarineDecorator {
    void decorate(Level level, Marine marine);
}
