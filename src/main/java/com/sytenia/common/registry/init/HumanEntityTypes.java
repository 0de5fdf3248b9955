/*
 * Declares the mod's entity types as holders in one registry built on the vanilla entity type
 * registry, plus a network registry for the nuke's blast effect packet. The static fields create
 * the holders when the class loads. initialize registers them and the server-to-client nuke effect
 * payload. registerAttributes then hands the attribute sets of the living types to a registrar
 * supplied by the loader. Seven soldier types share the Marine class and one attribute set, and
 * differ only by id.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.cosmetic.CosmeticSeatEntity;
import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.entity.nuke.MushroomCloud;
import com.sytenia.common.gameplay.entity.nuke.PrimedNuke;
import com.sytenia.common.gameplay.entity.projectile.ChemCloud;
import com.sytenia.common.network.packet.S2CNukeEffectPayload;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Wolf;


/**
 * The mod's entity types.
 */
public final class HumanEntityTypes {

    /**
     * Every holder below is created through this registry, and initialize registers them all in
     * one call.
     */
    private static final BLibRegistry<EntityType<?>> ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.ENTITY_TYPE);

    /**
     * The seven soldier ids all go through soldier(), which gives each the same Marine class,
     * CREATURE category and 0.6 by 1.95 box. The registered type is the only thing the builder
     * sets apart for them.
     */
    public static final BLibHolder<EntityType<Marine>> MARINE = soldier("marine");
    public static final BLibHolder<EntityType<Marine>> TACTICAL_MARINE = soldier("tactical_marine");
    public static final BLibHolder<EntityType<Marine>> WY_COMMANDO = soldier("wy_commando");
    public static final BLibHolder<EntityType<Marine>> WY_ELITE = soldier("wy_elite");
    public static final BLibHolder<EntityType<Marine>> WY_SPEC_OPS_COMMANDO = soldier("wy_spec_ops_commando");
    public static final BLibHolder<EntityType<Marine>> WY_SPEC_OPS_ELITE = soldier("wy_spec_ops_elite");
    public static final BLibHolder<EntityType<Marine>> WY_APE_TROOPER = soldier("wy_ape_trooper");
    /**
     * The marine dog shares the soldiers' CREATURE category but has a smaller 0.6 by 0.85 box. Its
     * attributes come from Wolf in registerAttributes.
     */
    public static final BLibHolder<EntityType<MarineDog>> MARINE_DOG = ENTITY_TYPES.createHolder("marine_dog",
            () -> EntityType.Builder.<MarineDog>of(MarineDog::new, MobCategory.CREATURE).sized(0.6F, 0.85F).build("marine_dog"));
    // --- Colonists ---
    public static final BLibHolder<EntityType<ColonistEntity>> COLONIST = ENTITY_TYPES.createHolder("colonist",
            () -> EntityType.Builder.<ColonistEntity>of(ColonistEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F).build("colonist"));
    // --- Sentry turret: set up by placing the sentry turret block ---
    public static final BLibHolder<EntityType<SentryTurret>> SENTRY_TURRET = ENTITY_TYPES.createHolder("sentry_turret",
        () -> EntityType.Builder.<SentryTurret>of(SentryTurret::new, MobCategory.MISC).sized(0.8F, 1.2F).fireImmune().build("sentry_turret"));
    // --- Cosmetics: the invisible seat a player rides on decor seats ---
    public static final BLibHolder<EntityType<CosmeticSeatEntity>> COSMETIC_SEAT = ENTITY_TYPES.createHolder("cosmetic_seat",
        () -> EntityType.Builder.<CosmeticSeatEntity>of(CosmeticSeatEntity::new, MobCategory.MISC).sized(0.001F, 0.001F).noSummon().build("cosmetic_seat"));
    // --- Chem thrower: the vapor cloud it blasts ---
    public static final BLibHolder<EntityType<ChemCloud>> CHEM_CLOUD = ENTITY_TYPES.createHolder("chem_cloud",
        () -> EntityType.Builder.<ChemCloud>of(ChemCloud::new, MobCategory.MISC).sized(0.5F, 0.5F).fireImmune().build("chem_cloud"));
    // --- Nuke ---
    public static final BLibHolder<EntityType<PrimedNuke>> NUKE = ENTITY_TYPES.createHolder("nuke",
        () -> EntityType.Builder.<PrimedNuke>of(PrimedNuke::new, MobCategory.MISC).sized(0.98F, 0.98F).fireImmune().build("nuke"));
    /**
     * Like the nuke, the mushroom cloud is MISC and fire immune, and neither is passed to the
     * registrar in registerAttributes.
     */
    public static final BLibHolder<EntityType<MushroomCloud>> MUSHROOM_CLOUD = ENTITY_TYPES.createHolder("mushroom_cloud",
        () -> EntityType.Builder.<MushroomCloud>of(MushroomCloud::new, MobCategory.MISC).sized(1.0F, 1.0F).fireImmune().build("mushroom_cloud"));

    /** The flash and shake of a nuclear blast go out with the nuke's entities. */
    private static final BLibNetworkRegistry NETWORK = Human.MOD.registries().createNetworkRegistry();

    private HumanEntityTypes() {}

    /**
     * Each call creates a new holder under the given id and passes the same string to build, so
     * the holder id and the builder key always match. The supplier is a lambda, so the Marine type
     * is only built when the registry invokes it.
     */
    private static BLibHolder<EntityType<Marine>> soldier(String name) {
        return ENTITY_TYPES.createHolder(name,
                () -> EntityType.Builder.<Marine>of(Marine::new, MobCategory.CREATURE).sized(0.6F, 1.95F).build(name));
    }

    /**
     * Registers the entity types first, then declares the nuke effect payload as server-to-client
     * on the network registry. No client handler for that payload is attached here.
     */
    public static void initialize() {
        ENTITY_TYPES.registerAll();
        NETWORK.registerPacketDirection(new PacketDirection.S2C<>(S2CNukeEffectPayload.TYPE, S2CNukeEffectPayload.CODEC));
    }

    /** Hands every living entity type of the mod with its attributes to the loader's attribute registry. */
    public static void registerAttributes(BiConsumer<EntityType<? extends LivingEntity>, AttributeSupplier> registrar) {
        // This list has to be kept in step with the soldier() fields above: a soldier left out of
        // it gets no attributes from this method.
        for (BLibHolder<EntityType<Marine>> soldier : List.of(MARINE, TACTICAL_MARINE, WY_COMMANDO, WY_ELITE,
                WY_SPEC_OPS_COMMANDO, WY_SPEC_OPS_ELITE, WY_APE_TROOPER)) {
            // A fresh attribute set is built for each soldier type from Marine.createAttributes,
            // so all seven get equal stats.
            registrar.accept(soldier.get(), Marine.createAttributes().build());
        }
        // The marine dog takes the vanilla wolf's attribute set rather than one of its own.
        registrar.accept(MARINE_DOG.get(), Wolf.createAttributes().build());
        registrar.accept(COLONIST.get(), ColonistEntity.createAttributes().build());
        // The sentry turret has its own attribute factory. The seat, chem cloud, nuke and mushroom
        // cloud are not handed to the registrar.
        registrar.accept(SENTRY_TURRET.get(), SentryTurret.createSentryTurretAttributes().build());
    }
}
