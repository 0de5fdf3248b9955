/*
 * Gathers the codecs of seven global loot modifiers in one deferred register under the avp_human
 * namespace. The static block queues every entry when the class loads, which is before register
 * can run, so all seven are in the register by the time it is attached to the mod bus.
 */
package com.sytenia.neoforge.loot;

import com.mojang.serialization.MapCodec;
import com.sytenia.neoforge.data.loot.modifier.BastionTreasureLootModifier;
import com.sytenia.neoforge.data.loot.modifier.EarlyGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.EndGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.MidGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.NetherBridgeLootModifier;
import com.sytenia.neoforge.data.loot.modifier.SpiderCobwebLootModifier;
import com.sytenia.neoforge.data.loot.modifier.VillageLootModifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers the codecs of the mod's global loot modifiers under their names, which the generated
 * loot_modifiers JSON files name as their type.
 */
public final class HumanLootModifierSerializers {
    /**
     * The registry key and namespace give each codec an id such as
     * avp_human:village_loot_modifier.
     */
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "avp_human");

    static {
        // Each entry takes a supplier rather than the codec, so the value is read when the
        // registry fills, not here.
        SERIALIZERS.register(VillageLootModifier.NAME, () -> VillageLootModifier.CODEC);
        SERIALIZERS.register(EarlyGameLootModifier.NAME, () -> EarlyGameLootModifier.CODEC);
        SERIALIZERS.register(MidGameLootModifier.NAME, () -> MidGameLootModifier.CODEC);
        SERIALIZERS.register(EndGameLootModifier.NAME, () -> EndGameLootModifier.CODEC);
        SERIALIZERS.register(BastionTreasureLootModifier.NAME, () -> BastionTreasureLootModifier.CODEC);
        SERIALIZERS.register(NetherBridgeLootModifier.NAME, () -> NetherBridgeLootModifier.CODEC);
        SERIALIZERS.register(SpiderCobwebLootModifier.NAME, () -> SpiderCobwebLootModifier.CODEC);
    }

    /**
     * No instances; the class holds only static registration.
     */
    private HumanLootModifierSerializers() {}

    public static void register(IEventBus modBus) {
        // Must be called while the mod is being constructed, as HumanNeoForge does, so the
        // register is attached before the registry events fire.
        SERIALIZERS.register(modBus);
    }
}
