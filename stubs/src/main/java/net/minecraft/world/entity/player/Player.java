// Stand-in for Minecraft 1.21.1's Player: only what this project calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final Map<Pose, EntityDimensions> POSES = Map.of(
            Pose.STANDING, STANDING_DIMENSIONS,
            Pose.SLEEPING, EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F),
            Pose.FALL_FLYING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.SWIMMING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.SPIN_ATTACK, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.CROUCHING, EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F),
            Pose.DYING, EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(1.62F));

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int enchantmentSeed;
    private int sleepCounter;
    private final List<Component> receivedMessages = new ArrayList<>();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        setUUID(profile.getId());
        this.gameProfile = profile;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
        this.enchantmentSeed = random.nextInt();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0)
                .add(Attributes.BLOCK_BREAK_SPEED)
                .add(Attributes.SUBMERGED_MINING_SPEED)
                .add(Attributes.SNEAKING_SPEED)
                .add(Attributes.MINING_EFFICIENCY)
                .add(Attributes.SWEEPING_DAMAGE_RATIO);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Vanilla Player defines its own synced fields here, such as absorption and score. This
        // stub adds none beyond LivingEntity's.
        super.defineSynchedData(builder);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    /** Whether breaking the block drops its loot: it needs no tool, or the main hand holds one that harvests it. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public Component getDisplayName() { return getName(); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    /** Whether the player may set operator-only block data; the stand-in has no operator list, so a creative player counts as one. */
    public boolean canUseGameMasterBlocks() { return abilities.instabuild; }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    public boolean isHurt() { return getHealth() > 0.0F && getHealth() < getMaxHealth(); }

    public boolean canBeHitByProjectile() { return !isSpectator() && super.canBeHitByProjectile(); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return POSES.getOrDefault(pose, STANDING_DIMENSIONS).scale(getScale());
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    /**
     * Vanilla's base Player ignores both this and sendSystemMessage, and the server player sends
     * them. In this stub both only append to receivedMessages, and the actionBar flag is ignored.
     */
    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }

    /** Every system and overlay message sent to this player, oldest first. */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    // ---- equipment ----

    @Override
    public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItemBySlot(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {}
        }
        inventory.setChanged();
    }

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.removed(this);
        this.containerMenu = inventoryMenu;
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {}

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        double y = getEyeY() - 0.3;
        ItemEntity item = new ItemEntity(level(), getX(), y, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) {
            float power = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * ((float) Math.PI * 2.0F);
            item.setDeltaMovement(-Mth.sin(angle) * power, 0.2, Mth.cos(angle) * power);
        } else {
            float sinPitch = Mth.sin(getXRot() * ((float) Math.PI / 180.0F));
            float cosPitch = Mth.cos(getXRot() * ((float) Math.PI / 180.0F));
            float sinYaw = Mth.sin(getYRot() * ((float) Math.PI / 180.0F));
            float cosYaw = Mth.cos(getYRot() * ((float) Math.PI / 180.0F));
            // Vanilla adds a small random jitter to this throw; here the aim is exact.
            item.setDeltaMovement(-sinYaw * cosPitch * 0.3, -sinPitch * 0.3 + 0.1, cosYaw * cosPitch * 0.3);
        }
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    // ---- reach ----

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < reach * reach;
    }

    public boolean mayBuild() { return abilities.mayBuild; }

    /**
     * Ignores face and stack. When mayBuild is false, vanilla can still allow use if the stack's
     * adventure-mode placement rules permit it.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    // ---- experience and food ----

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Mth.clamp(totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float carried = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + carried / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /**
     * Vanilla also plays a level-up sound every fifth level gained; this stub makes no sound.
     */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public int getEnchantmentSeed() { return enchantmentSeed; }

    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        giveExperienceLevels(-levels);
        this.enchantmentSeed = random.nextInt();
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    @Override
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        // Unlike vanilla, awards no item-used stat and plays no burp sound.
        foodData.eat(properties);
        return super.eat(level, food, properties);
    }

    public boolean canEat(boolean ignoreHunger) { return abilities.invulnerable || ignoreHunger || foodData.needsFood(); }

    // ---- stats ----

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    /**
     * Vanilla's base Player does nothing here, and the server player keeps the stats. This stub
     * tallies counts per stat in the map.
     */
    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    // ---- sleeping ----

    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        startSleeping(pos);
        this.sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        super.stopSleeping();
        // updateLevel is ignored; vanilla uses it to refresh the server level's list of sleeping
        // players.
        this.sleepCounter = wakeImmediately ? 0 : 100;
    }

    @Override
    public void stopSleeping() { stopSleepInBed(true, true); }

    // ---- ticking and damage ----

    @Override
    public void tick() {
        this.noPhysics = isSpectator();
        if (isSleeping()) {
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        super.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        cooldowns.tick();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        inventory.tick();
        if (!level().isClientSide) foodData.tick(this);
    }

    /** A left click on an entity: hits it with the player's attack damage, where the held item's modifiers are. */
    public void attack(Entity target) {
        // Vanilla also weighs the attack cooldown, critical hits, sweeping, knockback and
        // enchantment bonuses. Here the target just takes the attribute value.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        this.noActionTime = 0;
        if (isDeadOrDying()) return false;
        // Vanilla also scales damage by difficulty for sources that scale with it and drops
        // shoulder entities first; this stub does neither.
        return amount == 0.0F ? false : super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Drops everything on the server even when keepInventory is on, which vanilla checks.
        if (!level().isClientSide) inventory.dropAll();
    }

    @Override
    protected boolean shouldDropLoot() { return false; }

    @Override
    protected int getBaseExperienceReward() { return Math.min(experienceLevel * 7, 100); }

    @Override
    public boolean shouldDropExperience() { return !isSpectator(); }

    @Override
    protected boolean isAlwaysExperienceDropper() { return true; }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putShort("SleepTimer", (short) sleepCounter);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putInt("XpSeed", enchantmentSeed);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        sleepCounter = tag.getShort("SleepTimer");
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        enchantmentSeed = tag.getInt("XpSeed");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW(Component.translatable("block.minecraft.bed.no_sleep")),
        TOO_FAR_AWAY(Component.translatable("block.minecraft.bed.too_far_away")),
        OBSTRUCTED(Component.translatable("block.minecraft.bed.obstructed")),
        OTHER_PROBLEM,
        NOT_SAFE(Component.translatable("block.minecraft.bed.not_safe"));

        @Nullable private final Component message;

        BedSleepingProblem() {
            this.message = null;
        }

        BedSleepingProblem(@Nullable Component message) {
            this.message = message;
        }

        @Nullable
        public Component getMessage() { return message; }
    }
}
