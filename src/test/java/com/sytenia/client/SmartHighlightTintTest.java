/*
 * Checks that the client tints a Smart-Targeting locked target while drawing it into buffers that
 * the caller supplies. A stone platform is built far from spawn, and the player holds a pulse
 * rifle with the smart module, facing a creeper eight blocks ahead. Frames and ticks alternate
 * until SmartTargetingClient reports the lock. The creeper is then drawn through the dispatcher
 * into a host that hands out Kept builders. The colour and light those builders record show
 * whether the tint and full-bright light were applied.
 */
package com.sytenia.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sytenia.PlayerGoesBack;
import com.sytenia.client.targeting.SmartTargetingClient;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfiles;
import com.sytenia.common.gameplay.item.gun.targeting.SmartTargeting;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanGunItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * On the client: the locked Smart-Targeting target is drawn tinted. The tinted consumer asks
 * the BufferBuilder it wraps whether it is still building (BufferBuilderAccessor), so the tint reaches
 * the host's buffers only while the accessor mixin applies.
 */
@ExtendWith(PlayerGoesBack.class)
class SmartHighlightTintTest {

    /**
     * Serves both as the texture CreeperDraw reports and as the texture of the render type it
     * draws with.
     */
    private static final ResourceLocation SKIN = ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper.png");

    /** The host's creeper renderer (absent from the stand-in): one grey vertex with full colour. */
    private static final class CreeperDraw extends EntityRenderer<Creeper> {
        CreeperDraw(EntityRendererProvider.Context context) { super(context); }

        @Override public ResourceLocation getTextureLocation(Creeper entity) { return SKIN; }

        @Override
        public void render(Creeper entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
            // Writes one vertex with grey 200 and full alpha, and light (0, 0). A kept red other
            // than 200, or a light of 240, can only come from whatever wraps the buffer.
            buffers.getBuffer(RenderType.entityCutoutNoCull(SKIN)).addVertex(0, 0, 0).setColor(200, 200, 200, 255).setUv2(0, 0);
        }
    }

    /** A BufferBuilder that keeps the colours and light it is given. */
    private static final class Kept extends BufferBuilder {
        /**
         * setColor and setUv2 append to these lists and return this without calling super, so each
         * list holds every value passed, in call order.
         */
        final List<int[]> colours = new ArrayList<>();
        final List<int[]> lights = new ArrayList<>();

        Kept(RenderType type) { super(type.mode(), type.format()); }

        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            colours.add(new int[]{red, green, blue, alpha});
            return this;
        }

        @Override public VertexConsumer setUv2(int u, int v) {
            lights.add(new int[]{u, v});
            return this;
        }
    }

    @Test
    void lockedTargetIsDrawnTintedIntoTheHostsBuffers() {
        MinecraftServer server = StandInStart.boot();
        // Registered before client(...) is called below, so the dispatcher lookup for creepers can
        // find CreeperDraw.
        EntityRenderers.register(EntityType.CREEPER, CreeperDraw::new);
        ServerLevel level = server.overworld();
        // The platform at y 100 spans dx from -3 to 3 and dz from -2 to 12, which covers the
        // player at +0.5 and the creeper at +8.5.
        int x = 4700, z = 3300;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -2; dz <= 12; dz++) level.setBlock(new BlockPos(x + dx, 100, z + dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.getInventory().clearContent();
        // Yaw 0 faces south (+z), toward the creeper eight blocks away, and the creeper's yaw 180
        // turns it back toward the player.
        player.moveTo(x + 0.5, 101.0, z + 0.5, 0.0F, 0.0F);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        rifle.set(HumanDataComponents.SMART_MODULE.get(), GunTargetingProfiles.SMART_MODULE);
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);
        Creeper creeper = EntityType.CREEPER.create(level);
        creeper.moveTo(x + 0.5, 101.0, z + 8.5, 180.0F, 0.0F);
        // Without AI the creeper stays where it was put while the lock builds up.
        creeper.setNoAi(true);
        level.addFreshEntity(creeper);
        Minecraft mc = HumanClientRenderingTest.client(server);
        try {
            // 25 rounds of a frame at partial tick 0 followed by a client tick, which is enough
            // for the lock to build.
            for (int tick = 0; tick < 25; tick++) {
                mc.renderFrame(0.0F);
                mc.tick();
            }
            assertSame(creeper, SmartTargetingClient.target());
            assertTrue(SmartTargetingClient.isLocked());

            List<Kept> handedOut = new ArrayList<>();
            // Every getBuffer call yields a new Kept. The size check below therefore also shows
            // that the tinted draw asked for exactly one buffer.
            MultiBufferSource host = type -> {
                Kept builder = new Kept(type);
                handedOut.add(builder);
                return builder;
            };
            mc.getEntityRenderDispatcher().render(creeper, 0, 0, 0, 0.0F, 0.0F, new PoseStack(), host, 0xF000F0);

            GunTargetingProfile profile = SmartTargeting.resolve(player.getMainHandItem());
            // Blends the vertex red of 200 toward the red byte of the highlight colour, bits 16 to
            // 23, by highlightStrength. For example, a strength of 0.5 with a red byte of 255
            // gives 200·0.5 + 255·0.5 = 227.5, which rounds to 228.
            int red = Math.round(200 * (1 - profile.highlightStrength()) + ((profile.highlightColor() >> 16) & 0xFF) * profile.highlightStrength());
            assertEquals(1, handedOut.size());
            int[] colour = handedOut.get(0).colours.get(0);
            assertEquals(red, colour[0], "red blended toward the highlight");
            assertEquals(255, colour[3]);
            // 240 is the full light level in the first light coordinate, which replaces the (0, 0)
            // that CreeperDraw wrote.
            assertEquals(240, handedOut.get(0).lights.get(0)[0], "drawn full-bright");
        } finally {
            // Cleanup ticks the client after removing the creeper and the rifle, so the next test
            // starts without this target.
            creeper.discard();
            player.getInventory().clearContent();
            mc.tick();
        }
    }
}
