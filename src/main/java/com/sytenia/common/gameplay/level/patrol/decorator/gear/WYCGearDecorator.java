package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;

import net.minecraft.world.level.Level;

/**
 * The kit of the Weyland-Yutani commando: the base soldier kit of {@link MarineGearDecorator}. Shared singleton.
 */
public class WYCGearDecorator implements MarineDecorator {

    public static final WYCGearDecorator INSTANCE = new WYCGearDecorator();

    private WYCGearDecorator() {
    }

    @Override
    public void decorate(Level level, Marine marine) {
        MarineGearDecorator.INSTANCE.decorate(level, marine);
    }
}
