/*
 * Checks where Gigeresque's facehugger renderer puts its model origin while the hugger entity
 * rides various hosts. A chicken is made to ride the host, applyRotations runs on a new pose
 * stack, and the origin is passed through the resulting matrix. Having no host or a cow as the
 * host must keep Gigeresque's plain Y rotation, while a marine or a marine dog moves the origin
 * onto the face.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;

import mods.cybercat.gigeresque.client.entity.model.FacehuggerModelRenderer;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** A facehugger riding a human or a marine dog is drawn on the host's face (the client mixin on Gigeresque's renderer). */
class FacehuggerOnHumanHeadTest {

    /** Where the hugger's model origin lands after the renderer's rotation step. */
    private static Vector3f origin(Entity hugger) {
        PoseStack pose = new PoseStack();
        // Age 0, yaw 30, partial tick 1 and scale 1; only the transform this leaves on the stack
        // is read.
        new FacehuggerModelRenderer().applyRotations(hugger, pose, 0.0F, 30.0F, 1.0F, 1.0F);
        return pose.last().pose().transformPosition(new Vector3f());
    }

    private static Entity huggerOn(ServerLevel level, LivingEntity host) {
        Entity hugger = EntityType.CHICKEN.create(level);
        // Passing true for force mounts the hugger whatever the host's usual checks say, and a
        // null host leaves it loose.
        if (host != null) assertTrue(hugger.startRiding(host, true));
        return hugger;
    }

    @Test
    void huggerOnAMarineFollowsItsHeadTurn() {
        MinecraftServer server = StandInStart.boot();
        HumanClientRenderingTest.client(server);
        Marine marine = HumanEntityTypes.MARINE.get().create(server.overworld());
        // Setting both the current and the previous values gives a 90 degree head turn against the
        // body at any partial tick.
        marine.yBodyRot = marine.yBodyRotO = 0.0F;
        marine.yHeadRot = marine.yHeadRotO = 90.0F;
        Entity hugger = huggerOn(server.overworld(), marine);

        // Off the face by its own height, then swung a quarter turn about the head pivot.
        Vector3f at = origin(hugger);
        assertEquals(-hugger.getBbHeight(), at.x, 1e-5);
        assertEquals(-0.625F, at.y, 1e-5);
        assertEquals(0.0F, at.z, 1e-5);
    }

    @Test
    void onlyHumanAndDogHostsTakeTheHugger() {
        MinecraftServer server = StandInStart.boot();
        HumanClientRenderingTest.client(server);
        ServerLevel level = server.overworld();
        // applyRotations gets yaw 30, so the untouched result is a turn of 180 minus 30, which is
        // 150 degrees about Y.
        Matrix4f gigeresque = new Matrix4f().rotationY((float) Math.toRadians(150.0F));

        for (Entity loose : new Entity[] {huggerOn(level, null), huggerOn(level, EntityType.COW.create(level))}) {
            PoseStack pose = new PoseStack();
            new FacehuggerModelRenderer().applyRotations(loose, pose, 0.0F, 30.0F, 1.0F, 1.0F);
            assertTrue(gigeresque.equals(pose.last().pose(), 1e-5F), "a loose hugger or one on a cow keeps Gigeresque's rotation");
        }

        MarineDog dog = HumanEntityTypes.MARINE_DOG.get().create(level);
        Entity hugger = huggerOn(level, dog);
        Vector3f at = origin(hugger);
        assertEquals(0.0F, at.x, 1e-5);
        assertEquals(-0.57236875F, at.y, 1e-5);
        assertEquals(0.725F + hugger.getBbHeight() - 0.25F, at.z, 1e-5);
    }
}
