// Stand-in for Minecraft 1.21.1's AgeableMob: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A mob that grows up: a negative age is a baby counting up to 0, a positive age a breeding cooldown counting down. */
public abstract class AgeableMob extends PathfinderMob {
    public static final int BABY_START_AGE = -24000;
    protected int age;
    protected int forcedAge;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent);

    public int getAge() { return age; }

    /**
     * Unlike Minecraft, where the baby flag goes into synced data, this stub syncs nothing and
     * refreshes dimensions itself.
     */
    public void setAge(int age) {
        boolean wasBaby = isBaby();
        this.age = age;
        if (wasBaby != isBaby()) {
            ageBoundaryReached();
            refreshDimensions();
        }
    }

    /**
     * Unlike Minecraft, this stub never sets an age that has reached 0 to the forced age.
     */
    public void ageUp(int seconds, boolean forced) {
        int next = age + seconds * 20;
        if (next > 0) next = 0;
        int delta = next - age;
        setAge(next);
        if (forced) forcedAge += delta;
    }

    @Override
    public boolean isBaby() { return age < 0; }

    public void setBaby(boolean baby) { setAge(baby ? BABY_START_AGE : 0); }

    protected void ageBoundaryReached() {}

    public static int getSpeedUpSecondsWhenFeeding(int ticksUntilAdult) { return (int) (ticksUntilAdult / 20 * 0.1F); }

    @Override
    public float getScale() { return isBaby() ? 0.5F * super.getScale() : super.getScale(); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", getAge());
        tag.putInt("ForcedAge", forcedAge);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAge(tag.getInt("Age"));
        this.forcedAge = tag.getInt("ForcedAge");
    }
}
