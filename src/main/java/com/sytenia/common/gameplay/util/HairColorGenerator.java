package com.sytenia.common.gameplay.util;

import net.minecraft.util.RandomSource;

/**
 * Generador de color de pelo.
 * Selecciona de una paleta curada (rubio claro, pelirrojo, castaño claro,
 * castaño oscuro, negro) y convierte el tono HSL a un color RGB.
 */
public class HairColorGenerator {

    /**
     * Genera un color de pelo aleatorio.
     *
     * @param random fuente de aleatoriedad
     * @return color RGB empaquetado en un int
     */
    public static int random(RandomSource random) {
        // Five equally likely palettes, where 4 takes the default case.
        int hairPalette = random.nextInt(5); // 0..4
        float hue, sat, light;
        switch (hairPalette) {
            // Rubio claro (blonde)
            // hue 40-50, sat 0.4-0.6, light 0.70-0.85
            case 0: hue = 40 + random.nextFloat() * 10; sat = 0.4f + random.nextFloat() * 0.2f; light = 0.70f + random.nextFloat() * 0.15f; break;
            // Pelirrojo (red/ginger)
            // hue 5-20, sat 0.6-0.9, light 0.45-0.65
            case 1: hue = 5 + random.nextFloat() * 15; sat = 0.6f + random.nextFloat() * 0.3f; light = 0.45f + random.nextFloat() * 0.2f; break;
            // Castaño claro (light chestnut)
            // hue 25-35, sat 0.45-0.65, light 0.50-0.65
            case 2: hue = 25 + random.nextFloat() * 10; sat = 0.45f + random.nextFloat() * 0.2f; light = 0.50f + random.nextFloat() * 0.15f; break;
            // Castaño oscuro (brunette)
            // hue 20-30, sat 0.4-0.6, light 0.25-0.35
            case 3: hue = 20 + random.nextFloat() * 10; sat = 0.4f + random.nextFloat() * 0.2f; light = 0.25f + random.nextFloat() * 0.1f; break;
            // Negro (black)
            // hue 20-30, sat 0.2-0.3, light 0.08-0.15
            default: hue = 20 + random.nextFloat() * 10; sat = 0.2f + random.nextFloat() * 0.1f; light = 0.08f + random.nextFloat() * 0.07f; break;
        }
        // This uses the same HSL scales as the eye and skin generators.
        return ColorUtil.hslToRgbInt(hue, sat, light);
    }
}
