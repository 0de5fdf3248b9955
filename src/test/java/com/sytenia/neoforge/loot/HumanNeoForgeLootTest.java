/*
 * Rolls loot tables on a booted server to see where the mod's blueprint items land on NeoForge. It
 * checks the underwater ruin and pillager outpost chests, an entry in the rare trail ruins
 * archaeology table, and the structure chests reached by global loot modifiers. It also checks
 * that killed spiders drop cobwebs while creepers do not. The roll helper flattens many chest
 * rolls into one item list, so each presence check is statistical. Three tests run only when the
 * system property standin.loader is neoforge; the accessor test runs on any loader.
 */
package com.sytenia.neoforge.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.mixin.MixinLootContext_Accessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** On NeoForge: blueprints in vanilla loot tables, and the global loot modifiers. */
class HumanNeoForgeLootTest {

    /**
     * Rolls the table the given number of times with fresh CHEST params at the player's position
     * and keeps only each stack's item, so counts are lost and a table with no pools gives an
     * empty list.
     */
    private static List<Item> roll(MinecraftServer server, ResourceKey<LootTable> key, int times) {
        LootTable table = server.reloadableRegistries().getLootTable(key);
        ServerPlayer player = StandInStart.player();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            // Only ORIGIN is set, which the CHEST parameter set needs; new params are built for
            // every roll.
            LootParams params = new LootParams.Builder(server.overworld())
                    .withParameter(LootContextParams.ORIGIN, player.position())
                    .create(LootContextParamSets.CHEST);
            for (ItemStack stack : table.getRandomItems(params)) items.add(stack.getItem());
        }
        return items;
    }

    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
    void ruinChestsGainTheRifleBlueprintAndTrailRuinsTheirArchaeologyEntry() {
        MinecraftServer server = StandInStart.boot();
        LootTable big = server.reloadableRegistries().getLootTable(BuiltInLootTables.UNDERWATER_RUIN_BIG);
        // The table must still have one pool, so the blueprint has to arrive without a pool of its
        // own.
        assertEquals(1, big.pools().size());
        // 300 rolls give a rare blueprint many chances; the check fails only if not one roll drops
        // it.
        assertTrue(roll(server, BuiltInLootTables.UNDERWATER_RUIN_BIG, 300).contains(HumanItems.BLUEPRINT_F903WE_RIFLE.get()));
        assertTrue(roll(server, BuiltInLootTables.PILLAGER_OUTPOST, 300).contains(HumanItems.BLUEPRINT_M42A3_SNIPER_RIFLE.get()));

        // The vanilla rare trail ruins table (a one-pool stand-in of it in the test data) gets the blueprint as an entry.
        LootTable trail = server.reloadableRegistries().getLootTable(BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_RARE);
        assertEquals(1, trail.pools().size());
        // Looks for a LootItem entry for the rifle blueprint in the table's only pool, not in a
        // roll's result.
        assertTrue(trail.pools().get(0).entries().stream()
                .anyMatch(e -> e instanceof LootItem item && item.item() == HumanItems.BLUEPRINT_F903WE_RIFLE.get()));
        // The shipwreck map table must keep no pools at all, so nothing reaches tables that are
        // not targeted.
        assertTrue(server.reloadableRegistries().getLootTable(BuiltInLootTables.SHIPWRECK_MAP).pools().isEmpty());
    }

    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
    void globalModifiersAddBlueprintsToStructureChestsOnly() {
        MinecraftServer server = StandInStart.boot();
        // 400 rolls for the weaponsmith chest; the end city gets 200 and passes if either of two
        // blueprints appears.
        assertTrue(roll(server, BuiltInLootTables.VILLAGE_WEAPONSMITH, 400).contains(HumanItems.BLUEPRINT_M88MOD4_COMBAT_PISTOL.get()));
        List<Item> end = roll(server, BuiltInLootTables.END_CITY_TREASURE, 200);
        assertTrue(end.contains(HumanItems.BLUEPRINT_M6B_ROCKET_LAUNCHER.get()) || end.contains(HumanItems.BLUEPRINT_F903WE_RIFLE.get()));
        // A chest that no modifier targets stays empty (its vanilla table is not in the stand-in data).
        assertTrue(roll(server, BuiltInLootTables.IGLOO_CHEST, 100).isEmpty());
    }

    /** The loot context accessor reads back the parameters a roll was made with. */
    @Test
    void lootContextAccessorExposesTheParams() {
        // Not gated on the loader, so this test runs under any boot.
        MinecraftServer server = StandInStart.boot();
        LootParams params = new LootParams.Builder(server.overworld())
                .withParameter(LootContextParams.ORIGIN, StandInStart.player().position())
                .create(LootContextParamSets.CHEST);
        // No random sequence id is given to the context.
        LootContext context = new LootContext.Builder(params).create(Optional.empty());
        // The accessor must hand back the very same params object the context was built from.
        assertSame(params, ((MixinLootContext_Accessor) context).getParams());
    }

    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
    void spidersKilledDropCobwebsButCreepersDoNot() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        int cobwebs = 0;
        // Spiders are rolled first and their total is checked after the loop; creepers are checked
        // inside it.
        for (EntityType<? extends Mob> type : List.of(EntityType.SPIDER, EntityType.CREEPER)) {
            int found = 0;
            for (int i = 0; i < 12; i++) {
                Mob mob = type.create(server.overworld());
                // Spiders stand 3000 and creepers 3100 blocks along x, and each of the 12 mobs is
                // 40 blocks further along z, so the drop searches of different mobs never overlap.
                mob.setPos(player.getX() + (type == EntityType.SPIDER ? 3000 : 3100), 70, player.getZ() + 40 * i);
                server.overworld().addFreshEntity(mob);
                // 1000 damage from a player attack kills the mob at once, with the player as the
                // attacker.
                mob.hurt(server.overworld().damageSources().playerAttack(player), 1000f);
                // Drops are searched within 3 blocks of the mob's box, and only cobweb stack
                // counts are added up.
                for (ItemEntity drop : server.overworld().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(3))) {
                    if (drop.getItem().is(Items.COBWEB)) found += drop.getItem().getCount();
                }
            }
            if (type == EntityType.SPIDER) cobwebs = found;
            else assertEquals(0, found, "creepers drop no cobwebs");
        }
        assertTrue(cobwebs > 0, "spiders drop cobwebs through the global loot modifier");
        // 12 spiders at two cobwebs at most each cap the total at 24.
        assertFalse(cobwebs > 24, "at most two a spider");
    }
}
