/*
 * Boots the server, joins one shared client to it and checks the mod's client rendering. The
 * checks cover a soldier's recorded textures, a frame with every mod entity in view, the steel
 * signs and decor items against their renderers, and every animated block entity against the
 * renderer dispatcher. The static client(...) is also the entry point for the other client tests.
 * It loads the loader's client entry class on the first call only, and joins the player whenever
 * the client has none.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.client.BLibClientRegistrations;
import com.mojang.blaze3d.vertex.PoseStack;
import com.sytenia.AsAPlayer;
import com.sytenia.HumanResources;
import com.sytenia.client.render.entity.WeylandYutaniSoldierRenderer;
import com.sytenia.client.render.item.CosmeticItemRenderer;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanSigns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.junit.jupiter.api.Test;

/** The client registers the human renderers; a soldier is drawn over its base texture with its outfit layer. */
class HumanClientRenderingTest {

    /**
     * Read and written only inside the synchronized client(...). It is set before the class load,
     * so a load that throws is not tried again by later calls.
     */
    private static boolean clientStarted;

    /** The client joined to the booted server, once its loader's client entry (HumanNeoForgeClient, HumanFabricClient) has run. */
    static synchronized Minecraft client(MinecraftServer server) {
        // Class.forName(String) initialises the class it loads, so its static setup runs here.
        // Only the value "fabric" of standin.loader picks the Fabric class; an unset property or
        // any other value picks the NeoForge one.
        if (!clientStarted) {
            clientStarted = true;
            try {
                Class.forName(System.getProperty("standin.loader", "neoforge").equals("fabric")
                        ? "com.sytenia.fabric.client.HumanFabricClient" : "com.sytenia.neoforge.client.HumanNeoForgeClient");
            } catch (ClassNotFoundException e) {
                // A missing entry class fails the calling test with an unchecked exception that
                // wraps the ClassNotFoundException.
                throw new IllegalStateException(e);
            }
        }
        Minecraft mc = Minecraft.getInstance();
        // Joins only while the client has no player, so later calls reuse the session that is
        // already open.
        if (mc.player == null) mc.joinServer(server, StandInStart.player());
        return mc;
    }

    @Test
    void soldierIsDrawnWithItsOutfit() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = client(server);
        ServerPlayer player = StandInStart.player();
        // The commando stands three blocks east of the player. finalizeSpawn runs before
        // addFreshEntity, as it would for a spawn egg, and the test later reads isMale from the
        // spawned soldier.
        Marine soldier = HumanEntityTypes.WY_COMMANDO.get().create(server.overworld());
        soldier.setPos(player.getX() + 3, player.getY(), player.getZ());
        soldier.finalizeSpawn(server.overworld(), server.overworld().getCurrentDifficultyAt(soldier.blockPosition()), MobSpawnType.SPAWN_EGG, null);
        server.overworld().addFreshEntity(soldier);
        try {
            // The dispatcher picks the renderer by entity type. It must be the soldier renderer,
            // or the cast in the render call below would fail.
            var renderer = mc.getEntityRenderDispatcher().getRenderer(soldier);
            assertInstanceOf(WeylandYutaniSoldierRenderer.class, renderer);

            Set<ResourceLocation> textures = new HashSet<>();
            MultiBufferSource.BufferSource sink = MultiBufferSource.immediate(null);
            // Notes each render type's texture, when the type has one, and then returns the real
            // buffer from sink so drawing goes on as normal. The set drops repeats when several
            // layers share a texture.
            MultiBufferSource recording = type -> {
                type.texture().ifPresent(textures::add);
                return sink.getBuffer(type);
            };
            ((WeylandYutaniSoldierRenderer) renderer).render(soldier, 0.0F, 0.5F, new PoseStack(), recording, 0xF000F0);

            // The outfit path follows the soldier's sex: a male soldier expects
            // textures/entity/marine/male/outfit/marine.png. Both assertions print the recorded
            // textures on failure.
            String sex = soldier.isMale.get() ? "male" : "female";
            assertTrue(textures.contains(HumanResources.location("textures/entity/marine/" + sex + "/outfit/marine.png")), textures.toString());
            assertTrue(textures.contains(HumanResources.entityTextureLocation("weyland_yutani_employee/base")), textures.toString());

            mc.tick();
            // After one client tick, a whole frame with the soldier in the world must draw without
            // throwing.
            assertDoesNotThrow(() -> mc.renderFrame(0.5F));
        } finally {
            // Runs in finally, so the soldier leaves the shared overworld even when an assertion
            // fails.
            soldier.discard();
        }
    }

    /**
     * One of each of the mod's entities in view draws (the dispatcher fails on a type without a renderer); its signs
     * draw as vanilla's do, its decor and crafter items through the cosmetic item renderer.
     */
    @Test
    void everyEntityOfTheModDrawsAndItsSignsAndDecorHaveRenderers() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = client(server);
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The floor is four blocks west, one below and four south of the player. The stone three
        // blocks above it gives the hanging sign at two above something to hang from. The standing
        // sign placed on the floor is looked up at floor.above().
        BlockPos floor = player.blockPosition().offset(-4, -1, 4);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(floor.above(3), Blocks.STONE.defaultBlockState());
        AsAPlayer.place(HumanSigns.STEEL.signItem().get(), floor);
        level.setBlockAndUpdate(floor.above(2), HumanSigns.STEEL.hangingSign().get().defaultBlockState());
        List<Entity> spawned = new ArrayList<>();
        try {
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                // Keeps only the types whose registry namespace is avp_human, one entity each.
                if (!EntityType.getKey(type).getNamespace().equals("avp_human")) continue;
                Entity entity = type.create(level);
                // The z offset is the number spawned so far: the first sits at +0, the second at
                // +1, so the entities stand in a row one block apart.
                entity.setPos(player.getX() + 3, player.getY(), player.getZ() + spawned.size());
                level.addFreshEntity(entity);
                spawned.add(entity);
            }
            assertDoesNotThrow(() -> mc.renderFrame(0.5F));
            // orElseThrow fails the test if no marine dog was among the spawned entities.
            var dog = spawned.stream().filter(e -> e.getType() == HumanEntityTypes.MARINE_DOG.get()).findFirst().orElseThrow();
            assertInstanceOf(WolfRenderer.class, mc.getEntityRenderDispatcher().getRenderer(dog));

            var signs = mc.getBlockEntityRenderDispatcher();
            // Compares the exact class, so a subclass of SignRenderer would fail here, while the
            // hanging sign only has to be a HangingSignRenderer or a subclass of it.
            assertEquals(SignRenderer.class, signs.getRenderer(level.getBlockEntity(floor.above())).getClass());
            assertInstanceOf(HangingSignRenderer.class, signs.getRenderer(level.getBlockEntity(floor.above(2))));
            for (var item : HumanCosmetics.DECOR_ITEMS.values()) {
                assertInstanceOf(CosmeticItemRenderer.class, BLibClientRegistrations.itemRenderer(item.get()));
            }
            assertInstanceOf(CosmeticItemRenderer.class, BLibClientRegistrations.itemRenderer(HumanCosmetics.USCM_COSMETIC_CRAFTER_ITEM.get()));
        } finally {
            spawned.forEach(Entity::discard);
            // up runs from 0 to 3, clearing the floor stone, the sign, the hanging sign and the
            // top stone.
            for (int up = 0; up <= 3; up++) level.setBlockAndUpdate(floor.above(up), Blocks.AIR.defaultBlockState());
        }
    }

    /** Every block entity whose block draws as a block entity has a renderer (the ammo and lead chests vanilla's chest one). */
    @Test
    void everyBlockEntityDrawnAsOneHasARenderer() {
        Minecraft mc = client(StandInStart.boot());
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            for (Block block : type.getValidBlocks()) {
                // Takes the first of the block's states that renders as ENTITYBLOCK_ANIMATED and
                // skips blocks that have none. The block entity is created at BlockPos.ZERO and
                // never placed in a level. Its type key is the failure message.
                block.getStateDefinition().getPossibleStates().stream().filter(state -> state.getRenderShape() == RenderShape.ENTITYBLOCK_ANIMATED).findFirst()
                        .ifPresent(state -> assertNotNull(mc.getBlockEntityRenderDispatcher().getRenderer(type.create(BlockPos.ZERO, state)), BlockEntityType.getKey(type).toString()));
            }
        }
    }
}
