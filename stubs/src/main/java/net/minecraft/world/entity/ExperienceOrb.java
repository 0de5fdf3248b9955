// Stand-in for Minecraft 1.21.1's ExperienceOrb: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A plain orb: it falls, is collected by the nearest player within a block and a half, and vanishes after five minutes. */
public class ExperienceOrb extends Entity {
    private int age;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.nextDouble() * 360.0));
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** Splits the amount into orbs of the usual sizes and adds them to the level. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int size = getExperienceValue(amount);
            amount -= size;
            // A new orb is always added here. The game first tries to merge the amount into an orb
            // already nearby.
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, size));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int size : sizes) if (amount >= size) return size;
        return 1;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (!level().isClientSide) {
            // Pickup here goes to the nearest player within 1.5 blocks, with no pull toward
            // players farther off, no pickup delay and no Mending repair, unlike the game's orb.
            Player player = level().getNearestPlayer(this, 1.5);
            if (player != null && !player.isSpectator()) {
                player.giveExperiencePoints(value);
                discard();
                return;
            }
        }
        if (++age >= 6000) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("Value", (short) value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getShort("Age");
        this.value = tag.getShort("Value");
    }
}
