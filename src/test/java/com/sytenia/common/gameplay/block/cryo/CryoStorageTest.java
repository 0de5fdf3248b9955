/*
 * Builds the controller, conduits and tank with rig(), then drives them with player clicks and
 * server ticks. Together the tests cover specimen loading, the thaw clock, network discovery,
 * conduit facades, and the predator-net and capture-chain hooks. Loading always goes through
 * load(), a bare-hand click on the tank, with the mob on the player's lead. The outcome is read
 * from the newest chat message's translation key and from the tank's block entity. Each rig uses
 * its own z row, and tests that change shared static state (declared mods, the net and hold
 * collections, factions) undo it in finally.
 */
package com.sytenia.common.gameplay.block.cryo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alien.common.gameplay.capture.CaptureHoldManager;
import com.blib.api.common.block.v1.facade.FacadeCover;
import com.alien.common.gameplay.entity.living.alien.Alien;
import com.just.core.functional.option.Option;
import com.predator.common.gameplay.net.PredatorNet;
import com.sytenia.AsAPlayer;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.machine.MachineRig;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.compatibility.avp_predator.AVPPredator;

import java.util.List;

import com.blib.api.BLibAPI;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A cryotube controller (facing north, powered from its back) feeds a
 * one-block cryotank through a run of cryo conduits leaving its east side; a conduit takes a facade.
 */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class CryoStorageTest {

    /** The rig's parts: the controller at {@code controller}, conduits east of it, the tank on the last conduit. */
    private record Rig(BlockPos controller, BlockPos tank) {}

    /**
     * Builds the layout, optionally powers and fuels it, and runs two ticks so the controller has
     * updated before the test starts.
     */
    private static Rig rig(int z, boolean fuelled, boolean powered) {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        // The z values passed in (-2900, -2880, -2860, -2840, -2820) are 20 apart and each floor
        // spans z-3 to z+3, so rigs never touch.
        BlockPos controller = new BlockPos(-2900, 64, z);
        // A 5x7 stone floor one block down (x-1 to x+3, z-3 to z+3) gives footing to the
        // controller, the wiring to the south and both conduits to the east.
        for (int dx = -1; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
            level.setBlockAndUpdate(controller.offset(dx, -1, dz), Blocks.STONE.defaultBlockState());
        }
        level.setBlockAndUpdate(controller, HumanBlocks.CRYOTUBE_CONTROLLER.get().defaultBlockState());
        MachineRig.wire(controller.south(), powered);
        level.setBlockAndUpdate(controller.east(), HumanBlocks.CRYOCONDUIT.get().defaultBlockState());
        level.setBlockAndUpdate(controller.east(2), HumanBlocks.CRYOCONDUIT.get().defaultBlockState());
        // The tank sits on top of the second conduit, not beside it.
        BlockPos tank = controller.east(2).above();
        level.setBlockAndUpdate(tank, HumanBlocks.CRYOTANK.get().defaultBlockState());
        // The inventory is emptied so that later counts, such as the returned lead or the stone
        // taken off a facade, see only what the test itself produced.
        player.getInventory().clearContent();
        // The player stands 2.5 blocks south of the tank; leashedChicken puts the mob 1.5 south,
        // between them.
        player.setPos(tank.getX() + 0.5, 64, tank.getZ() + 2.5);
        if (fuelled) pour(level, player, controller);
        MachineRig.server().runTicks(2);
        return new Rig(controller, tank);
    }

    /** The player pours a bucket of cryofluid into the controller. */
    private static void pour(ServerLevel level, ServerPlayer player, BlockPos controller) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.CRYOFLUID_BUCKET.get()));
        // One full bucket on the controller's top face; the fuel test shows it leaves an empty
        // bucket in hand and 1000 fuel.
        level.getBlockState(controller).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(controller), Direction.UP, controller, false));
    }

    /** A chicken on the player's lead, next to the tank. */
    private static Chicken leashedChicken(ServerLevel level, ServerPlayer player, BlockPos tank) {
        Chicken chicken = new Chicken(EntityType.CHICKEN, level);
        chicken.setPos(tank.getX() + 0.5, 64, tank.getZ() + 1.5);
        level.addFreshEntity(chicken);
        // The chicken is leashed to the player who then clicks the tank; after freezing, the tests
        // expect the lead item back in the inventory.
        chicken.setLeashedTo(player, true);
        return chicken;
    }

    /** The player clicks the tank with an empty hand. */
    private static void load(ServerLevel level, ServerPlayer player, BlockPos tank) {
        // The hand is emptied first so it no longer holds the bucket left over from pour().
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.getBlockState(tank).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(tank), Direction.SOUTH, tank, false));
    }

    private static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getReceivedMessages();
        // Reads the translation key of the newest chat message. This throws if no message was
        // received or the last one is not translatable.
        return ((TranslatableContents) messages.getLast().getContents()).getKey();
    }

    private static CryotankBlockEntity tank(ServerLevel level, BlockPos pos) {
        return (CryotankBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void liveMobGoesInAsASpecimenAndThawsOutOnceServiceStops() {
        MinecraftServer server = MachineRig.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        Rig rig = rig(-2900, true, true);
        Chicken chicken = leashedChicken(level, player, rig.tank());

        load(level, player, rig.tank());
        assertEquals("message.avp_human.cryo.frozen", lastMessage(player));
        CryotankBlockEntity tank = tank(level, rig.tank());
        assertTrue(tank.hasSpecimen());
        assertEquals("minecraft:chicken", tank.specimenTypeId());
        assertTrue(chicken.isRemoved());
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.LEAD)), "the lead comes back");

        // Served: the thaw clock stays at zero.
        server.runTicks(60);
        // With power and fuel, 60 ticks pass and the thaw counter stays at 0.
        assertEquals(0, tank.getThawTicks());
        CryotubeControllerBlockEntity controller = (CryotubeControllerBlockEntity) level.getBlockEntity(rig.controller());
        assertEquals(CryotubeControllerBlockEntity.STATUS_RUNNING, controller.getStatus());

        // The power goes: the clock runs, and at its end the chicken breaks out.
        level.removeBlock(rig.controller().south(2), false);
        server.runTicks(20);
        assertTrue(tank.getThawTicks() > 0);
        assertEquals(CryotubeControllerBlockEntity.STATUS_THAWING, controller.getStatus());
        // The counter is already above 0, so after thawTicksRequired more ticks the total since
        // the power went exceeds the requirement.
        server.runTicks(tank.thawTicksRequired());
        assertFalse(tank.hasSpecimen());
        // Looks within 3 blocks of the tank for exactly one released chicken, then discards it so
        // it does not linger for later tests.
        List<Chicken> out = level.getEntitiesOfClass(Chicken.class, new AABB(rig.tank()).inflate(3));
        assertEquals(1, out.size());
        out.forEach(Chicken::discard);
    }

    @Test
    void controllerTakesASpecimenOnlyWithCryofluidAndPower() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        Rig rig = rig(-2880, false, false);
        Chicken chicken = leashedChicken(level, player, rig.tank());

        load(level, player, rig.tank());
        // The rig has neither fuel nor power, and the message names the fuel, so fuel is reported
        // before power.
        assertEquals("message.avp_human.cryo.no_fuel", lastMessage(player));
        pour(level, player, rig.controller());
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        CryotubeControllerBlockEntity controller = (CryotubeControllerBlockEntity) level.getBlockEntity(rig.controller());
        assertEquals(1000, controller.getFuelAmount());

        load(level, player, rig.tank());
        // Fuel is now in, so the refusal moves on to power and the tank stays empty.
        assertEquals("message.avp_human.cryo.no_power", lastMessage(player));
        assertFalse(tank(level, rig.tank()).hasSpecimen());

        // Wiring the same spot powered, then two ticks, lets the controller see power before the
        // third click succeeds.
        MachineRig.wire(rig.controller().south(), true);
        MachineRig.server().runTicks(2);
        load(level, player, rig.tank());
        assertTrue(tank(level, rig.tank()).hasSpecimen());
        assertTrue(chicken.isRemoved());
    }

    @Test
    void conduitsJoinTankAndControllerUntilTheRunIsBroken() {
        MinecraftServer server = MachineRig.server();
        ServerLevel level = server.overworld();
        Rig rig = rig(-2860, true, true);
        CryotubeControllerBlockEntity controller = (CryotubeControllerBlockEntity) level.getBlockEntity(rig.controller());
        // Lookups in both directions: from the controller, tanksFrom lists exactly the rig's tank,
        // and controllerFor on that tank returns the same controller instance.
        assertEquals(List.of(rig.tank()), CryoNetwork.tanksFrom(level, rig.controller()));
        assertSame(controller, CryoNetwork.controllerFor(level, tank(level, rig.tank())));
        assertEquals(1, controller.getServedCount());

        // A gap in the run parts them; the controller's next rescan drops the tank.
        level.removeBlock(rig.controller().east(), false);
        // Both lookups see the gap at once. The served count, though, is a stored value that
        // changes only after requestRescan and a tick.
        assertTrue(CryoNetwork.tanksFrom(level, rig.controller()).isEmpty());
        assertNull(CryoNetwork.controllerFor(level, tank(level, rig.tank())));
        controller.requestRescan();
        server.runTicks(1);
        assertEquals(0, controller.getServedCount());
    }

    /** A facade frame used on a conduit frames it, a block disguises the frame, and sneaking takes the disguise back. */
    @Test
    void facadeCoversAConduit() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        BlockPos conduit = new BlockPos(-2900, 64, -2800);
        // Only a conduit is placed here, with no controller or power, since the cover needs
        // neither.
        AsAPlayer.place(HumanBlockItems.CRYOCONDUIT.get(), conduit);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(conduit), Direction.UP, conduit, false);
        // The first click frames the conduit with the plastic facade; the second disguises the
        // frame with stone, giving DISGUISED.
        for (ItemLike cover : new ItemLike[] {HumanFacades.PLASTIC_FACADE.get(), Blocks.STONE}) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(cover));
            level.getBlockState(conduit).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        }
        // The block stays a CryoConduitBlock; the cover lives only in its COVER property.
        assertInstanceOf(CryoConduitBlock.class, level.getBlockState(conduit).getBlock());
        assertEquals(FacadeCover.State.DISGUISED, level.getBlockState(conduit).getValue(FacadeCover.COVER));

        // Sneaking is on only for the bare-hand use and off right after. The use takes the
        // disguise off, back to FRAME, and returns one stone to the inventory.
        player.setShiftKeyDown(true);
        level.getBlockState(conduit).useWithoutItem(level, player, hit);
        player.setShiftKeyDown(false);
        assertEquals(FacadeCover.State.FRAME, level.getBlockState(conduit).getValue(FacadeCover.COVER));
        assertEquals(1, player.getInventory().countItem(Items.STONE));
        player.getInventory().clearContent();
    }

    /** With the predator mod reported loaded, freezing a netted mob takes it out of the net first. */
    @Test
    void nettedMobIsFreedFromThePredatorNetWhenFrozen() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        Rig rig = rig(-2840, true, true);
        Chicken chicken = leashedChicken(level, player, rig.tank());
        // Declaring the mod makes AVPPredator.MOD report loaded, which the isLoaded assertion
        // confirms before the click.
        BLibAPI.declareMod("avp_predator", "1.0.0");
        try {
            PredatorNet.NETTED.add(chicken);
            assertTrue(AVPPredator.MOD.isLoaded());
            load(level, player, rig.tank());
            assertTrue(tank(level, rig.tank()).hasSpecimen());
            assertFalse(PredatorNet.isNetted(chicken), "released from the net before it was stored");
        } finally {
            // NETTED is shared static state, so it is cleared and the mod declaration withdrawn
            // even when an assertion fails.
            PredatorNet.NETTED.clear();
            BLibAPI.forgetMod("avp_predator");
        }
    }

    /** A chestburster of the alien mod (the stand-in's Alien), registered under its id when first needed. */
    static final class Chestburster extends Alien {
        Chestburster(EntityType<Chestburster> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Registers the entity type under avp_alien:xenomorph_chestburster only when that id is
     * absent, so repeated calls register it once. Default monster attributes are added with it,
     * and each call then creates a fresh instance in level from the registered type.
     */
    @SuppressWarnings("unchecked")
    private static Chestburster chestburster(ServerLevel level) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("avp_alien", "xenomorph_chestburster");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            EntityType<Chestburster> type = EntityType.Builder.<Chestburster>of(Chestburster::new, MobCategory.MONSTER)
                    .sized(0.5F, 0.5F).build(id.toString());
            Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
            DefaultAttributes.put(type, Monster.createMonsterAttributes().build());
        }
        return ((EntityType<Chestburster>) BuiltInRegistries.ENTITY_TYPE.get(id)).create(level);
    }

    /**
     * With the alien mod reported loaded, an alien the player holds on a capture chain goes into the tank,
     * the chain lets go, and the specimen card names its strain, stage and hive.
     */
    @Test
    void alienHeldOnACaptureChainIsStoredWithItsStrainAndHive() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        Rig rig = rig(-2820, true, true);
        Chestburster alien = chestburster(level);
        alien.setPos(rig.tank().getX() + 0.5, 64, rig.tank().getZ() + 1.5);
        level.addFreshEntity(alien);
        // The hive signature's path, omega, is what the card is expected to give as hive.
        alien.getHiveManager().setSignature(Option.some(ResourceLocation.fromNamespaceAndPath("avp_alien", "omega")));
        ResourceLocation hiveId = ResourceLocation.fromNamespaceAndPath("avp_alien", "hive_location/omega");
        // A faction at hiveId lists the alien's UUID as a member. It is removed in finally
        // together with the held map and the mod declaration.
        com.alien.Alien.MOD.factions().create(hiveId, hiveId, "Hive Omega", null).membership().add(alien.getUUID());
        BLibAPI.declareMod("avp_alien", "1.0.0");
        try {
            // HELD records the alien as held by the player; after the click, isHeld must be false,
            // which shows load() released it.
            CaptureHoldManager.HELD.put(alien, player);
            load(level, player, rig.tank());
            CryotankBlockEntity tank = tank(level, rig.tank());
            assertTrue(tank.hasSpecimen());
            assertTrue(alien.isRemoved());
            assertFalse(CaptureHoldManager.isHeld(alien), "the chain let go");
            CompoundTag card = tank.getCard();
            assertEquals("NORMAL", card.getString("strain"));
            assertEquals("LARVA", card.getString("stage"));
            assertEquals("omega", card.getString("hive"));
            assertEquals("Omega", card.getString("hiveName"));
        } finally {
            CaptureHoldManager.HELD.clear();
            com.alien.Alien.MOD.factions().remove(hiveId);
            BLibAPI.forgetMod("avp_alien");
        }
    }
}
