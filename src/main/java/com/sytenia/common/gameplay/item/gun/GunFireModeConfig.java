package com.sytenia.common.gameplay.item.gun;

/**
 * One fire mode of a gun; range in blocks.
 */
public record GunFireModeConfig(int range) {
}
