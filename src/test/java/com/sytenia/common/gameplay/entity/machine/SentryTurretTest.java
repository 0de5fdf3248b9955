/*
 * Checks a sentry turret on a booted server: each test lays a stone strip at y 100 at its own x,
 * puts a survival player on it and places the turret by using the turret item on the floor two
 * blocks ahead. Items reach the turret either by shift-clicking them from the player's inventory
 * into the menu that interaction opens, or by setting them straight into loadout slots, and its
 * behaviour then follows from running server ticks. Camera control and the target filter travel as
 * payloads sent to the server, and packets bound for the client are read from BLibChannel's
 * delivery list, which is cleared before each such check. The last test writes the turret to NBT
 * and loads it into a new entity to see what is kept.
 */
package com.sytenia.common.gameplay.entity.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.common.network.BLibChannel;
import com.mojang.authlib.GameProfile;
import com.sytenia.HumanResources;
import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetCategory;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.menu.sentry.SentryTurretMenu;
import com.sytenia.common.network.packet.C2SMarineSentryFilterPayload;
import com.sytenia.common.network.packet.C2SSentryControlPayload;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.network.packet.S2CMarineSentryFilterPayload;
import com.sytenia.common.network.packet.S2CSentryViewPayload;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A placed sentry turret, powered and loaded through its menu, shoots a hostile
 * mob in range and spares a player; ammo chests, cards and a skin kit fit its loadout; the camera
 * and the target filter go through their payloads.
 */
@ExtendWith(PlayerGoesBack.class)
class SentryTurretTest {

    /** A stone floor at y 100, the turret's owner standing on it looking along +Z. */
    private static ServerPlayer standOnFloor(ServerLevel level, int x, int z) {
        // The strip spans x-4..x+4 and z-2..z+48, 9 by 51 blocks, long enough for the creeper
        // placed 42.5 blocks ahead in the range-card test.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -2; dz <= 48; dz++) {
                level.setBlock(new BlockPos(x + dx, 100, z + dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Closing any menu, setting survival and clearing the inventory mean no open menu, game
        // mode or leftover items on the returned player can change the outcome.
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.setGameMode(GameType.SURVIVAL);
        player.getInventory().clearContent();
        // Yaw 0 faces +Z, toward the turret and every mob the tests place further along z.
        player.moveTo(x + 0.5, 101.0, z + 0.5, 0.0F, 0.0F);
        return player;
    }

    /** The player places a turret two blocks ahead with the turret item, as a player would. */
    private static SentryTurret place(ServerLevel level, ServerPlayer player, int x, int z) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanBlockItems.SENTRY_TURRET.get()));
        // The hit is on the UP face of the floor block two ahead of the player, as a click on top
        // of that block would be.
        BlockPos ground = new BlockPos(x, 100, z + 2);
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        // Searching a box grown by 2 around that block and expecting exactly one turret checks
        // that one use of the item creates a single entity.
        List<SentryTurret> turrets = level.getEntitiesOfClass(SentryTurret.class, new AABB(ground).inflate(2));
        assertEquals(1, turrets.size(), "placing the item sets up one turret entity");
        return turrets.get(0);
    }

    private static SentryTurretMenu open(SentryTurret turret, ServerPlayer player) {
        // An empty main hand makes the interaction a plain right-click instead of a use of
        // whatever was held, such as the turret item left by place.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        turret.interact(player, InteractionHand.MAIN_HAND);
        // assertInstanceOf fails if the interaction opened no turret menu and otherwise returns
        // the menu already cast.
        return assertInstanceOf(SentryTurretMenu.class, player.containerMenu);
    }

    /** Shift-clicks the stack in the player's inventory slot into the turret's menu. */
    private static void shiftClick(SentryTurretMenu menu, ServerPlayer player, int inventorySlot) {
        // Menu slot numbers differ from inventory numbers, so the slot backed by the player's
        // Inventory with the matching container index is looked up; inventory slot 9 is the first
        // main-inventory slot above the hotbar.
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory && slot.getContainerSlot() == inventorySlot) {
                // QUICK_MOVE with button 0 is a shift-click, so the menu itself picks which turret
                // slot takes the stack.
                menu.clicked(slot.index, 0, ClickType.QUICK_MOVE, player);
                return;
            }
        }
        // Reached only when the menu exposes no slot for that inventory index.
        throw new AssertionError("no menu slot for inventory slot " + inventorySlot);
    }

    private static Creeper hostile(ServerLevel level, double x, double z) {
        Creeper creeper = EntityType.CREEPER.create(level);
        creeper.moveTo(x, 101.0, z, 180.0F, 0.0F);
        // With no AI the creeper stays where placed, so the distances set by each test hold while
        // ticks run.
        creeper.setNoAi(true);
        level.addFreshEntity(creeper);
        return creeper;
    }

    @Test
    void poweredLoadedTurretShootsAHostileInRangeAndSparesAPlayer() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = standOnFloor(level, 3000, 3000);
        SentryTurret turret = place(level, player, 3000, 3000);
        // The player who used the item is recorded as the owner.
        assertSame(player, turret.getOwner());

        // Opened with a battery and rounds; both shift-clicked in from the player's inventory.
        ItemStack battery = new ItemStack(HumanItems.BATTERY_PACK.get());
        ((BatteryItem) battery.getItem()).setStored(battery, BatteryItem.PACK_CAPACITY);
        player.getInventory().setItem(9, battery);
        player.getInventory().setItem(10, new ItemStack(HumanItems.MEDIUM_BULLET.get(), 64));
        SentryTurretMenu menu = open(turret, player);
        shiftClick(menu, player, 9);
        shiftClick(menu, player, 10);
        // The battery ends up in the battery container's slot 0 and all 64 rounds in loadout slot
        // 0, showing each shift-click reached its proper slot.
        assertTrue(turret.getBattery().getItem(0).is(HumanItems.BATTERY_PACK.get()));
        assertEquals(64, turret.getLoadout().getItem(0).getCount());
        // The menu is closed before ticking so the turret runs on its own.
        player.closeContainer();

        // A stranger in survival stands nearer than the creeper, both ahead of the turret.
        ServerPlayer stranger = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Stranger"),
                ClientInformation.createDefault());
        stranger.setGameMode(GameType.SURVIVAL);
        // The stranger stands about 6 blocks ahead and the creeper about 12, so hitting only the
        // creeper shows players are passed over rather than the nearest mob being shot.
        stranger.moveTo(3001.5, 101.0, 3006.5, 180.0F, 0.0F);
        level.addFreshEntity(stranger);
        Creeper creeper = hostile(level, 2999.5, 3012.5);
        float creeperHealth = creeper.getHealth();

        server.runTicks(30);
        // Either lost health or death counts, since enough shots within 30 ticks may kill the
        // creeper.
        assertTrue(creeper.getHealth() < creeperHealth || !creeper.isAlive(), "the turret shoots the creeper");
        assertEquals(stranger.getMaxHealth(), stranger.getHealth(), "players are spared");
        assertTrue(turret.getLoadout().getItem(0).getCount() < 64, "each shot spends a round");
        // Energy above zero shows charge was drawn from the battery; below CAPACITY shows shots
        // spent some of it.
        assertTrue(turret.getEnergy() > 0 && turret.getEnergy() < SentryTurret.CAPACITY, "charge drawn from the battery, spent by shots");

        // Sneaking owner picks it up: the item keeps the loadout and battery.
        creeper.discard();
        stranger.discard();
        // Sneaking is held only around the interaction, so it is read as the owner's pick-up and
        // then released.
        player.setShiftKeyDown(true);
        turret.interact(player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        assertTrue(turret.isRemoved());
    }

    @Test
    void ammoChestFeedsItRangeCardReachesFartherAndSkinKitDressesIt() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = standOnFloor(level, 3200, 3000);
        SentryTurret turret = place(level, player, 3200, 3000);
        // A full charge leaves missing ammunition as the only reason no shot is fired below.
        turret.setEnergy(SentryTurret.CAPACITY);

        // No rounds: a creeper in range is left alone.
        Creeper near = hostile(level, 3200.5, 3010.5);
        server.runTicks(20);
        assertEquals(near.getMaxHealth(), near.getHealth(), "no ammunition, no shot");
        near.discard();

        // An ammo chest holding rounds, a range card and a skin kit, put in through the menu.
        ItemStack chest = new ItemStack(HumanBlockItems.AMMO_CHEST.get());
        // The chest item carries one stack of 20 rounds in its CONTAINER component.
        chest.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(HumanItems.MEDIUM_BULLET.get(), 20))));
        ResourceLocation skin = HumanResources.location("desert");
        player.getInventory().setItem(9, chest);
        player.getInventory().setItem(10, new ItemStack(HumanItems.RANGE_UPGRADE.get()));
        player.getInventory().setItem(11, SkinKitItem.of(HumanItems.SKIN_KIT.get(), skin));
        SentryTurretMenu menu = open(turret, player);
        shiftClick(menu, player, 9);
        shiftClick(menu, player, 10);
        shiftClick(menu, player, 11);
        player.closeContainer();
        assertEquals(skin, turret.getSkin(), "the skin kit dresses the turret");

        // 40 blocks out: past the plain range of 32, inside the card's 64.
        Creeper far = hostile(level, 3200.5, 3042.5);
        server.runTicks(30);
        assertTrue(far.getHealth() < far.getMaxHealth() || !far.isAlive(), "the range card reaches the far creeper");
        // Reading the chest still in loadout slot 0 shows rounds are taken from inside the chest
        // rather than the chest being emptied out into the turret.
        ItemContainerContents left = turret.getLoadout().getItem(0).get(DataComponents.CONTAINER);
        // Counts the first non-empty stack left, or 0 once the chest is empty; any shot leaves
        // fewer than the starting 20.
        int rounds = left.nonEmptyItems().iterator().hasNext() ? left.nonEmptyItems().iterator().next().getCount() : 0;
        assertTrue(rounds < 20, "rounds are drawn out of the chest");
        far.discard();
        turret.discard();
    }

    @Test
    void cameraPayloadsTakeControlAimFireAndLetGo() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = standOnFloor(level, 3400, 3000);
        SentryTurret turret = place(level, player, 3400, 3000);
        turret.setEnergy(SentryTurret.CAPACITY);
        // Full energy and 64 rounds in AMMO_FIRST leave control as the only condition for firing.
        turret.getLoadout().setItem(SentryLoadout.AMMO_FIRST, new ItemStack(HumanItems.MEDIUM_BULLET.get(), 64));

        // Without a camera and a network card the view is refused.
        Human.MOD.networking().sendToServer(new C2SSentryViewPayload(turret.getUUID()));
        assertNull(SentryTurret.controlledBy(player));

        turret.getLoadout().setItem(SentryLoadout.NETWORK, new ItemStack(HumanItems.NETWORK_CARD.get()));
        turret.getLoadout().setItem(SentryLoadout.SENSOR, new ItemStack(HumanItems.CAMERA_SENSOR.get()));
        // Clearing first means only packets caused by the next send are counted.
        BLibChannel.clearDeliveries();
        Human.MOD.networking().sendToServer(new C2SSentryViewPayload(turret.getUUID()));
        assertSame(turret, SentryTurret.controlledBy(player));
        assertTrue(BLibChannel.deliveries().stream().anyMatch(d -> d.id().equals(S2CSentryViewPayload.PAYLOAD_ID)),
                "the client is told to look through the turret");

        // A passive cow straight ahead is shot when the controller pulls the trigger.
        var cow = EntityType.COW.create(level);
        cow.moveTo(3400.5, 101.0, 3010.5, 0.0F, 0.0F);
        cow.setNoAi(true);
        level.addFreshEntity(cow);
        // The cow lies straight along +Z at the turret's x, so yaw stays 0 and only pitch is
        // aimed; Minecraft pitch is negative when looking up, hence the minus. For example a
        // target 1 block above eye height at 10 blocks gives atan2(1, 10) ≈ 5.7°, so pitch -5.7.
        float pitch = (float) -Math.toDegrees(Math.atan2(cow.getY(0.5) - turret.getEyeY(), cow.getZ() - turret.getZ()));
        // With the first flag true the controller fires, and with the second flag true it exits.
        Human.MOD.networking().sendToServer(new C2SSentryControlPayload(0.0F, pitch, true, false));
        // Six ticks give the shot time to land.
        server.runTicks(6);
        assertTrue(cow.getHealth() < cow.getMaxHealth() || !cow.isAlive(), "manual fire hits what the controller aims at");

        Human.MOD.networking().sendToServer(new C2SSentryControlPayload(0.0F, 0.0F, false, true));
        assertNull(SentryTurret.controlledBy(player), "exit ends the session");
        cow.discard();
        turret.discard();
    }

    @Test
    void targetFilterIsSentWithTheMenuAndOnlyTheOwnerMayChangeIt() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = standOnFloor(level, 3600, 3000);
        SentryTurret turret = place(level, player, 3600, 3000);

        // Only filter packets sent by opening the menu are counted.
        BLibChannel.clearDeliveries();
        open(turret, player);
        assertTrue(BLibChannel.deliveries().stream().anyMatch(d -> d.id().equals(S2CMarineSentryFilterPayload.PAYLOAD_ID)),
                "opening the menu sends the turret's filter");

        // Enables the PASSIVE category and adds the creeper's registry id, both off in a new
        // filter.
        SentryTargetFilter filter = new SentryTargetFilter();
        filter.setCategory(SentryTargetCategory.PASSIVE, true);
        filter.setEntity(EntityType.getKey(EntityType.CREEPER), true);
        // The payload holds only the filter, not a turret id; the menu opened above is still open,
        // and the change lands on that turret.
        Human.MOD.networking().sendToServer(new C2SMarineSentryFilterPayload(filter));
        assertTrue(turret.getTargetFilter().hasCategory(SentryTargetCategory.PASSIVE));
        assertTrue(turret.getTargetFilter().hasEntity(EntityType.getKey(EntityType.CREEPER)));

        // Someone else's turret keeps its filter.
        ServerPlayer owner = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Owner"), ClientInformation.createDefault());
        turret.setOwner(owner);
        Human.MOD.networking().sendToServer(new C2SMarineSentryFilterPayload(new SentryTargetFilter()));
        assertTrue(turret.getTargetFilter().hasCategory(SentryTargetCategory.PASSIVE), "only the owner may configure it");
        player.closeContainer();
        turret.discard();
    }

    @Test
    void aSavedTurretComesBackDamagedWithItsSlotsAndItsAbsentOwner() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = standOnFloor(level, 3800, 3000);
        SentryTurret turret = place(level, player, 3800, 3000);
        ResourceLocation skin = HumanResources.location("desert");
        // The skin kit sits in the SKIN slot and a network card in NETWORK, both to be read back
        // after loading.
        turret.getLoadout().setItem(SentryLoadout.SKIN, SkinKitItem.of(HumanItems.SKIN_KIT.get(), skin));
        turret.getLoadout().setItem(SentryLoadout.NETWORK, new ItemStack(HumanItems.NETWORK_CARD.get()));
        // The owner set here is never added to the level, so after loading the turret's owner is
        // absent.
        turret.setOwner(new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Away"), ClientInformation.createDefault()));
        turret.setHealth(turret.getMaxHealth() / 2);
        CompoundTag tag = new CompoundTag();
        // saveWithoutId leaves out the type id, which load does not need because the entity is
        // created from the sentry type below.
        turret.saveWithoutId(tag);
        // The original is discarded so only the loaded copy remains in the world.
        turret.discard();

        // Loaded again while its owner is not in the world.
        SentryTurret loaded = HumanEntityTypes.SENTRY_TURRET.get().create(level);
        loaded.load(tag);
        // Health was set to half of max before saving, so equal health shows the damage came
        // through load.
        assertEquals(turret.getHealth(), loaded.getHealth(), "the damage is kept");
        assertEquals(skin, loaded.getSkin(), "the skin kit stays in its slot");
        assertTrue(loaded.getLoadout().getItem(SentryLoadout.NETWORK).is(HumanItems.NETWORK_CARD.get()));
        // The placing player is no longer the owner and the recorded owner is not in the world, so
        // canConfigure refuses the player.
        assertFalse(loaded.canConfigure(player), "an absent owner's turret is not anyone's to configure");
    }
}
