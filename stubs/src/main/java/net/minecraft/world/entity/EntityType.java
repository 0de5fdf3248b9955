// Stand-in for Minecraft 1.21.1's EntityType: only what this project calls.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

/**
 * Registers each entity type in the built-in registry as a static field, built by a Builder from a
 * factory, a category and a size, and turns saved tags or spawn requests into entities through
 * that factory. Creatures registered through vanilla() have no factory, so every create or spawn
 * call for them gives null, where Minecraft would build the mob.
 */
public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public static final EntityType<Mob> ALLAY = vanilla("allay", MobCategory.CREATURE, 0.35F, 0.6F);
    public static final EntityType<Armadillo> ARMADILLO = register("armadillo", Builder.of(Armadillo::new, MobCategory.CREATURE).sized(0.7F, 0.65F));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<Mob> AXOLOTL = vanilla("axolotl", MobCategory.AXOLOTLS, 0.75F, 0.42F);
    public static final EntityType<Mob> BAT = vanilla("bat", MobCategory.AMBIENT, 0.5F, 0.9F);
    public static final EntityType<Mob> BEE = vanilla("bee", MobCategory.CREATURE, 0.7F, 0.6F);
    /**
     * None of these registrations calls fireImmune(), so BLAZE, GHAST, MAGMA_CUBE, WITHER,
     * WITHER_SKELETON and ZOMBIFIED_PIGLIN report false here, unlike Minecraft, where they are
     * fire immune.
     */
    public static final EntityType<Mob> BLAZE = vanilla("blaze", MobCategory.MONSTER, 0.6F, 1.8F);
    public static final EntityType<Mob> BOGGED = vanilla("bogged", MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Mob> BREEZE = vanilla("breeze", MobCategory.MONSTER, 0.6F, 1.77F);
    public static final EntityType<Mob> CAMEL = vanilla("camel", MobCategory.CREATURE, 1.7F, 2.375F);
    public static final EntityType<Mob> CAT = vanilla("cat", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> CAVE_SPIDER = vanilla("cave_spider", MobCategory.MONSTER, 0.7F, 0.5F);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Builder.of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<Mob> COD = vanilla("cod", MobCategory.WATER_AMBIENT, 0.5F, 0.3F);
    public static final EntityType<Cow> COW = register("cow", Builder.<Cow>of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Mob> DOLPHIN = vanilla("dolphin", MobCategory.WATER_CREATURE, 0.9F, 0.6F);
    public static final EntityType<Mob> DONKEY = vanilla("donkey", MobCategory.CREATURE, 1.3964844F, 1.5F);
    public static final EntityType<Mob> DROWNED = vanilla("drowned", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ELDER_GUARDIAN = vanilla("elder_guardian", MobCategory.MONSTER, 1.9975F, 1.9975F);
    public static final EntityType<Mob> ENDERMAN = vanilla("enderman", MobCategory.MONSTER, 0.6F, 2.9F);
    public static final EntityType<Mob> ENDERMITE = vanilla("endermite", MobCategory.MONSTER, 0.4F, 0.3F);
    public static final EntityType<Mob> ENDER_DRAGON = vanilla("ender_dragon", MobCategory.MONSTER, 16.0F, 8.0F);
    public static final EntityType<Mob> EVOKER = vanilla("evoker", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Mob> FOX = vanilla("fox", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> FROG = vanilla("frog", MobCategory.CREATURE, 0.5F, 0.5F);
    public static final EntityType<Mob> GHAST = vanilla("ghast", MobCategory.MONSTER, 4.0F, 4.0F);
    public static final EntityType<Mob> GIANT = vanilla("giant", MobCategory.MONSTER, 3.6F, 12.0F);
    public static final EntityType<Mob> GLOW_SQUID = vanilla("glow_squid", MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F);
    public static final EntityType<Goat> GOAT = register("goat", Builder.of(Goat::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Mob> GUARDIAN = vanilla("guardian", MobCategory.MONSTER, 0.85F, 0.85F);
    public static final EntityType<Mob> HOGLIN = vanilla("hoglin", MobCategory.MONSTER, 1.3964844F, 1.4F);
    public static final EntityType<Mob> HORSE = vanilla("horse", MobCategory.CREATURE, 1.3964844F, 1.6F);
    public static final EntityType<Mob> HUSK = vanilla("husk", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ILLUSIONER = vanilla("illusioner", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> IRON_GOLEM = vanilla("iron_golem", MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LeashFenceKnotEntity> LEASH_KNOT = register("leash_knot", Builder.<LeashFenceKnotEntity>of(LeashFenceKnotEntity::new, MobCategory.MISC).noSave().sized(0.375F, 0.5F));
    public static final EntityType<Mob> LLAMA = vanilla("llama", MobCategory.CREATURE, 0.9F, 1.87F);
    public static final EntityType<Mob> MAGMA_CUBE = vanilla("magma_cube", MobCategory.MONSTER, 0.52F, 0.52F);
    public static final EntityType<Mob> MOB_SPAWNER = vanilla("mob_spawner_placeholder", MobCategory.MISC, 0.98F, 0.7F);
    public static final EntityType<MushroomCow> MOOSHROOM = register("mooshroom", Builder.of(MushroomCow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Mob> MULE = vanilla("mule", MobCategory.CREATURE, 1.3964844F, 1.6F);
    public static final EntityType<Mob> OCELOT = vanilla("ocelot", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> PANDA = vanilla("panda", MobCategory.CREATURE, 1.3F, 1.25F);
    public static final EntityType<Mob> PARROT = vanilla("parrot", MobCategory.CREATURE, 0.5F, 0.9F);
    public static final EntityType<Mob> PHANTOM = vanilla("phantom", MobCategory.MONSTER, 0.9F, 0.5F);
    public static final EntityType<Mob> PIG = vanilla("pig", MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Mob> PIGLIN = vanilla("piglin", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> PIGLIN_BRUTE = vanilla("piglin_brute", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> PILLAGER = vanilla("pillager", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> POLAR_BEAR = vanilla("polar_bear", MobCategory.CREATURE, 1.4F, 1.4F);
    public static final EntityType<ThrownPotion> POTION = register("potion", Builder.<ThrownPotion>of(ThrownPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Mob> PUFFERFISH = vanilla("pufferfish", MobCategory.WATER_AMBIENT, 0.7F, 0.7F);
    public static final EntityType<Mob> RABBIT = vanilla("rabbit", MobCategory.CREATURE, 0.4F, 0.5F);
    public static final EntityType<Mob> RAVAGER = vanilla("ravager", MobCategory.MONSTER, 1.95F, 2.2F);
    public static final EntityType<Mob> SALMON = vanilla("salmon", MobCategory.WATER_AMBIENT, 0.7F, 0.4F);
    public static final EntityType<Sheep> SHEEP = register("sheep", Builder.of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Mob> SHULKER = vanilla("shulker", MobCategory.MONSTER, 1.0F, 1.0F);
    public static final EntityType<Mob> SILVERFISH = vanilla("silverfish", MobCategory.MONSTER, 0.4F, 0.3F);
    public static final EntityType<Mob> SKELETON = vanilla("skeleton", MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Mob> SKELETON_HORSE = vanilla("skeleton_horse", MobCategory.CREATURE, 1.3964844F, 1.6F);
    public static final EntityType<Mob> SLIME = vanilla("slime", MobCategory.MONSTER, 0.52F, 0.52F);
    public static final EntityType<Mob> SNIFFER = vanilla("sniffer", MobCategory.CREATURE, 1.9F, 1.75F);
    public static final EntityType<Mob> SNOW_GOLEM = vanilla("snow_golem", MobCategory.MISC, 0.7F, 1.9F);
    public static final EntityType<Spider> SPIDER = register("spider", Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Mob> SQUID = vanilla("squid", MobCategory.WATER_CREATURE, 0.8F, 0.8F);
    public static final EntityType<Mob> STRAY = vanilla("stray", MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Mob> STRIDER = vanilla("strider", MobCategory.CREATURE, 0.9F, 1.7F);
    public static final EntityType<Mob> TADPOLE = vanilla("tadpole", MobCategory.CREATURE, 0.4F, 0.3F);
    public static final EntityType<Mob> TRADER_LLAMA = vanilla("trader_llama", MobCategory.CREATURE, 0.9F, 1.87F);
    public static final EntityType<Mob> TROPICAL_FISH = vanilla("tropical_fish", MobCategory.WATER_AMBIENT, 0.5F, 0.4F);
    public static final EntityType<Mob> TURTLE = vanilla("turtle", MobCategory.CREATURE, 1.2F, 0.4F);
    public static final EntityType<Mob> VEX = vanilla("vex", MobCategory.MONSTER, 0.4F, 0.8F);
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Mob> VINDICATOR = vanilla("vindicator", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> WANDERING_TRADER = vanilla("wandering_trader", MobCategory.CREATURE, 0.6F, 1.95F);
    public static final EntityType<Mob> WARDEN = vanilla("warden", MobCategory.MONSTER, 0.9F, 2.9F);
    public static final EntityType<Mob> WITCH = vanilla("witch", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> WITHER = vanilla("wither", MobCategory.MONSTER, 0.9F, 3.5F);
    public static final EntityType<Mob> WITHER_SKELETON = vanilla("wither_skeleton", MobCategory.MONSTER, 0.7F, 2.4F);
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Mob> ZOGLIN = vanilla("zoglin", MobCategory.MONSTER, 1.3964844F, 1.4F);
    /**
     * PLAYER is the only type here that sets an eye height, so ZOMBIE gets the default of 0.85 ×
     * 1.95 = 1.6575, while Minecraft sets 1.74 for it.
     */
    public static final EntityType<Mob> ZOMBIE = vanilla("zombie", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE_HORSE = vanilla("zombie_horse", MobCategory.CREATURE, 1.3964844F, 1.6F);
    public static final EntityType<Mob> ZOMBIE_VILLAGER = vanilla("zombie_villager", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = vanilla("zombified_piglin", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).noSave().noSummon().sized(0.6F, 1.8F).eyeHeight(1.62F));

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean canSpawnFarFromPlayer;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final EntityDimensions dimensions;
    @Nullable private String descriptionId;
    @Nullable private Component description;
    @Nullable private ResourceKey<LootTable> lootTable;

    public EntityType(@Nullable EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      boolean canSpawnFarFromPlayer, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.canSpawnFarFromPlayer = canSpawnFarFromPlayer;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, builder.build(name));
    }

    /** A vanilla creature this project only names (tags, data); it has no stand-in class, so it cannot be created. */
    private static EntityType<Mob> vanilla(String name, MobCategory category, float width, float height) {
        return register(name, Builder.<Mob>createNothing(category).sized(width, height));
    }

    public static void bootstrap() {}

    @Nullable
    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(location)) return Optional.empty();
        return Optional.of(BuiltInRegistries.ENTITY_TYPE.get(location));
    }

    public static Optional<EntityType<?>> by(CompoundTag tag) {
        return byString(tag.getString("id"));
    }

    /** Creates the entity the tag's "id" names and loads the tag into it. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return by(tag).map(type -> type.create(level)).map(entity -> {
            entity.load(tag);
            return entity;
        });
    }

    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
        // Minecraft loads each tag through a wrapper that catches a RuntimeException from load,
        // logs it and skips that entity; here such an exception escapes this method and any
        // recursive call.
        return create(tag, level).map(onLoad).map(entity -> {
            if (tag.contains(Entity.PASSENGERS_TAG, Tag.TAG_LIST)) {
                ListTag list = tag.getList(Entity.PASSENGERS_TAG, Tag.TAG_COMPOUND);
                for (int i = 0; i < list.size(); i++) {
                    Entity passenger = loadEntityRecursive(list.getCompound(i), level, onLoad);
                    if (passenger != null) passenger.startRiding(entity, true);
                }
            }
            return entity;
        }).orElse(null);
    }

    @Nullable
    public T create(Level level) {
        // Minecraft also returns null when the type's required features are disabled in the level;
        // this stub checks only for a missing factory.
        return factory == null ? null : factory.create(this, level);
    }

    @Nullable
    public T create(ServerLevel level, @Nullable Consumer<T> configure, BlockPos pos, MobSpawnType spawnType, boolean alignToCenter, boolean offsetUp) {
        T entity = create(level);
        if (entity == null) return null;
        double yOffset = offsetUp ? 1.0 : 0.0;
        // Minecraft always adds 0.5 to x and z, and when the first flag is set it lifts the entity
        // by an offset worked out from nearby collision shapes; this stub centres only on request
        // and lifts by a fixed 1.0.
        double x = alignToCenter ? pos.getX() + 0.5 : pos.getX();
        double z = alignToCenter ? pos.getZ() + 0.5 : pos.getZ();
        entity.moveTo(x, pos.getY() + yOffset, z, Mth.wrapDegrees(level.random.nextFloat() * 360.0F), 0.0F);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.getYRot();
            mob.yBodyRot = mob.getYRot();
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), spawnType, null);
        }
        if (configure != null) configure.accept(entity);
        return entity;
    }

    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        return spawn(level, (Consumer<T>) null, pos, spawnType, false, false);
    }

    @Nullable
    public T spawn(ServerLevel level, @Nullable Consumer<T> configure, BlockPos pos, MobSpawnType spawnType, boolean alignToCenter, boolean offsetUp) {
        T entity = create(level, configure, pos, spawnType, alignToCenter, offsetUp);
        // Minecraft adds the entity together with its passengers and, for a Mob, plays its ambient
        // sound; this stub only calls addFreshEntity.
        if (entity != null) level.addFreshEntity(entity);
        return entity;
    }

    @Override
    @Nullable
    public T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends Entity> getBaseClass() { return Entity.class; }

    public boolean canSerialize() { return serialize; }

    public boolean fireImmune() { return fireImmune; }

    public MobCategory getCategory() { return category; }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }

    public float getHeight() { return dimensions.height(); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = getKey(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        if (description == null) description = Component.translatable(getDescriptionId());
        return description;
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        if (lootTable == null) {
            ResourceLocation key = getKey(this);
            ResourceLocation path = key == null ? ResourceLocation.withDefaultNamespace("empty") : key.withPrefix("entities/");
            lootTable = ResourceKey.create(Registries.LOOT_TABLE, path);
        }
        return lootTable;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    public boolean is(HolderSet<EntityType<?>> set) { return set.contains(builtInRegistryHolder()); }

    @Override
    public String toString() { return getDescriptionId(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        @Nullable private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private boolean canSpawnFarFromPlayer;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
            this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> noSummon() {
            this.summon = false;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public EntityType<T> build(@Nullable String id) {
            // The id is ignored here; Minecraft uses it to look up the data-fixer type for types
            // that are saved.
            return new EntityType<>(factory, category, serialize, summon, fireImmune, canSpawnFarFromPlayer, dimensions,
                    clientTrackingRange, updateInterval);
        }
    }
}
