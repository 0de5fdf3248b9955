package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.nuke.MushroomCloud;
import com.sytenia.common.gameplay.entity.nuke.PrimedNuke;
import com.sytenia.common.network.packet.S2CNukeEffectPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * The mod's entity types.
 */
public final class HumanEntityTypes {

    private static final BLibRegistry<EntityType<?>> ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.ENTITY_TYPE);

    // --- Nuke (part chemicals/nukes) ---
    public static final BLibHolder<EntityType<PrimedNuke>> NUKE = ENTITY_TYPES.createHolder("nuke",
        () -> EntityType.Builder.<PrimedNuke>of(PrimedNuke::new, MobCategory.MISC).sized(0.98F, 0.98F).fireImmune().build("nuke"));
    public static final BLibHolder<EntityType<MushroomCloud>> MUSHROOM_CLOUD = ENTITY_TYPES.createHolder("mushroom_cloud",
        () -> EntityType.Builder.<MushroomCloud>of(MushroomCloud::new, MobCategory.MISC).sized(1.0F, 1.0F).fireImmune().build("mushroom_cloud"));

    /** The flash and shake of a nuclear blast go out with the nuke's entities. */
    private static final BLibNetworkRegistry NETWORK = Human.MOD.registries().createNetworkRegistry();

    private HumanEntityTypes() {}

    public static void initialize() {
        ENTITY_TYPES.registerAll();
        NETWORK.registerPacketDirection(new PacketDirection.S2C<>(S2CNukeEffectPayload.TYPE, S2CNukeEffectPayload.CODEC));
    }
}
