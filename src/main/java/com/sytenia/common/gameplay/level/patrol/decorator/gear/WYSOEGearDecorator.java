package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;

import net.minecraft.world.level.Level;

/**
 * The kit of the Weyland-Yutani special operations elite: the base soldier kit of {@link MarineGearDecorator}. Shared singleton.
 */
public class WYSOEGearDecorator implements MarineDecorator {

    public static final WYSOEGearDecorator INSTANCE = new WYSOEGearDecorator();

    private WYSOEGearDecorator() {
    }

    @Override
    public void decorate(Level level, Marine marine) {
        MarineGearDecorator.INSTANCE.decorate(level, marine);
    }
}
