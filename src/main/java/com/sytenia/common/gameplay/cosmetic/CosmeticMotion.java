package com.sytenia.common.gameplay.cosmetic;

/**
 * Одно движение механизма заглушки.
 *
 * @param bone имя двигающейся кости
 * @param axis ось движения
 * @param amount величина движения
 * @param spin признак вращения
 */
public record CosmeticMotion(String bone, char axis, float amount, boolean spin) {}
