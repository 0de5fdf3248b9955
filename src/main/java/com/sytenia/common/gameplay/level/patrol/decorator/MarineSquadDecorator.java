/*
 * Contract for code that changes a whole list of Marines together, in one call per group.
 */
package com.sytenia.common.gameplay.level.patrol.decorator;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import java.util.List;

import net.minecraft.world.level.Level;

public interface MarineSquadDecorator {
    void decorate(Level level, List<Marine> marines);
}
