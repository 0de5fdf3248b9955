package com.sytenia.fabric.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanVillagerProfessions;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.compatibility.HumanCommonItemTags;
import com.sytenia.mixin.GiveGiftToHeroAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.launch.StandInFabric;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of section 18: data generation writes the mod's data, and the stand-in server plays by it. */
class DataGenerationTest {

    private static Path committed() {
        Path up = Path.of("../src/main/generated");
        return Files.isDirectory(up) ? up : Path.of("src/main/generated");
    }

    @Test
    void fabricDatagenWritesTheCommittedOutput(@TempDir Path out) throws IOException {
        StandInStart.boot("fabric");
        List<String> ran = StandInFabric.runDataGeneration(out,
                CompletableFuture.completedFuture((HolderLookup.Provider) RegistryAccess.standard()));
        assertTrue(ran.containsAll(List.of("Recipes", "Language (en_us)", "Block Loot Tables", "Tags for minecraft:item", "World Gen")), ran.toString());

        Set<String> written;
        try (Stream<Path> files = Files.walk(out)) {
            written = files.filter(Files::isRegularFile).map(p -> out.relativize(p).toString()).collect(Collectors.toSet());
        }
        for (String f : List.of("data/avp_human/recipe/rubber_block.json", "assets/avp_human/lang/en_us.json",
                "data/avp_human/loot_table/blocks/rubber_block.json", "data/c/tags/item/rubber.json",
                "data/avp_human/worldgen/biome/nuked.json", "data/avp_human/damage_type/bullet.json")) {
            assertTrue(written.contains(f), f);
        }
        // What is committed under src/main/generated is what the generator writes now.
        for (String f : written) {
            assertArrayEquals(Files.readAllBytes(out.resolve(f)), Files.readAllBytes(committed().resolve(f)), f);
        }
    }

    @Test
    void generatedBlockLootRecipeAndTagPlay() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();

        // The generated c:rubber tag binds the globule, and the generated recipe crafts nine into a block.
        ItemStack globule = new ItemStack(HumanItems.RUBBER_GLOBULE.get());
        assertTrue(globule.is(HumanCommonItemTags.RUBBER));
        CraftingInput grid = CraftingInput.of(3, 3, Collections.nCopies(9, globule));
        ItemStack block = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow()
                .value().assemble(grid, level.registryAccess());
        assertEquals(CoreBlocks.RUBBER_BLOCK.get().asItem(), block.getItem());

        // The block, placed and broken, drops itself through its generated loot table.
        assertTrue(Thread.currentThread().getContextClassLoader().getResource("data/avp_human/loot_table/blocks/rubber_block.json") != null);
        BlockPos pos = new BlockPos(2600, 64, 2600);
        level.setBlockAndUpdate(pos, CoreBlocks.RUBBER_BLOCK.get().defaultBlockState());
        level.destroyBlock(pos, true, StandInStart.player());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        assertEquals(1, drops.size());
        assertEquals(block.getItem(), drops.get(0).getItem().getItem());
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void heroOfTheVillageGetsTheCommissaryGift() {
        MinecraftServer server = StandInStart.boot();
        var key = GiveGiftToHeroAccessor.getGifts().get(HumanVillagerProfessions.COMMISSARY.get());
        assertEquals("avp_human:gameplay/hero_of_the_village/commissary_gift", key.location().toString());
        LootParams params = new LootParams.Builder(server.overworld())
                .withParameter(LootContextParams.ORIGIN, StandInStart.player().position())
                .withParameter(LootContextParams.THIS_ENTITY, StandInStart.player())
                .create(LootContextParamSets.GIFT);
        List<ItemStack> gift = server.reloadableRegistries().getLootTable(key).getRandomItems(params);
        assertEquals(1, gift.size());
        assertTrue(Set.of(HumanItems.SMALL_BULLET.get(), HumanItems.MEDIUM_BULLET.get(), HumanItems.CORNBREAD.get(),
                HumanItems.STEEL_INGOT.get(), HumanItems.BRASS_INGOT.get()).contains(gift.get(0).getItem()));
    }
}
