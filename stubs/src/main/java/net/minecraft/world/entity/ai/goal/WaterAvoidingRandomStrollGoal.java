// Stand-in for Minecraft 1.21.1's WaterAvoidingRandomStrollGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** A random stroll that only picks dry targets. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public static final float PROBABILITY = 0.001F;
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, PROBABILITY);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        // The probability is stored but never read in this stub, unlike Minecraft, which uses it
        // as the chance of choosing a land spot up to fifteen blocks away.
        this.probability = probability;
    }

    @Override
    @Nullable
    protected Vec3 getPosition() {
        for (int attempt = 0; attempt < 10; attempt++) {
            Vec3 pos = super.getPosition();
            if (pos == null) return null;
            if (!mob.level().getFluidState(BlockPos.containing(pos)).is(FluidTags.WATER)) return pos;
        }
        return null;
    }
}
