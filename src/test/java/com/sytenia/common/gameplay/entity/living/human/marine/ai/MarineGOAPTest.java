/*
 * Each test spawns a marine on a small stone pad, stocks its pack or hand and puts it in a state
 * such as burning, hurt, poorly armoured or falling. It then ticks the server so the marine's GOAP
 * agent plans and runs the matching behaviour. The assertions read the outcome. The fire is out
 * and the water is scooped back. Food is eaten and effects are gained. A set number of potions is
 * left after a set number of ticks. Better armour is worn. A fall is survived at full health.
 * Netted squadmates are cut free. Tests that change a game rule, the avp_predator mod declaration
 * or the NETTED set put them back before they finish.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.BLibAPI;
import com.predator.common.gameplay.net.PredatorNet;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

/** The marine's upkeep behaviours, planned by its GOAP agent as the server ticks. */
class MarineGOAPTest {

    /**
     * Returns a marine standing at the centre of the pad, with its egg spawn setup run before it
     * joins the level.
     */
    private static Marine spawnMarine(ServerLevel level, int x, int z) {
        // The stand-in world is empty: lay a stone pad so the marine stands on ground whatever ran before.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.setBlockAndUpdate(new BlockPos(x + dx, 63, z + dz), Blocks.STONE.defaultBlockState());
            }
        }
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        marine.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        marine.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(marine);
        return marine;
    }

    /**
     * Builds a potion stack with no base potion and no custom colour that carries only the given
     * effect, so the test decides exactly what it does.
     */
    private static ItemStack potion(Item item, int count, MobEffectInstance effect) {
        ItemStack potion = new ItemStack(item, count);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effect)));
        return potion;
    }

    @Test
    void burningMarineWithAWaterBucketPutsItselfOutAndScoopsTheWaterBack() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 40, -40);
        marine.getInventory().addItemStack(new ItemStack(Items.WATER_BUCKET));
        // 400 ticks of fire, far longer than the 10 ticks the test waits, so a marine no longer
        // burning has put the fire out itself.
        marine.setRemainingFireTicks(400);

        server.runTicks(10);

        assertFalse(marine.isOnFire());
        assertTrue(marine.getMainHandItem().is(Items.WATER_BUCKET), "the poured water is scooped back up");
        // No fluid at the marine's block means the poured water was taken back up, not left
        // behind.
        assertTrue(level.getFluidState(marine.blockPosition()).isEmpty());
        marine.discard();
    }

    @Test
    void hurtMarineEatsAGoldenAppleFromItsPack() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 44, -40);
        marine.getInventory().addItemStack(new ItemStack(Items.GOLDEN_APPLE));
        marine.setHealth(6.0F);

        // At 6 of 20 health the marine is under half and is expected to draw the apple within five
        // ticks.
        server.runTicks(5);
        assertTrue(marine.getMainHandItem().is(Items.GOLDEN_APPLE), "the apple is taken in hand first");
        server.runTicks(40);

        assertEquals(0, marine.getInventory().countItem(Items.GOLDEN_APPLE));
        assertFalse(marine.getMainHandItem().is(Items.GOLDEN_APPLE));
        assertTrue(marine.getHealth() >= 10.0F, "healed by the apple's food: " + marine.getHealth());
        // A golden apple also grants regeneration and absorption, and both are checked here.
        assertTrue(marine.hasEffect(MobEffects.REGENERATION) && marine.hasEffect(MobEffects.ABSORPTION));
        marine.discard();
    }

    @Test
    void hurtMarineHealsBySplashPotionsAtItsFeetOneAtATime() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 46, -44);
        for (int i = 0; i < 3; i++) {
            // Three single splash potions of instant health, each its own stack; the HEAL effect
            // has duration 1 at amplifier 0.
            marine.getInventory().addItemStack(potion(Items.SPLASH_POTION, 1, new MobEffectInstance(MobEffects.HEAL, 1)));
        }
        marine.setHealth(6.0F);

        server.runTicks(40);

        assertTrue(marine.getHealth() >= 10.0F, "healed: " + marine.getHealth());
        // One left of three means two were thrown in 40 ticks, each after the one before it had
        // taken effect.
        assertEquals(1, marine.getInventory().countItem(Items.SPLASH_POTION), "each splash heals once, and the next waits for it");
        marine.discard();
    }

    @Test
    void hurtMarineThrowsLingeringHealingPotionsFromAStackOneAtATime() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 46, -52);
        // Five lingering potions held as one stack in the main hand, not in the pack, so the
        // marine throws straight from its hand.
        marine.setItemInHand(InteractionHand.MAIN_HAND, potion(Items.LINGERING_POTION, 5, new MobEffectInstance(MobEffects.HEAL, 1)));
        // At 2 health the marine needs more than one heal to reach 10.
        marine.setHealth(2.0F);

        server.runTicks(40);

        assertTrue(marine.getHealth() >= 10.0F, "healed: " + marine.getHealth());
        // Three left of five means two throws in 40 ticks.
        assertEquals(3, marine.getMainHandItem().getCount(), "each throw waits for the one before it to land");
        marine.discard();
    }

    @Test
    void hurtMarineThrowsOneRegenerationPotionAndWaitsWhileItHeals() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        int x = 40;
        // Runs the same check for lingering and splash potions, with a new marine for each.
        for (Item item : List.of(Items.LINGERING_POTION, Items.SPLASH_POTION)) {
            // The x += 10 runs before the call, so the marines stand at x 50 and 60, clear of each
            // other and of the other tests' pads.
            Marine marine = spawnMarine(level, x += 10, -60);
            for (int i = 0; i < 3; i++) {
                // Regeneration for 900 ticks lasts well past the 40-tick wait, so a marine that
                // waits out the effect throws only one.
                marine.getInventory().addItemStack(potion(item, 1, new MobEffectInstance(MobEffects.REGENERATION, 900)));
            }
            marine.setHealth(6.0F);

            server.runTicks(40);

            // Two left of three means exactly one was thrown.
            assertEquals(2, marine.getInventory().countItem(item), item + ": the next waits out the thrown one's regeneration");
            marine.discard();
        }
    }

    @Test
    void unhurtMarineKeepsItsFood() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 48, -40);
        marine.getInventory().addItemStack(new ItemStack(Items.GOLDEN_APPLE));
        // 12 of 20 is above half health, where the test expects no eating.
        marine.setHealth(12.0F);

        server.runTicks(40);

        assertEquals(1, marine.getInventory().countItem(Items.GOLDEN_APPLE), "above half health nothing is eaten");
        marine.discard();
    }

    @Test
    void marineSwapsItsArmourForBetterArmourInItsPack() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Marine marine = spawnMarine(level, 52, -40);
        // A leather chestplate is worn, with an iron chestplate and a leather helmet in the pack;
        // the helmet checks that an empty head slot gets filled.
        marine.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
        marine.getInventory().addItemStack(new ItemStack(Items.IRON_CHESTPLATE));
        marine.getInventory().addItemStack(new ItemStack(Items.LEATHER_HELMET));

        // Five ticks are enough for both armour changes.
        server.runTicks(5);

        assertTrue(marine.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertTrue(marine.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertEquals(1, marine.getInventory().countItem(Items.LEATHER_CHESTPLATE), "the worse piece goes back into the pack");
        marine.discard();
    }

    @Test
    void fallingMarineBreaksItsFallWithItsWaterBucketAndLives() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // Far from the player a marine thinks only every few ticks; the fall is judged tick by tick.
        level.getGameRules().getRule(HumanGameRules.MARINE_AI_LOD).set(false, server);
        Marine marine = spawnMarine(level, 56, -40);
        marine.getInventory().addItemStack(new ItemStack(Items.WATER_BUCKET));
        // From y 90 onto the pad at y 63 the marine falls 26 blocks. Fall damage is the distance
        // less 3, so 23 points, more than its 20 health, would kill it without the water.
        marine.setPos(56.5, 90.0, -39.5);

        server.runTicks(60);
        // The rule is set back right after the ticks, before any assertion can fail and leave it
        // off.
        level.getGameRules().getRule(HumanGameRules.MARINE_AI_LOD).set(true, server);

        assertTrue(marine.isAlive() && marine.onGround(), "landed alive: " + marine.getHealth());
        assertEquals(20.0F, marine.getHealth(), "the water took the whole fall");
        assertTrue(marine.getMainHandItem().is(Items.WATER_BUCKET), "the water is scooped back up");
        // (56, 64, -40) is the block just above the pad, where the landing water would stand.
        assertTrue(level.getFluidState(new BlockPos(56, 64, -40)).isEmpty());
        marine.discard();
    }

    @Test
    void marineWithOneKnifeWalksOverAndCutsANettedSquadmateFree() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // Declares the avp_predator mod id through BLibAPI for this test; the finally block
        // forgets it again.
        BLibAPI.declareMod("avp_predator", "1.0.0");
        Marine netted = spawnMarine(level, 60, -40);
        // The rescuer starts three blocks east of the netted marine.
        Marine rescuer = spawnMarine(level, 63, -40);
        try {
            // NETTED is a shared static collection, so the finally block clears it even when an
            // assertion fails.
            PredatorNet.NETTED.add(netted);
            rescuer.getInventory().addItemStack(new ItemStack(HumanItems.TACTICAL_KNIFE.get()));

            server.runTicks(120);

            assertFalse(PredatorNet.isNetted(netted), "cut free");
            assertEquals(1, rescuer.getInventory().countItem(HumanItems.TACTICAL_KNIFE.get()), "the knife goes back into the pack");
            // The knife is the only item in the pack, so the first entry is the knife; a damage
            // value of 1 means it was used for one cut.
            assertEquals(1, rescuer.getInventory().getEntries().getFirst().stack().getDamageValue(), "the cut wore the knife");
        } finally {
            PredatorNet.NETTED.clear();
            BLibAPI.forgetMod("avp_predator");
            netted.discard();
            rescuer.discard();
        }
    }

    @Test
    void marineCutsTwoNettedSquadmatesFreeWithACutEach() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BLibAPI.declareMod("avp_predator", "1.0.0");
        Marine first = spawnMarine(level, 60, -48);
        Marine second = spawnMarine(level, 62, -48);
        // The rescuer stands between the two netted marines, one block from each.
        Marine rescuer = spawnMarine(level, 61, -48);
        try {
            PredatorNet.NETTED.add(first);
            PredatorNet.NETTED.add(second);
            rescuer.getInventory().addItemStack(new ItemStack(HumanItems.TACTICAL_KNIFE.get()));

            // After 45 ticks exactly one should be free: != on the two flags is true only when
            // they differ.
            server.runTicks(45);
            assertTrue(PredatorNet.isNetted(first) != PredatorNet.isNetted(second), "one is cut free, the other waits for its own cut");
            // Sixty more ticks leave time for the second cut.
            server.runTicks(60);

            assertFalse(PredatorNet.isNetted(first) || PredatorNet.isNetted(second));
        } finally {
            PredatorNet.NETTED.clear();
            BLibAPI.forgetMod("avp_predator");
            first.discard();
            second.discard();
            rescuer.discard();
        }
    }
}
