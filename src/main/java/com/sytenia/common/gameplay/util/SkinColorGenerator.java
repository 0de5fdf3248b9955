package com.sytenia.common.gameplay.util;

import net.minecraft.util.RandomSource;

/**
 * Generador de color de piel.
 * Genera un tono aleatorio en la franja realista del espectro (naranjas /
 * amarillentos) y lo convierte de HSL a un color RGB.
 */
public class SkinColorGenerator {

    /**
     * Genera un color de piel aleatorio.
     *
     * @param random fuente de aleatoriedad
     * @return color RGB empaquetado en un int
     */
    public static int random(RandomSource random) {
        // Each channel is drawn on its own. With all draws at 0.5 the result is hue 20, sat 0.425
        // and light 0.575.
        float hue   = 10 + random.nextFloat() * 20;   // 10-30 (naranjas)
        float sat   = 0.30f + random.nextFloat() * 0.25f; // 0.30-0.55
        float light = 0.40f + random.nextFloat() * 0.35f; // 0.40-0.75
        return ColorUtil.hslToRgbInt(hue, sat, light);
    }
}
