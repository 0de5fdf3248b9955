package com.sytenia.common.gameplay.worldgen.biome;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.sytenia.common.registry.key.HumanBiomeKeys;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

/** MixinCreeper_Nuked: a creeper in the nuked biome (read from its data file) is charged, and only there. */
class NukedBiomeTest {

    @Test
    void creepersAreChargedInTheNukedBiomeOnly() {
        ServerLevel level = StandInStart.boot().overworld();
        // The biome the server read from its shipped data file: dry.
        Holder<Biome> nuked = level.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(HumanBiomeKeys.NUKED_BIOME);
        assertFalse(nuked.value().hasPrecipitation());
        BlockPos inside = new BlockPos(5000, 64, 5000);
        level.setBiome(inside, nuked);

        Creeper creeper = new Creeper(EntityType.CREEPER, level);
        creeper.setPos(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5);
        assertTrue(creeper.isPowered());
        creeper.setPos(inside.getX() + 64.5, inside.getY(), inside.getZ() + 0.5);
        assertFalse(creeper.isPowered());
    }

    /** The shipped file reads as a 1.21.1 server reads a biome, whose carvers are a map of carving steps. */
    @Test
    void shippedNukedBiomeReadsThroughThe1211CarversForm() throws IOException {
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/data/avp_human/worldgen/biome/nuked.json"))) {
            assertFalse(Biome.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow().hasPrecipitation());
        }
    }
}
