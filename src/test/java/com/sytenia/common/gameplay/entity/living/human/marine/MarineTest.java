/*
 * Spawns marines at a given block, ticks the server and checks their targeting and rifle use. One
 * test places a creeper near two marines on natural ground and expects both of them to target it
 * and not the player. The others use MarineSquadsTest's floor and spawn helpers. They check that a
 * marine kills a creeper seven blocks away with four rifle rounds, reloading from its pack. They
 * also check that a hurt marine eats its golden apple first, then draws its rifle back and shoots.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Marines hunt what they hate, never each other or players. */
class MarineTest {

    /**
     * Centres the marine in the block and runs its egg spawn setup before adding it to the level.
     */
    private static Marine spawnMarine(ServerLevel level, BlockPos pos) {
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        marine.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        marine.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(marine);
        return marine;
    }

    private static void discard(Entity... entities) {
        for (Entity entity : entities) entity.discard();
    }

    @Test
    void marineTargetsAHatedMobAndNotAPlayerOrAnotherMarine() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // The heightmap gives the first y above the top blocking block at (200, 200), so the
        // marine stands on natural ground rather than a built floor.
        BlockPos base = new BlockPos(200, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 200, 200), 200);
        Marine marine = spawnMarine(level, base);
        Marine mate = spawnMarine(level, base.east(2));
        assertEquals(20.0, marine.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(32.0, marine.getAttributeValue(Attributes.FOLLOW_RANGE), "the marine's own attributes, registered by the loader entry");

        // Twenty ticks with only the two marines around let any targeting run before the
        // empty-target check.
        server.runTicks(20);
        assertEquals(null, marine.getTarget(), "nothing hostile around: no target");

        Creeper creeper = EntityType.CREEPER.create(level);
        // The creeper stands six blocks east of the first marine and four from the mate, well
        // inside the 32-block follow range.
        creeper.setPos(base.getX() + 6.5, base.getY(), base.getZ() + 0.5);
        level.addFreshEntity(creeper);
        server.runTicks(20);

        assertSame(creeper, marine.getTarget());
        assertSame(creeper, mate.getTarget());
        assertNotSame(StandInStart.player(), marine.getTarget());
        discard(marine, mate, creeper);
    }

    @Test
    void marineShootsACreeperDeadWithItsRifleAndReloadsFromItsPack() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = MarineSquadsTest.floor(level, 640, -760);
        Marine marine = spawnMarine(level, base);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        // Two rounds loaded and ten carried: the rifle runs dry after two shots and must reload to
        // finish the creeper.
        rifle.set(HumanDataComponents.AMMUNITION.get(), 2);
        marine.setItemSlot(EquipmentSlot.MAINHAND, rifle);
        marine.getInventory().addItemStack(new ItemStack(HumanItems.CASELESS_BULLET.get(), 10));
        Creeper creeper = MarineSquadsTest.spawn(level, EntityType.CREEPER, base.east(7));

        server.runTicks(100);

        assertFalse(creeper.isAlive(), "shot dead from where the marine stands");
        assertEquals(0, marine.getInventory().countItem(HumanItems.CASELESS_BULLET.get()), "the empty rifle took the carried rounds");
        // 2 loaded plus 10 carried makes 12; minus the 4 rounds used, that leaves 8.
        assertEquals(8, GunItem.getAmmunition(marine.getMainHandItem()), "four 5-damage rounds for the creeper's 20 health");
        marine.discard();
    }

    @Test
    void hurtMarineEatsThenDrawsItsRifleBackAndShootsTheCreeper() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos base = MarineSquadsTest.floor(level, 720, -760);
        Marine marine = spawnMarine(level, base);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        rifle.set(HumanDataComponents.AMMUNITION.get(), 10);
        marine.setItemSlot(EquipmentSlot.MAINHAND, rifle);
        marine.getInventory().addItemStack(new ItemStack(Items.GOLDEN_APPLE));
        // 6 of 20 health is under half, so the marine is expected to eat before it fights.
        marine.setHealth(6.0F);
        Creeper creeper = MarineSquadsTest.spawn(level, EntityType.CREEPER, base.east(7));

        // Five ticks are enough for the apple to be in hand; the longer wait comes after.
        server.runTicks(5);
        assertTrue(marine.getMainHandItem().is(Items.GOLDEN_APPLE), "the rifle goes into the pack for the apple");
        server.runTicks(120);

        assertEquals(0, marine.getInventory().countItem(Items.GOLDEN_APPLE));
        assertTrue(marine.getMainHandItem().is(HumanGunItems.M41A_PULSE_RIFLE.get()), "the rifle is drawn back after eating");
        assertFalse(creeper.isAlive(), "shot dead, not clubbed");
        // 10 loaded minus 4 rounds leaves 6; no rounds were carried, so there was nothing to
        // reload from.
        assertEquals(6, GunItem.getAmmunition(marine.getMainHandItem()), "four 5-damage rounds for the creeper's 20 health");
        marine.discard();
    }
}
