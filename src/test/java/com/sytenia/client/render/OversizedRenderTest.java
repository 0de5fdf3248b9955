package com.sytenia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.client.HumanClientRenderingTestAccess;
import com.sytenia.common.registry.init.HumanVaporizer;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.ClientHooks;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/**
 * NeoForge's oversized-render mixins: a vaporizer's renderer reports its two-block render box
 * (getRenderBoundingBox), and NeoForge's cull keeps it in view while only its top half is on screen.
 */
class OversizedRenderTest {

    @Test
    void vaporizerStaysVisibleWhileOnlyItsTopIsInView() {
        MinecraftServer server = StandInStart.boot("neoforge");
        Minecraft mc = HumanClientRenderingTestAccess.client(server);
        BlockPos pos = new BlockPos(2000, 64, 0);
        server.overworld().setBlockAndUpdate(pos, HumanVaporizer.VAPORIZER.get().defaultBlockState());
        BlockEntity vaporizer = server.overworld().getBlockEntity(pos);
        BlockEntityRenderDispatcher dispatcher = mc.getBlockEntityRenderDispatcher();

        AABB box = dispatcher.getRenderer(vaporizer).getRenderBoundingBox(vaporizer);
        assertEquals(pos.getY() + 2, box.maxY);

        // A camera five blocks south that sees only the band 1.3 to 1.7 blocks above the vaporizer's base.
        Frustum frustum = new Frustum(new Matrix4f(), new Matrix4f().ortho(0.2f, 0.8f, 1.3f, 1.7f, 0.1f, 100f));
        frustum.prepare(pos.getX(), pos.getY(), pos.getZ() + 5);
        assertFalse(frustum.isVisible(new AABB(pos)));
        assertTrue(ClientHooks.isBlockEntityRendererVisible(dispatcher, vaporizer, frustum));
        server.overworld().removeBlock(pos, false);
    }
}
