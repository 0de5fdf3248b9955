package com.sytenia.common.gameplay.util;

import net.minecraft.util.RandomSource;

/**
 * Generador de color de OJOS.
 * Selecciona de una paleta curada (castaño, avellana, verde, azul,
 * gris, ambar oscuro) y convierte el tono HSL a un color RGB.
 */
public class EyeColorGenerator {

    /**
     * Genera un color de ojos aleatorio.
     *
     * @param random fuente de aleatoriedad
     * @return color RGB empaquetado en un int
     */
    public static int random(RandomSource random) {
        // Six palettes with equal chance, where 5 falls to the default case. Each value is base +
        // nextFloat() × width. With every draw at 0.5, case 3 gives hue 210, sat 0.65 and light
        // 0.55.
        int eyePalette = random.nextInt(6);
        float hue, sat, light;
        switch (eyePalette) {
            // Castaño (brown) — hue 35-45, sat 0.5-0.7, light 0.35-0.5
            case 0: hue = 35 + random.nextFloat() * 10; sat = 0.5f + random.nextFloat() * 0.2f; light = 0.35f + random.nextFloat() * 0.15f; break;
            // Avellana (hazel) — hue 60-90, sat 0.4-0.6, light 0.30-0.45
            case 1: hue = 60 + random.nextFloat() * 30; sat = 0.4f + random.nextFloat() * 0.2f; light = 0.30f + random.nextFloat() * 0.15f; break;
            // Verde (green) — hue 90-120, sat 0.45-0.65, light 0.35-0.50
            case 2: hue = 90 + random.nextFloat() * 30; sat = 0.45f + random.nextFloat() * 0.2f; light = 0.35f + random.nextFloat() * 0.15f; break;
            // Azul (blue) — hue 200-220, sat 0.5-0.8, light 0.45-0.65
            case 3: hue = 200 + random.nextFloat() * 20; sat = 0.5f + random.nextFloat() * 0.3f; light = 0.45f + random.nextFloat() * 0.2f; break;
            // Gris (grey) — hue 210-220 (azulado), sat 0.1-0.2, light 0.50-0.70
            case 4: hue = 210 + random.nextFloat() * 10; sat = 0.1f + random.nextFloat() * 0.1f; light = 0.50f + random.nextFloat() * 0.2f; break;
            // Ambar oscuro (dark amber) — hue 20-30, sat 0.4-0.6, light 0.20-0.30
            default: hue = 20 + random.nextFloat() * 10; sat = 0.4f + random.nextFloat() * 0.2f; light = 0.20f + random.nextFloat() * 0.1f; break;
        }
        // These hue, sat and light scales must match the ones the hair and skin generators pass to
        // ColorUtil.
        return ColorUtil.hslToRgbInt(hue, sat, light);
    }
}
