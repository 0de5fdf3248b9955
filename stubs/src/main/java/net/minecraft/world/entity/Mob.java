// Stand-in for Minecraft 1.21.1's Mob: only what this project calls.
package net.minecraft.world.entity;

import java.util.Arrays;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity implements Leashable {
    public int ambientSoundTime;
    protected int xpReward;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    @Nullable private LivingEntity target;
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    protected final float[] handDropChances = new float[2];
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    protected final float[] armorDropChances = new float[4];
    private ItemStack bodyArmorItem = ItemStack.EMPTY;
    private boolean canPickUpLoot;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    @Nullable private Leashable.LeashData leashData;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        Arrays.fill(handDropChances, 0.085F);
        Arrays.fill(armorDropChances, 0.085F);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public MoveControl getMoveControl() { return moveControl; }

    public JumpControl getJumpControl() { return jumpControl; }

    public Sensing getSensing() { return sensing; }

    public int getMaxHeadXRot() { return 40; }

    public int getHeadRotSpeed() { return 10; }

    public void setZza(float zza) { this.zza = zza; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    // ---- target ----

    @Nullable
    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    /** Reach: the mob's box grown by 0.83 blocks sideways touches the target's box. */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        double reach = Math.sqrt(2.04F) - 0.6F;
        return getBoundingBox().inflate(reach, 0.0D, reach).intersects(entity.getBoundingBox());
    }

    public boolean doHurtTarget(Entity target) {
        // Damage and knockback here come only from the attributes, whereas the game also lets
        // enchantments on the held weapon change the damage and apply their after-hit effects.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurt(source, damage);
        if (hurt) {
            float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.knockback(knockback * 0.5F, Math.sin(getYRot() * Math.PI / 180.0), -Math.cos(getYRot() * Math.PI / 180.0));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hurt;
    }

    // ---- flags ----

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public void setLeftHanded(boolean leftHanded) { this.leftHanded = leftHanded; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    // ---- spawning ----

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData) {
        // This stub only rolls handedness, while the game's version also adds a small random
        // permanent bonus to the follow-range attribute.
        setLeftHanded(random.nextFloat() < 0.05F);
        return groupData;
    }

    // ---- sound ----

    public int getAmbientSoundInterval() { return 80; }

    @Nullable
    protected SoundEvent getAmbientSound() { return null; }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    private void resetAmbientSoundTime() { this.ambientSoundTime = -getAmbientSoundInterval(); }

    @Override
    protected int getBaseExperienceReward() { return xpReward; }

    // ---- interaction ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        // The game first handles leads and other item interactions in this method before asking
        // mobInteract, but this stub passes straight to the parent and then to mobInteract.
        InteractionResult result = super.interact(player, hand);
        if (result != InteractionResult.PASS) return result;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- leash ----

    @Override
    @Nullable
    public Leashable.LeashData getLeashData() { return leashData; }

    @Override
    public void setLeashData(@Nullable Leashable.LeashData data) { this.leashData = data; }

    @Override
    public boolean canBeLeashed() { return !(this instanceof Enemy); }

    // ---- equipment ----

    @Override
    public Iterable<ItemStack> getArmorSlots() { return armorItems; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            case ANIMAL_ARMOR -> bodyArmorItem;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack);
            case ANIMAL_ARMOR -> bodyArmorItem = stack;
        }
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()] = chance;
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()] = chance;
            default -> {}
        }
    }

    public void setGuaranteedDrop(EquipmentSlot slot) { setDropChance(slot, 2.0F); }

    protected float getEquipmentDropChance(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()];
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()];
            // Body armor never drops in this stub, and setDropChance ignores that slot, while the
            // game keeps a separate body-armor drop chance that can be set and saved.
            case ANIMAL_ARMOR -> 0.0F;
        };
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {
        super.dropCustomDeathLoot(level, source, byPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            // Unlike the game, this stub drops items with the vanishing curse and never gives a
            // non-guaranteed drop random durability damage.
            if (!stack.isEmpty() && chance > 0.0F && (chance > 1.0F || byPlayer && random.nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            resetAmbientSoundTime();
            playAmbientSound();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            Leashable.tickLeash(this);
            if (tickCount % 5 == 0) updateControlFlags();
        }
    }

    protected void updateControlFlags() {
        // The game also withholds jump goals while riding a boat, and this stub has no such check.
        boolean controlled = !(getControllingPassenger() instanceof Mob);
        goalSelector.setControlFlag(Goal.Flag.MOVE, controlled);
        goalSelector.setControlFlag(Goal.Flag.JUMP, controlled);
        goalSelector.setControlFlag(Goal.Flag.LOOK, controlled);
    }

    @Override
    protected final void serverAiStep() {
        this.noActionTime++;
        if (noAi) return;
        sensing.tick();
        // These selectors run a full goal search every tick here, while the game alternates that
        // with only updating running goals on odd ticks.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep() {}

    @Override
    protected boolean isImmobile() { return super.isImmobile() || noAi; }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) armor.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        tag.put("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) hands.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        tag.put("HandItems", hands);
        ListTag armorChances = new ListTag();
        for (float chance : armorDropChances) armorChances.add(FloatTag.valueOf(chance));
        tag.put("ArmorDropChances", armorChances);
        ListTag handChances = new ListTag();
        for (float chance : handDropChances) handChances.add(FloatTag.valueOf(chance));
        tag.put("HandDropChances", handChances);
        if (!bodyArmorItem.isEmpty()) tag.put("body_armor_item", bodyArmorItem.save(registryAccess()));
        tag.putBoolean("LeftHanded", leftHanded);
        // The game also writes the leash and the body-armor drop chance, which this stub leaves
        // out of the saved tag.
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("CanPickUpLoot", Tag.TAG_BYTE)) canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        if (tag.contains("ArmorItems", Tag.TAG_LIST)) {
            ListTag list = tag.getList("ArmorItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < armorItems.size() && i < list.size(); i++) armorItems.set(i, ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
        }
        if (tag.contains("HandItems", Tag.TAG_LIST)) {
            ListTag list = tag.getList("HandItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < handItems.size() && i < list.size(); i++) handItems.set(i, ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
        }
        if (tag.contains("ArmorDropChances", Tag.TAG_LIST)) {
            ListTag list = tag.getList("ArmorDropChances", Tag.TAG_FLOAT);
            for (int i = 0; i < list.size() && i < armorDropChances.length; i++) armorDropChances[i] = list.getFloat(i);
        }
        if (tag.contains("HandDropChances", Tag.TAG_LIST)) {
            ListTag list = tag.getList("HandDropChances", Tag.TAG_FLOAT);
            for (int i = 0; i < list.size() && i < handDropChances.length; i++) handDropChances[i] = list.getFloat(i);
        }
        if (tag.contains("body_armor_item", Tag.TAG_COMPOUND)) bodyArmorItem = ItemStack.parseOptional(registryAccess(), tag.getCompound("body_armor_item"));
        leftHanded = tag.getBoolean("LeftHanded");
        noAi = tag.getBoolean("NoAI");
    }
}
