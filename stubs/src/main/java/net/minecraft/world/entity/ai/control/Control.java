// Stand-in for Minecraft 1.21.1's Control: only what this project calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;

public interface Control {
    default float rotateTowards(float current, float target, float maxStep) {
        float delta = Mth.wrapDegrees(target - current);
        return current + Math.max(-maxStep, Math.min(maxStep, delta));
    }
}
