package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;

import net.minecraft.world.level.Level;

/**
 * The kit of the Weyland-Yutani elite: the base soldier kit of {@link MarineGearDecorator}. Shared singleton.
 */
public class WYEGearDecorator implements MarineDecorator {

    public static final WYEGearDecorator INSTANCE = new WYEGearDecorator();

    private WYEGearDecorator() {
    }

    @Override
    public void decorate(Level level, Marine marine) {
        MarineGearDecorator.INSTANCE.decorate(level, marine);
    }
}
