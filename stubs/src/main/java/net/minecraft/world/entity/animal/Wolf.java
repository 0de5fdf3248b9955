// Stand-in for Minecraft 1.21.1's Wolf: only what this project calls.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public class Wolf extends TamableAnimal implements NeutralMob {
    private static final EntityDataAccessor<Integer> DATA_COLLAR_COLOR = SynchedEntityData.defineId(Wolf.class, EntityDataSerializers.INT);
    private int remainingAngerTime;
    @Nullable private UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COLLAR_COLOR, DyeColor.RED.getId());
    }

    public DyeColor getCollarColor() { return DyeColor.byId(entityData.get(DATA_COLLAR_COLOR)); }

    public void setCollarColor(DyeColor color) { entityData.set(DATA_COLLAR_COLOR, color.getId()); }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.BEEF) || stack.is(Items.PORKCHOP) || stack.is(Items.CHICKEN) || stack.is(Items.MUTTON); }

    @Override
    public int getRemainingPersistentAngerTime() { return remainingAngerTime; }

    @Override
    public void setRemainingPersistentAngerTime(int ticks) { this.remainingAngerTime = ticks; }

    @Override
    @Nullable
    public UUID getPersistentAngerTarget() { return angerTarget; }

    @Override
    public void setPersistentAngerTarget(@Nullable UUID target) { this.angerTarget = target; }

    @Override
    public void startPersistentAngerTimer() { setRemainingPersistentAngerTime(400 + random.nextInt(380)); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && remainingAngerTime > 0 && --remainingAngerTime == 0) angerTarget = null;
    }

    @Override
    @Nullable
    public Wolf getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // Only ownership carries over; Minecraft's pup also gets its variant and, from a tame
        // parent, a collar color from either parent at random.
        Wolf pup = EntityType.WOLF.create(level);
        if (pup != null && getOwnerUUID() != null) {
            pup.setOwnerUUID(getOwnerUUID());
            pup.setTame(true, true);
        }
        return pup;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("CollarColor", (byte) getCollarColor().getId());
        // The anger target is not written, so it is lost on reload; Minecraft saves it as AngryAt.
        tag.putInt("AngerTime", remainingAngerTime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("CollarColor", Tag.TAG_ANY_NUMERIC)) setCollarColor(DyeColor.byId(tag.getInt("CollarColor")));
        remainingAngerTime = tag.getInt("AngerTime");
    }
}
