// Stand-in for Minecraft 1.21.1's DifficultyInstance: only what this project calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty difficulty, long levelTime, long inhabited, float moon) {
        if (difficulty == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = difficulty == Difficulty.HARD;
        float scale = 0.75F;
        float day = Math.max(0.0F, Math.min(1.0F, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
        scale += day;
        float local = Math.max(0.0F, Math.min(1.0F, inhabited / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(day, moon * 0.25F));
        if (difficulty == Difficulty.EASY) local *= 0.5F;
        scale += local;
        return difficulty.getId() * scale;
    }

}
