package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;

import net.minecraft.world.level.Level;

/**
 * The kit of the Weyland-Yutani ape trooper: the base soldier kit of {@link MarineGearDecorator}. Shared singleton.
 */
public class ApeGearDecorator implements MarineDecorator {

    public static final ApeGearDecorator INSTANCE = new ApeGearDecorator();

    private ApeGearDecorator() {
    }

    @Override
    public void decorate(Level level, Marine marine) {
        MarineGearDecorator.INSTANCE.decorate(level, marine);
    }
}
