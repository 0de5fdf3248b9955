/*
 * Checks the mod's generated data both ways. One test runs Fabric data generation into a temporary
 * directory and compares each file written with the copy committed under src/main/generated. The
 * other tests boot a server and play the data out through recipes, loot tables, tags and a
 * villager gift, placing and breaking blocks with AsAPlayer and counting the ItemEntity drops. The
 * dropped helper collects and discards the drops around a block, which keeps the repeated break
 * and re-place steps from seeing earlier stacks.
 */
package com.sytenia.fabric.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.AsAPlayer;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVillagerProfessions;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;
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
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data generation writes the mod's data, and the stand-in server plays by it. */
class DataGenerationTest {

    /**
     * Paths resolve against the working directory: ../src/main/generated is used when it exists,
     * otherwise src/main/generated.
     */
    private static Path committed() {
        Path up = Path.of("../src/main/generated");
        return Files.isDirectory(up) ? up : Path.of("src/main/generated");
    }

    @Test
    void fabricDatagenWritesTheCommittedOutput(@TempDir Path out) throws IOException {
        // Boots with the fabric loader name, since data generation here runs through
        // StandInFabric.
        StandInStart.boot("fabric");
        List<String> ran = StandInFabric.runDataGeneration(out,
                CompletableFuture.completedFuture((HolderLookup.Provider) RegistryAccess.standard()));
        // The returned names of the providers that ran must include these five; the full list is
        // the failure message.
        assertTrue(ran.containsAll(List.of("Recipes", "Language (en_us)", "Block Loot Tables", "Tags for minecraft:item", "World Gen")), ran.toString());

        Set<String> written;
        try (Stream<Path> files = Files.walk(out)) {
            written = files.filter(Files::isRegularFile).map(p -> out.relativize(p).toString()).collect(Collectors.toSet());
        }
        for (String f : List.of("data/avp_human/recipe/rubber_block.json", "assets/avp_human/lang/en_us.json",
                "data/avp_human/loot_table/blocks/rubber_block.json", "data/c/tags/item/rubber.json",
                "data/avp_human/worldgen/biome/nuked.json", "data/avp_human/damage_type/bullet.json")) {
            // A few known outputs, one per kind of provider, must be among the written files.
            assertTrue(written.contains(f), f);
        }
        // What is committed under src/main/generated is what the generator writes now.
        for (String f : written) {
            // Comparison runs one way, written file to committed file, byte for byte; a written
            // file with no committed copy makes readAllBytes throw and fails the test.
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
        // A 3 by 3 grid with a globule in all nine cells is the input the generated recipe must
        // match.
        CraftingInput grid = CraftingInput.of(3, 3, Collections.nCopies(9, globule));
        ItemStack block = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow()
                .value().assemble(grid, level.registryAccess());
        assertEquals(CoreBlocks.RUBBER_BLOCK.get().asItem(), block.getItem());

        // The block, placed and broken, drops itself through its generated loot table.
        assertTrue(Thread.currentThread().getContextClassLoader().getResource("data/avp_human/loot_table/blocks/rubber_block.json") != null);
        BlockPos pos = new BlockPos(2600, 64, 2600);
        level.setBlockAndUpdate(pos, CoreBlocks.RUBBER_BLOCK.get().defaultBlockState());
        // The block is destroyed with drops enabled and the player as the breaker.
        level.destroyBlock(pos, true, StandInStart.player());
        // The drops are searched in a box that reaches 2 blocks past the broken block.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        assertEquals(1, drops.size());
        assertEquals(block.getItem(), drops.get(0).getItem().getItem());
        // The drops are discarded so later tests near this spot do not count them.
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void brokenBlocksDropOnceKeepWhatTheyHoldAndOresDropTheirRawItem() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        ItemStack pickaxe = new ItemStack(HumanItems.STEEL_PICKAXE.get());
        BlockPos on = new BlockPos(2600, 64, 2620);
        // Stone floors are laid at offsets 0, 8 and 16 east; the ore spot at 24 and the shape spot
        // at 32 are set separately further down.
        for (int x = 0; x < 24; x += 8) level.setBlockAndUpdate(on.east(x), Blocks.STONE.defaultBlockState());

        // A machine of six parts, broken at its top, drops one machine (from its core).
        AsAPlayer.place(HumanGeneAnalyzer.GENE_ANALYZER.get(), on);
        // The machine is placed on the stone and broken two blocks up at its top part, yet the
        // single drop is found around on.above(), where its core sits.
        AsAPlayer.breakBlock(on.above(2), pickaxe.copy());
        assertEquals(HumanGeneAnalyzer.GENE_ANALYZER.get().asItem(), dropped(level, on.above()).getItem());

        // An ammo chest holding gold drops itself with the gold inside, and placed again holds it.
        BlockPos chestOn = on.east(8);
        AsAPlayer.place(HumanBlockItems.AMMO_CHEST.get(), chestOn);
        player.getInventory().setItem(0, new ItemStack(Items.GOLD_INGOT, 16));
        level.getBlockState(chestOn.above()).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(chestOn.above()), Direction.UP, chestOn.above(), false));
        // A quick move from menu slot 54, which the comment marks as hotbar slot 0, shifts the 16
        // gold into the chest.
        player.containerMenu.clicked(54, 0, ClickType.QUICK_MOVE, player); // hotbar slot 0
        player.closeContainer();
        AsAPlayer.breakBlock(chestOn.above(), pickaxe.copy());
        // The dropped chest stack is placed again, so the gold can only come from data carried by
        // the item.
        AsAPlayer.place(dropped(level, chestOn.above()), chestOn);
        ItemStack gold = assertInstanceOf(AmmoChestBlockEntity.class, level.getBlockEntity(chestOn.above())).getItem(0);
        // A wrong item yields 0, so it fails on the count rather than passing.
        assertEquals(16, gold.is(Items.GOLD_INGOT) ? gold.getCount() : 0);

        // A battery keeps its charge and its upgrade cards through breaking and placing.
        BlockPos batteryOn = on.east(16);
        AsAPlayer.place(HumanBlockItems.BATTERY.get(), batteryOn);
        BatteryBlockEntity battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(batteryOn.above()));
        // 4,000 power is stored before breaking, and the same amount must come back after the
        // re-place.
        battery.receivePower(4_000);
        List<Item> cards = List.of(HumanItems.CAPACITY_UPGRADE.get(), HumanItems.TRANSFER_UPGRADE.get(), HumanItems.ARMORED_UPGRADE.get());
        for (int i = 0; i < cards.size(); i++) player.getInventory().setItem(i, new ItemStack(cards.get(i)));
        level.getBlockState(batteryOn.above()).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(batteryOn.above()), Direction.UP, batteryOn.above(), false));
        // Menu slots 31, 32 and 33 are the hotbar slots that hold the three cards, and quick
        // moving them sends the cards into the battery.
        for (int i = 0; i < cards.size(); i++) player.containerMenu.clicked(31 + i, 0, ClickType.QUICK_MOVE, player); // hotbar
        player.closeContainer();
        AsAPlayer.breakBlock(batteryOn.above(), pickaxe.copy());
        AsAPlayer.place(dropped(level, batteryOn.above()), batteryOn);
        battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(batteryOn.above()));
        assertEquals(4_000, battery.getStoredPower());
        assertTrue(battery.isArmored());
        // The capacity card doubles the base capacity; the armored card is checked through
        // isArmored.
        assertEquals(2 * BatteryBlockEntity.CAPACITY, battery.getCapacity());

        // A W-Y wall slab and a uranium processor drop themselves to the pickaxe; no block of the mod that needs the
        // right tool to drop is left out of every mineable tag.
        BlockPos shapeOn = on.east(32);
        level.setBlockAndUpdate(shapeOn, Blocks.STONE.defaultBlockState());
        // The first W-Y shape and the uranium processor are placed on the same stone and broken in
        // turn, each drop discarded before the next.
        for (Block block : List.of(HumanWyBlocks.SHAPES.get(0).block().get(), HumanUraniumProcessor.URANIUM_PROCESSOR.get())) {
            AsAPlayer.place(block, shapeOn);
            AsAPlayer.breakBlock(shapeOn.above(), pickaxe.copy());
            assertEquals(block.asItem(), dropped(level, shapeOn.above()).getItem());
        }
        level.setBlockAndUpdate(shapeOn.above(), CoreBlocks.LATEX_CAULDRON.get().defaultBlockState());
        AsAPlayer.breakBlock(shapeOn.above(), pickaxe.copy());
        // The latex cauldron drops the plain vanilla cauldron, not an item of its own.
        assertEquals(Items.CAULDRON, dropped(level, shapeOn.above()).getItem(), "a latex cauldron drops the cauldron");
        // Every mod block whose default state requires the correct tool must be in at least one of
        // the four mineable tags; comparing with an empty list prints any offenders.
        assertEquals(List.of(), Human.MOD.registries().getAllHolders(BuiltInRegistries.BLOCK).stream().map(holder -> holder.get().defaultBlockState())
                .filter(state -> state.requiresCorrectToolForDrops() && Stream.of(BlockTags.MINEABLE_WITH_AXE, BlockTags.MINEABLE_WITH_HOE,
                        BlockTags.MINEABLE_WITH_PICKAXE, BlockTags.MINEABLE_WITH_SHOVEL).noneMatch(state::is)).toList());

        // An ore drops its raw item to a pickaxe, and itself to one with Silk Touch.
        BlockPos ore = on.east(24);
        level.setBlockAndUpdate(ore, CoreBlocks.ZINC_ORE.get().defaultBlockState());
        // A copy of the unenchanted pickaxe yields the raw zinc.
        AsAPlayer.breakBlock(ore, pickaxe.copy());
        assertEquals(HumanItems.RAW_ZINC.get(), dropped(level, ore).getItem());
        level.setBlockAndUpdate(ore, CoreBlocks.ZINC_ORE.get().defaultBlockState());
        // The original stack is enchanted, not a copy, so only the final break uses Silk Touch.
        pickaxe.enchant(server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        AsAPlayer.breakBlock(ore, pickaxe);
        assertEquals(CoreBlocks.ZINC_ORE.get().asItem(), dropped(level, ore).getItem());
    }

    /** The one stack that fell around the block, picked up. */
    private static ItemStack dropped(ServerLevel level, BlockPos pos) {
        // The search box reaches 3 blocks past the block.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3));
        // The drops are discarded before the count is asserted, so even a failing call leaves no
        // stacks behind for later steps.
        drops.forEach(ItemEntity::discard);
        assertEquals(1, drops.size(), drops.toString());
        return drops.get(0).getItem();
    }

    @Test
    void heroOfTheVillageGetsTheCommissaryGift() {
        MinecraftServer server = StandInStart.boot();
        // The accessor exposes the map from villager profession to gift loot table key, and the
        // commissary profession must have an entry.
        var key = GiveGiftToHeroAccessor.getGifts().get(HumanVillagerProfessions.COMMISSARY.get());
        assertEquals("avp_human:gameplay/hero_of_the_village/commissary_gift", key.location().toString());
        LootParams params = new LootParams.Builder(server.overworld())
                .withParameter(LootContextParams.ORIGIN, StandInStart.player().position())
                .withParameter(LootContextParams.THIS_ENTITY, StandInStart.player())
                .create(LootContextParamSets.GIFT);
        List<ItemStack> gift = server.reloadableRegistries().getLootTable(key).getRandomItems(params);
        // The gift table must roll exactly one stack, and its item must be one of these five.
        assertEquals(1, gift.size());
        assertTrue(Set.of(HumanItems.SMALL_BULLET.get(), HumanItems.MEDIUM_BULLET.get(), HumanItems.CORNBREAD.get(),
                HumanItems.STEEL_INGOT.get(), HumanItems.BRASS_INGOT.get()).contains(gift.get(0).getItem()));
    }
}
