/*
 * Draws commando soldiers through the client entity renderer to check what the render mixins
 * change. The soldiers are built straight in the client level and drawn into a recording buffer
 * source, and most assertions compare the distinct render types it saw. Animation state is read
 * from the first track of each soldier's animator. Two tests reset CryoPose before marking a
 * soldier, and the last one calls a GeckoLib entity renderer directly.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sytenia.HumanResources;
import com.sytenia.client.render.cryo.AzFrostOverlay;
import com.sytenia.client.render.cryo.CryoDisplay;
import com.sytenia.client.render.cryo.CryoIcon;
import com.sytenia.client.render.cryo.CryoPose;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.impl.launch.StandInMixinAgent;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The BLib render mixins on the client. A frozen-solid mob drawn by
 * an Az renderer holds its pose and gets the frost pass; a cryotank specimen takes its cryo pose; a
 * specimen icon is drawn flat without layers. The marine test animation file holds the pose clips.
 */
class CryoRenderMixinsTest {

    /** The render types a draw asks for, by name and texture. */
    private static final class Recording implements MultiBufferSource {
        /**
         * Insertion order is kept, but a render type requested many times is recorded once, so the
         * assertions compare distinct types.
         */
        final Set<String> types = new LinkedHashSet<>();
        /**
         * Buffers still come from an immediate source so the renderer can write its vertices; the
         * recording only notes each request.
         */
        private final MultiBufferSource.BufferSource sink = MultiBufferSource.immediate(null);

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            types.add(type.toString());
            return sink.getBuffer(type);
        }
    }

    /** The client's copy of a mob: a soldier in the client level (with the server mob's id when given). */
    private static Marine clientSoldier(Minecraft mc, int id) {
        Marine soldier = HumanEntityTypes.WY_COMMANDO.get().create(mc.level);
        // A negative id keeps the new entity's own id, while a server mob's id ties this client
        // copy to the state the server reports for that id, such as the frozen body.
        if (id >= 0) soldier.setId(id);
        soldier.setPos(mc.player.getX() + 3, mc.player.getY(), mc.player.getZ());
        return soldier;
    }

    private static Recording draw(Minecraft mc, Marine soldier) {
        Recording buffers = new Recording();
        // Draws at the origin with zero yaw and partial tick and with maximum block and sky light
        // packed as 0xF000F0, into a new recording, so each call returns only that draw's types.
        mc.getEntityRenderDispatcher().render(soldier, 0, 0, 0, 0.0F, 0.0F, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    private static AzAnimationTrack<Object> track(Marine soldier) {
        // The animator is attached on the first draw, so callers draw the soldier before reading
        // its track, and only the first track is returned.
        return AzAnimatorAccessor.getOrNull((Object) soldier).getAnimationTrackContainer().getAll().iterator().next();
    }

    @Test
    void everyListedMixinApplies() {
        MinecraftServer server = StandInStart.boot();
        HumanClientRenderingTest.client(server);
        // The audit must return an empty list; any entry it reports fails the test and shows in
        // the message.
        assertEquals(List.of(), StandInMixinAgent.audit());
    }

    @Test
    void frozenSolidMobHoldsItsPoseAndGetsTheFrostPass() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos at = player.blockPosition().offset(3, 0, 0);
        level.setBlockAndUpdate(at.below(), Blocks.STONE.defaultBlockState());
        Marine frozenOnServer = HumanEntityTypes.WY_COMMANDO.get().create(level);
        frozenOnServer.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(frozenOnServer);
        try {
            assertTrue(FrozenSolid.forceFreeze(frozenOnServer));
            server.runTicks(21); // a sync tick reports the frozen body to the client
            Marine frozen = clientSoldier(mc, frozenOnServer.getId());
            // The thawed soldier keeps its own client id, so nothing marks it frozen and it serves
            // as the control.
            Marine thawed = clientSoldier(mc, -1);

            // First draws attach the animators; then both walk and time passes.
            draw(mc, frozen);
            draw(mc, thawed);
            // One looping walk clip on the full_body track goes to both soldiers, so only the
            // frozen state tells them apart.
            AzCommand<Object> walk = AzCommand.idempotent().play(AzTarget.track("full_body"), "walk", AzPlayBehaviors.LOOP).build();
            walk.dispatchForEntity(frozen);
            walk.dispatchForEntity(thawed);
            server.runTicks(5);
            Recording frozenDraw = draw(mc, frozen);
            Recording thawedDraw = draw(mc, thawed);

            assertEquals(0.0, track(frozen).elapsedTicks(), "the frozen body's walk does not advance");
            assertEquals(5.0, track(thawed).elapsedTicks(), 1e-6, "a live one walks on");
            // The frost pass is recognised by the string form of the translucent entity render
            // type built on the overlay texture.
            String frost = RenderType.entityTranslucent(AzFrostOverlay.TEXTURE).toString();
            assertTrue(frozenDraw.types.contains(frost), frozenDraw.types.toString());
            assertFalse(thawedDraw.types.contains(frost), thawedDraw.types.toString());
        } finally {
            // The mob and the stone are removed even after a failed assertion, so the shared
            // overworld keeps neither.
            frozenOnServer.discard();
            level.removeBlock(at.below(), false);
        }
    }

    @Test
    void cryotankSpecimenTakesItsCryoPose() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        CryoPose.clear();
        Marine specimen = clientSoldier(mc, -1);
        CryoDisplay.mark(specimen); // as CryotankRenderer marks the body it shows

        draw(mc, specimen);

        // After one draw of the marked body, its current clip must be animation.dead with a
        // behaviour that holds the last frame.
        AzAnimationTrack.Current pose = track(specimen).currentAnimation();
        assertEquals("animation.dead", pose.animation().name());
        assertTrue(pose.behavior().holdsLastFrame());
    }

    @Test
    void specimenIconIsDrawnFlatWithoutLayers() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        CryoPose.clear();
        Marine preview = clientSoldier(mc, -1);
        CryoIcon.mark(preview); // as the cryotube controller screen marks its specimen preview

        Recording drawn = draw(mc, preview);

        // The expected type is the cutout no-cull entity type on the flat variant of the body
        // texture that CryoIcon.flatFor derives.
        String flat = RenderType.entityCutoutNoCull(CryoIcon.flatFor(HumanResources.entityTextureLocation("weyland_yutani_employee/base"))).toString();
        assertEquals(Set.of(flat), drawn.types, "only the flat body; the outfit layer is skipped");
        assertEquals("idle", track(preview).currentAnimation().animation().name());
    }

    @Test
    void geckoLibIconIsDrawnFlatWithoutLayers() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        Marine icon = clientSoldier(mc, -1);
        Marine body = clientSoldier(mc, -1);
        CryoIcon.mark(icon);
        // A bare GeckoLib renderer with one extra layer added, used for both the marked icon and
        // an unmarked body.
        GeoEntityRenderer<Marine> renderer = new GeoEntityRenderer<>();
        RenderType layer = RenderType.entityTranslucent(AzFrostOverlay.TEXTURE);
        renderer.renderLayers.add(layer);
        ResourceLocation texture = HumanResources.entityTextureLocation("weyland_yutani_employee/base");
        Recording iconDraw = new Recording();
        Recording bodyDraw = new Recording();

        // The marked icon must get the flat texture variant and the unmarked body the plain
        // texture.
        assertEquals(RenderType.entityCutoutNoCull(CryoIcon.flatFor(texture)), renderer.getRenderType(icon, texture, iconDraw, 0.0F));
        assertEquals(RenderType.entityCutoutNoCull(texture), renderer.getRenderType(body, texture, bodyDraw, 0.0F));
        // The icon must request no render type at all from its layers, while the body requests
        // exactly the one added layer.
        renderer.applyRenderLayers(new PoseStack(), icon, null, null, iconDraw, null, 0.0F, 0xF000F0, 0);
        renderer.applyRenderLayers(new PoseStack(), body, null, null, bodyDraw, null, 0.0F, 0xF000F0, 0);
        assertEquals(Set.of(), iconDraw.types);
        assertEquals(Set.of(layer.toString()), bodyDraw.types);
    }
}
