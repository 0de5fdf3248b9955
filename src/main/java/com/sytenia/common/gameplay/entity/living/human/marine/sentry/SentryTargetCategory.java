package com.sytenia.common.gameplay.entity.living.human.marine.sentry;

import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.monster.Enemy;

/**
 * The broad kinds of living things a sentry's target filter can select at once.
 */
public enum SentryTargetCategory {
    /** Monsters: the mob category MONSTER, or anything marked as an enemy. */
    HOSTILE,
    /** Every other mob: animals, water and ambient creatures, golems. */
    PASSIVE,
    PLAYERS;

    public boolean matches(Entity entity) {
        boolean hostile = entity instanceof Enemy || entity.getType().getCategory() == MobCategory.MONSTER;
        return switch (this) {
            case HOSTILE -> hostile;
            case PASSIVE -> !hostile && !(entity instanceof Player);
            case PLAYERS -> entity instanceof Player;
        };
    }

    public String getTranslationKey() {
        return "gui.avp.marine.sentry.category." + name().toLowerCase(Locale.ROOT);
    }
}
