package com.sytenia.common.gameplay.entity.living.human.marine;

/**
 * What a marine does when it is not fighting: keep to its camp (IDLE), or FOLLOW its leader in the
 * squad formation.
 */
public enum MarineMode {
    IDLE,
    FOLLOW
}
