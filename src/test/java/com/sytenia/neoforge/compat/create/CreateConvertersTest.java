/*
 * Checks the Create converters on a server booted for NeoForge. An alternator turned at a given
 * speed must charge a battery through a cable and light up, and go dark with no output once it
 * stops. A gearbox must start turning once it is wired to the grid. The client entry must have
 * registered the converter menus and block entity renderers. One server and overworld are booted
 * once and shared by every test, so each test builds at its own coordinates.
 */
package com.sytenia.neoforge.compat.create;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.machine.MachineRig;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Run by the "create" surefire execution only (NeoForge, with a neoforge.mods.toml for Create on the
 * class path): rotation turns into the mod's power and back.
 */
class CreateConvertersTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot("neoforge");
        level = server.overworld();
    }

    @Test
    void alternatorTurnedByAShaftChargesABatteryThroughACable() {
        BlockPos battery = new BlockPos(5000, 70, 0);
        // The battery is at the bottom, the cable one block above it and the alternator two above,
        // so the cable joins the two vertically.
        BlockPos alternatorPos = battery.above(2);
        place(HumanBlockItems.BATTERY.get(), battery);
        place(HumanBlockItems.CABLE.get(), battery.above());
        place(HumanCreate.ALTERNATORS.get(ConverterEdition.STEEL).get().asItem(), alternatorPos);
        AlternatorBlockEntity alternator = assertInstanceOf(AlternatorBlockEntity.class, level.getBlockEntity(alternatorPos));

        // A shaft at its side turns it, as Create's network would set it.
        alternator.setSource(alternatorPos.north());
        // After 40 ticks at speed 64 the test expects an output of exactly 64, so output is
        // expected to match the set speed.
        alternator.setSpeed(64);
        server.runTicks(40);
        assertEquals(64, alternator.getLastOutput());
        assertTrue(level.getBlockState(alternatorPos).getValue(AlternatorBlock.LIT));
        // Only a positive charge is required; the message carries the stored value if the check
        // fails.
        long stored = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(battery)).getStoredPower();
        assertTrue(stored > 0, "stored " + stored);

        // The shaft stops: no more power, the lamp goes out.
        alternator.setSpeed(0);
        // Two ticks must be enough for the output to reach 0 and for LIT to clear after the speed
        // is set to 0.
        server.runTicks(2);
        assertEquals(0, alternator.getLastOutput());
        assertFalse(level.getBlockState(alternatorPos).getValue(AlternatorBlock.LIT));
    }

    @Test
    void electricGearboxFedFromTheGridTurns() {
        BlockPos gearboxPos = new BlockPos(5000, 70, 20);
        place(HumanCreate.GEARBOXES.get(ConverterEdition.STEEL).get().asItem(), gearboxPos);
        ElectricGearboxBlockEntity gearbox = assertInstanceOf(ElectricGearboxBlockEntity.class, level.getBlockEntity(gearboxPos));
        // With nothing wired, five ticks must leave the speed at 0, so any later rotation can only
        // come from grid power.
        server.runTicks(5);
        assertEquals(0, gearbox.getSpeed(), "no power, no rotation");

        // A cable on top, an infinite generator beside the cable.
        MachineRig.wire(gearboxPos.above(), true);
        server.runTicks(20);
        assertTrue(gearbox.isRunning());
        // Math.abs lets either direction of rotation pass; only a nonzero speed is required.
        assertTrue(Math.abs(gearbox.getSpeed()) > 0, "speed " + gearbox.getSpeed());
        assertTrue(level.getBlockState(gearboxPos).getValue(ElectricGearboxBlock.LIT));
    }

    @Test
    void clientEntryRegistersTheConverterScreensAndRenderers() {
        assertTrue(ModList.get().isLoaded("create"));
        // The registrations are checked as keys of the maps the event classes return, keyed by
        // menu type and by block entity type.
        assertTrue(RegisterMenuScreensEvent.registered().keySet().containsAll(
                List.of(HumanCreate.ALTERNATOR_MENU.get(), HumanCreate.GEARBOX_MENU.get())));
        assertTrue(EntityRenderersEvent.RegisterRenderers.blockEntityRenderers().keySet().containsAll(
                List.of(HumanCreate.ALTERNATOR_ENTITY.get(), HumanCreate.GEARBOX_ENTITY.get())));
    }
}
