/*
 * Checks the client start-up on both loaders and two in-game client behaviours against the shared
 * test server. The loader tests boot with a named loader and read back what its registration hooks
 * recorded. The reload test drives a real key click through one client tick and then inspects the
 * server-side player. The render test places one block of each renderer-backed type away from
 * spawn and draws a frame.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.client.BLibClientRegistrations;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanParticles;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.junit.jupiter.api.Test;

/**
 * The shared client start as each loader's client entry joins it: every menu has its screen, the crawl
 * and reload keys and the vapor particle provider go through the loader's registration; the reload key reloads the
 * gun in hand through its payload; one frame draws a block entity of every type that has a renderer.
 */
class ClientJoinsTest {

    /**
     * Only menu types registered under the mod's namespace are checked, and the first one with no
     * screen constructor fails the test with its id.
     */
    private static void assertEveryMenuHasAScreen() {
        for (ResourceLocation id : StandInStart.registered(BuiltInRegistries.MENU, StandInStart.MOD_ID)) {
            assertNotNull(MenuScreens.getConstructor(BuiltInRegistries.MENU.get(id)), id + " has a screen");
        }
    }

    @Test
    void neoForgeRegistersScreensKeysAndTheVaporProvider() {
        StandInStart.boot("neoforge");
        assertEveryMenuHasAScreen();
        // containsAll lets the loader register other keys too; only the crawl and reload mappings
        // have to be present.
        assertTrue(RegisterKeyMappingsEvent.registered().containsAll(List.of(HumanClient.CRAWL, HumanClient.RELOAD)));
        assertNotNull(RegisterParticleProvidersEvent.registered().get(HumanParticles.VAPOR.get()));
    }

    @Test
    void fabricRegistersScreensKeysAndTheVaporProvider() {
        StandInStart.boot("fabric");
        assertEveryMenuHasAScreen();
        assertTrue(KeyBindingHelper.registered().containsAll(List.of(HumanClient.CRAWL, HumanClient.RELOAD)));
        assertNotNull(ParticleFactoryRegistry.getInstance().registered().get(HumanParticles.VAPOR.get()));
    }

    @Test
    void reloadKeyReloadsTheGunInHand() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.getInventory().clearContent();
        // The inventory was just cleared, so the gun in hand and the thirty rounds in slot 5 are
        // the only items, and all 30 rounds are expected to move into the magazine.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get()));
        player.getInventory().setItem(5, new ItemStack(HumanItems.CASELESS_BULLET.get(), 30));
        Minecraft mc = Minecraft.getInstance();
        // The client joins only when it has no player yet, so a session left by an earlier test is
        // reused.
        if (mc.player == null) mc.joinServer(server, player);
        try {
            KeyMapping.click(HumanClient.RELOAD.getKey());
            // The asserts read the server player right after this single tick, so the reload has
            // to complete within it.
            mc.tick();
            ItemStack gun = player.getMainHandItem();
            assertEquals(30, GunItem.getAmmunition(gun), "the thirty rounds go into the magazine");
            assertTrue(player.getInventory().getItem(5).isEmpty(), "taken from the inventory");
        } finally {
            // Clearing in finally keeps the gun and any leftover rounds away from later tests that
            // share this player, even when an assertion fails.
            player.getInventory().clearContent();
        }
    }

    @Test
    void aFrameDrawsABlockEntityOfEveryRenderedType() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) mc.joinServer(server, StandInStart.player());
        List<BlockPos> placed = new ArrayList<>();
        // x is advanced by 4 before each use, so the first block goes to (5204, 80, 5200), the
        // next to 5208, and so on, which keeps neighbouring blocks from touching.
        int x = 5200;
        for (BLibClientRegistrations.BlockEntityRenderer entry : BLibClientRegistrations.blockEntityRenderers()) {
            BlockEntityType<?> type = entry.type().get();
            Block block = type.getValidBlocks().iterator().next();
            BlockPos pos = new BlockPos(x += 4, 80, 5200);
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            placed.add(pos);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity == null) {
                // A multiblock's default state is a part without one (the quarry terminal's brain holds it).
                blockEntity = type.create(pos, level.getBlockState(pos));
                level.setBlockEntity(blockEntity);
            }
            assertNotNull(mc.getBlockEntityRenderDispatcher().getRenderer(blockEntity), BlockEntityType.getKey(type) + " has its renderer");
        }
        try {
            mc.tick();
            assertDoesNotThrow(() -> mc.renderFrame(0.5F));
        } finally {
            // Every placed block is removed even when the frame throws, leaving the shared
            // overworld as it was.
            for (BlockPos pos : placed) level.removeBlock(pos, false);
        }
    }
}
