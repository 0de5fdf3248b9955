/*
 * Registers the mod's three mob effects (gene infusion, radiation and frozen solid) and exposes
 * each as a vanilla Holder for code that applies or checks effects. Frozen solid also needs a
 * network link. initialize registers the effects, then declares the frozen-solid payload as
 * server-to-client, and attaches a handler that passes each received payload to the client freeze
 * code.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.client.freeze.FrozenSolidClient;
import com.sytenia.common.network.packet.S2CFrozenSolidPayload;
import com.sytenia.common.gameplay.freeze.FrozenSolidStatusEffect;
import com.sytenia.common.gameplay.radiation.RadiationMobEffect;
import com.sytenia.common.gameplay.gene.infusion.GeneInfusionEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

/**
 * The mod's mob effects.
 */
public final class HumanMobEffects {

    private static final BLibRegistry<MobEffect> EFFECTS = Human.MOD.registries().create(BuiltInRegistries.MOB_EFFECT);

    public static final BLibHolder<MobEffect> GENE_INFUSION = EFFECTS.createHolder("gene_infusion", GeneInfusionEffect::new);

    private HumanMobEffects() {}

    /** Radiation (part chemicals/radiation). */
    public static final BLibHolder<MobEffect> RADIATION = EFFECTS.createHolder("radiation", RadiationMobEffect::new);

    /**
     * Returns the vanilla Holder form, which effect APIs such as adding or testing an effect on a
     * living entity take, rather than the BLib holder.
     */
    public static Holder<MobEffect> getRadiationHolder() {
        return RADIATION.holder();
    }

    /** Frozen solid (part cryo). */
    public static final BLibHolder<MobEffect> FROZEN_SOLID = EFFECTS.createHolder("frozen_solid", FrozenSolidStatusEffect::new);

    public static Holder<MobEffect> getFrozenSolidHolder() {
        return FROZEN_SOLID.holder();
    }

    public static Holder<MobEffect> getGeneInfusionHolder() {
        return GENE_INFUSION.holder();
    }

    /** The frozen-solid status goes out to the clients that track a frozen creature. */
    private static final BLibNetworkRegistry NETWORK = Human.MOD.registries().createNetworkRegistry();

    /**
     * Static fields are set in text order when the class loads, so NETWORK, though declared last,
     * already exists when this runs.
     */
    public static void initialize() {
        EFFECTS.registerAll();
        NETWORK.registerPacketDirection(new PacketDirection.S2C<>(S2CFrozenSolidPayload.TYPE, S2CFrozenSolidPayload.CODEC));
        // The handler ignores its env argument and forwards each payload unchanged to
        // FrozenSolidClient.onReport.
        NETWORK.registerPacketHandler(new NetworkHandler.FromServer<>(S2CFrozenSolidPayload.TYPE, S2CFrozenSolidPayload.CODEC,
                (payload, env) -> FrozenSolidClient.onReport(payload)));
    }
}
