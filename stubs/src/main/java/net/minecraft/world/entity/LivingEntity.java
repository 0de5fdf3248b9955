// Stand-in for Minecraft 1.21.1's LivingEntity: only what this project calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    protected int noActionTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private DamageSource lastDamageSource;
    private long lastDamageStamp;
    private Optional<BlockPos> sleepingPos = Optional.empty();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.blocksBuilding = true;
        this.yBodyRot = this.yHeadRot = getYRot();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.OXYGEN_BONUS)
                .add(Attributes.BURNING_TIME)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY)
                .add(Attributes.MOVEMENT_EFFICIENCY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    /**
     * Nothing is registered as synced data here, so health is a plain field. In the game, health
     * is synced entity data sent to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ---- attributes ----

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getScale() {
        AttributeInstance scale = attributes.getInstance(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions base = pose == Pose.SLEEPING ? EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F) : getType().getDimensions();
        return base.scale(getScale());
    }

    @Override
    public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public void heal(float amount) {
        float current = getHealth();
        if (current > 0.0F) setHealth(current + amount);
    }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption());
    }

    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    // ---- damage ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // This hurt does no shield blocking, no totem of undying check and no damage broadcast,
        // all of which the game's hurt does.
        if (isInvulnerableTo(source)) return false;
        if (level().isClientSide) return false;
        if (isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (isSleeping()) stopSleeping();
        this.noActionTime = 0;
        if (amount < 0.0F) amount = 0.0F;
        boolean fullHit = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            this.lastHurt = amount;
            fullHit = false;
        } else {
            this.lastHurt = amount;
            this.invulnerableTime = 20;
            actuallyHurt(source, amount);
            this.hurtDuration = 10;
            this.hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && !source.is(DamageTypeTags.NO_ANGER)) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            this.lastHurtByPlayerTime = 100;
            this.lastHurtByPlayer = player;
        }
        if (fullHit) {
            markHurt();
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
                double dx = direct.getX() - getX();
                double dz = direct.getZ() - getZ();
                knockback(0.4, dx, dz);
            }
        }
        if (isDeadOrDying()) {
            die(source);
        } else if (fullHit) {
            playHurtSound(source);
        }
        this.lastDamageSource = source;
        this.lastDamageStamp = level().getGameTime();
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorption = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) setHealth(getHealth() - afterAbsorption);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            hurtArmor(source, amount);
            amount = CombatRules.getDamageAfterAbsorb(this, amount, source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        }
        return amount;
    }

    /**
     * Only Resistance lowers damage here. The game also subtracts enchantment protection such as
     * Protection unless the source bypasses enchantments.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int level = (resistance.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        return amount;
    }

    protected void hurtArmor(DamageSource source, float amount) {}

    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        this.hasImpulse = true;
        double length = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction gives no push here. The game instead picks a small random
        // direction and still knocks the entity back.
        if (length < 1.0E-4) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(dx / length * strength, 0.0, dz / length * strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }

    protected float getSoundVolume() { return 1.0F; }

    public float getVoicePitch() {
        return isBaby() ? (random.nextFloat() - random.nextFloat()) * 0.2F + 1.5F : (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        this.dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            Entity killer = source.getEntity();
            if (killer != null) killer.killedEntity(serverLevel, this);
            dropAllDeathLoot(serverLevel, source);
        }
        setPose(Pose.DYING);
    }

    protected void tickDeath() {
        this.deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /**
     * The doMobLoot game rule is not checked here, so loot drops whenever shouldDropLoot allows
     * it. The game skips the loot table and custom drops when that rule is off.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean byPlayer = lastHurtByPlayerTime > 0;
        if (shouldDropLoot()) {
            dropFromLootTable(source, byPlayer);
            dropCustomDeathLoot(level, source, byPlayer);
        }
        dropEquipment();
        dropExperience(source.getEntity());
    }

    protected boolean shouldDropLoot() { return !isBaby(); }

    protected void dropEquipment() {}

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {}

    protected void dropFromLootTable(DamageSource source, boolean byPlayer) {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(getLootTable());
        LootParams.Builder params = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
        if (byPlayer && lastHurtByPlayer != null) params = params.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer);
        table.getRandomItems(params.create(LootContextParamSets.ENTITY), getLootTableSeed(), this::spawnAtLocation);
    }

    public ResourceKey<LootTable> getLootTable() { return getType().getDefaultLootTable(); }

    public long getLootTableSeed() { return 0L; }

    protected void dropExperience(@Nullable Entity killer) {
        if (level() instanceof ServerLevel serverLevel && (isAlwaysExperienceDropper() || lastHurtByPlayerTime > 0 && shouldDropExperience())) {
            ExperienceOrb.award(serverLevel, position(), getExperienceReward(serverLevel, killer));
        }
    }

    /**
     * Level and killer are ignored here. The game passes the base reward through the killer's
     * enchantments.
     */
    public final int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return getBaseExperienceReward();
    }

    protected int getBaseExperienceReward() { return 0; }

    protected boolean isAlwaysExperienceDropper() { return false; }

    public boolean shouldDropExperience() { return !isBaby(); }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = tickCount;
    }

    /**
     * The looker is ignored and invisibility always keeps 0.07 here. The game scales that by the
     * armor worn (0.7 times the armor cover, at least 0.1) and lowers it further for a matching
     * mob head.
     */
    public double getVisibilityPercent(@Nullable Entity looker) {
        double percent = 1.0;
        if (isDiscrete()) percent *= 0.8;
        if (isInvisible()) percent *= 0.07;
        return percent;
    }

    private static Level viewedLevel(Level level) {
        return level instanceof ClientLevel client ? client.source() : level;
    }

    public boolean hasLineOfSight(Entity other) {
        // The stand-in client's level views the server's, whose entities it shows: both count as one level.
        if (viewedLevel(other.level()) != viewedLevel(level())) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public boolean canBreatheUnderwater() { return false; }

    public boolean onClimbable() {
        if (isSpectator()) return false;
        BlockState in = getInBlockState();
        return in.is(BlockTags.CLIMBABLE) || in.getBlock() instanceof LadderBlock
                || in.getBlock() instanceof VineBlock;
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        int damage = Mth.ceil((distance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    // ---- effects ----

    @Nullable
    private Holder<MobEffect> keyFor(Holder<MobEffect> effect) {
        if (activeEffects.containsKey(effect)) return effect;
        for (Holder<MobEffect> key : activeEffects.keySet()) if (key.value() == effect.value()) return key;
        return null;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source); }

    /**
     * Every effect is accepted here. The game refuses some by entity type tag, such as poison and
     * regeneration for undead mobs.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    public final boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) return false;
        Holder<MobEffect> key = keyFor(instance.getEffect());
        MobEffectInstance existing = key == null ? null : activeEffects.get(key);
        boolean changed = false;
        if (existing == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            changed = true;
        } else if (existing.update(instance)) {
            onEffectUpdated(existing, true, source);
            changed = true;
        }
        instance.onEffectStarted(this);
        return changed;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return keyFor(effect) != null; }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        Holder<MobEffect> key = keyFor(effect);
        return key == null ? null : activeEffects.get(key);
    }

    @Nullable
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        Holder<MobEffect> key = keyFor(effect);
        return key == null ? null : activeEffects.remove(key);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
        if (!level().isClientSide) instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, @Nullable Entity source) {
        if (reapply && !level().isClientSide) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide) instance.getEffect().value().removeAttributeModifiers(attributes);
    }

    protected void tickEffects() {
        for (Holder<MobEffect> key : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(key);
            if (instance == null) continue;
            boolean goesOn = instance.tick(this, () -> onEffectUpdated(instance, true, null));
            if (!goesOn && !level().isClientSide && activeEffects.get(key) == instance) {
                activeEffects.remove(key);
                onEffectRemoved(instance);
            }
        }
    }

    // ---- equipment ----

    public abstract Iterable<ItemStack> getArmorSlots();

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public boolean hasItemInSlot(EquipmentSlot slot) { return !getItemBySlot(slot).isEmpty(); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getItemBySlot(EquipmentSlot.MAINHAND) : getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equipable equipable = Equipable.get(stack);
        return equipable != null ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Moves the attribute modifiers of equipment that changed since the last tick. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            if (!before.isEmpty()) before.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) instance.removeModifier(modifier.id());
            });
            if (!now.isEmpty()) now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            // No equipment packet goes to clients here, unlike the game, which broadcasts changed
            // slots.
            lastEquipment.put(slot, now.copy());
        }
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    /**
     * A swing here lasts a fixed 6 ticks and can restart after 3, and updateSelf and clients are
     * ignored. In the game the length is 6, shortened by Haste or lengthened by Mining Fatigue,
     * and the swing is broadcast.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    /**
     * This does nothing here. The game broadcasts the pickup animation for item, arrow and
     * experience entities.
     */
    public void take(Entity entity, int amount) {}

    // ---- use item ----

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    /**
     * This is always the main hand here, even after startUsingItem with the off hand. The game
     * records which hand started the use.
     */
    public InteractionHand getUsedItemHand() { return InteractionHand.MAIN_HAND; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.getUseDuration(this);
        }
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    /**
     * This completes at zero even for items used on release, and goes on if the held stack
     * changed. The game leaves useOnRelease items to the release and stops use once the hand no
     * longer holds the item.
     */
    protected void updateUsingItem(ItemStack stack) {
        // Each tick of use reaches the item (a gun held on the trigger fires again once its interval is over).
        stack.getItem().onUseTick(level(), this, stack, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!useItem.isEmpty()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) setItemInHand(getUsedItemHand(), result);
        }
        stopUsingItem();
    }

    /**
     * Only one item is used up here. The game also plays the eating sound and applies the food's
     * effects.
     */
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        food.consume(1, this);
        return food;
    }

    // ---- sleeping ----

    public Optional<BlockPos> getSleepingPos() { return sleepingPos; }

    public void setSleepingPos(BlockPos pos) { this.sleepingPos = Optional.of(pos); }

    public void clearSleepingPos() { this.sleepingPos = Optional.empty(); }

    public boolean isSleeping() { return sleepingPos.isPresent(); }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) stopRiding();
        BlockState state = level().getBlockState(pos);
        if (state.getBlock() instanceof BedBlock) level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, true), Block.UPDATE_ALL);
        setPose(Pose.SLEEPING);
        setPosToBed(pos);
        setSleepingPos(pos);
        setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = true;
    }

    private void setPosToBed(BlockPos pos) {
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
    }

    private boolean checkBedExists() {
        return sleepingPos.map(pos -> level().getBlockState(pos).getBlock() instanceof BedBlock).orElse(false);
    }

    /**
     * The sleeper always stands on the block above the bed here. The game first looks for a free
     * standing spot around the bed.
     */
    public void stopSleeping() {
        sleepingPos.ifPresent(pos -> {
            BlockState state = level().getBlockState(pos);
            if (state.getBlock() instanceof BedBlock) level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, false), Block.UPDATE_ALL);
            Vec3 up = Vec3.atBottomCenterOf(pos.above());
            setPos(up.x, up.y, up.z);
        });
        setPose(Pose.STANDING);
        clearSleepingPos();
    }

    @Nullable
    public Direction getBedOrientation() {
        BlockPos pos = sleepingPos.orElse(null);
        if (pos == null) return null;
        BlockState state = level().getBlockState(pos);
        return state.getBlock() instanceof BedBlock ? state.getValue(BedBlock.FACING) : null;
    }

    // ---- misc state ----

    public boolean isBaby() { return false; }

    public boolean isAffectedByPotions() { return !isDeadOrDying(); }

    public boolean isInWall() {
        if (noPhysics || isSleeping()) return false;
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        return level().getBlockState(eye).isSuffocating(level(), eye);
    }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }

    @Override
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator() && !onClimbable(); }

    @Override
    public boolean canBeCollidedWith() { return false; }

    public double getFluidJumpThreshold() { return getEyeHeight() < 0.4 ? 0.0 : 0.4; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    /**
     * The raw attribute is used here. The game multiplies it by the jump factor of the block
     * underfoot, such as honey, and adds Jump Boost.
     */
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }

    /**
     * No sprint boost is added here. The game also pushes a sprinting entity forward when it
     * jumps.
     */
    public void jumpFromGround() {
        float power = getJumpPower();
        if (power <= 1.0E-5F) return;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(power, motion.y), motion.z);
        this.hasImpulse = true;
    }

    public void updateWalkAnimation(float distance) {
        float target = Math.min(distance * 4.0F, 1.0F);
        walkAnimation.update(target, 0.4F);
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive()) {
            if (isInWall()) hurt(damageSources().inWall(), 1.0F);
            if (isEyeInFluid(FluidTags.WATER) && !canBreatheUnderwater() && !hasEffect(MobEffects.WATER_BREATHING)) {
                // Air always drops by one here. The game may keep it unchanged, with a chance set
                // by the OXYGEN_BONUS attribute, which Respiration raises.
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() == -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0F);
                }
            } else if (getAirSupply() < getMaxAirSupply()) {
                setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
            }
            if (!level().isClientSide && isSleeping() && !checkBedExists()) stopSleeping();
        }
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        tickEffects();
        this.yHeadRotO = yHeadRot;
        this.yBodyRotO = yBodyRot;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) detectEquipmentUpdates();
        if (isUsingItem()) updateUsingItem(useItem);
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        updateWalkAnimation((float) Math.sqrt(dx * dx + dz * dz));
        this.swimAmountO = swimAmount;
        this.swimAmount = isVisuallySwimming() ? Math.min(1.0F, swimAmount + 0.09F) : Math.max(0.0F, swimAmount - 0.09F);
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
    }

    private float swimAmount;
    private float swimAmountO;

    /** How far into the swimming pose the body is (0 upright, 1 flat), between the last two ticks. */
    public float getSwimAmount(float partialTick) { return swimAmountO + (swimAmount - swimAmountO) * partialTick; }

    public void aiStep() {
        if (isImmobile()) {
            this.jumping = false;
            this.xxa = 0.0F;
            this.zza = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping) {
            if ((isInWater() || isInLava()) && getFluidHeight(FluidTags.WATER) > getFluidJumpThreshold()) {
                setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            } else if (onGround()) {
                jumpFromGround();
            }
        }
        this.xxa *= 0.98F;
        this.zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    protected void serverAiStep() {}

    /** Plain movement: the input, turned by the body's facing, accelerates the entity; then it moves, falls and slows by friction. */
    public void travel(Vec3 input) {
        if (!isEffectiveAi() && !isControlledByLocalInstance()) return;
        boolean inWater = isInWater();
        // Ground friction is fixed at 0.546 here, the value for ordinary blocks, so ice and slime
        // act like stone. The game reads each block's friction and also handles lava, gliding and
        // climbing separately.
        float friction = inWater ? 0.8F : onGround() ? 0.546F : 0.91F;
        float amount = inWater ? 0.02F : onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        double lengthSqr = input.lengthSqr();
        if (lengthSqr > 1.0E-7) {
            Vec3 dir = (lengthSqr > 1.0 ? input.normalize() : input).scale(amount);
            float sin = Mth.sin(getYRot() * ((float) Math.PI / 180.0F));
            float cos = Mth.cos(getYRot() * ((float) Math.PI / 180.0F));
            setDeltaMovement(getDeltaMovement().add(dir.x * cos - dir.z * sin, dir.y, dir.z * cos + dir.x * sin));
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double y = motion.y - getGravity();
        if (inWater) y = motion.y - getGravity() / 4.0;
        // Water holds back rising and sinking as much as moving sideways, so a swimmer does not bob out of it.
        setDeltaMovement(motion.x * friction, y * (inWater ? friction : 0.98), motion.z * friction);
    }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putInt("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.save());
            tag.put("active_effects", effects);
        }
        sleepingPos.ifPresent(pos -> {
            tag.putInt("SleepingX", pos.getX());
            tag.putInt("SleepingY", pos.getY());
            tag.putInt("SleepingZ", pos.getZ());
        });
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("attributes", Tag.TAG_LIST) && level() != null && !level().isClientSide) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.load(effects.getCompound(i));
                if (instance != null) activeEffects.put(instance.getEffect(), instance);
            }
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
        this.hurtTime = tag.getShort("HurtTime");
        this.deathTime = tag.getShort("DeathTime");
        this.lastHurtByMobTimestamp = tag.getInt("HurtByTimestamp");
        if (tag.contains("SleepingX", Tag.TAG_ANY_NUMERIC) && tag.contains("SleepingY", Tag.TAG_ANY_NUMERIC) && tag.contains("SleepingZ", Tag.TAG_ANY_NUMERIC)) {
            BlockPos pos = new BlockPos(tag.getInt("SleepingX"), tag.getInt("SleepingY"), tag.getInt("SleepingZ"));
            setSleepingPos(pos);
            setPose(Pose.SLEEPING);
        }
    }
}
