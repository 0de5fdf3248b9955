/*
 * Handles server-to-client payloads for guns, the chem thrower and sentries. initialize registers
 * one handler per payload type on a registry created from the mod. Several handlers only forward
 * the payload to the sentry camera, terminal screen or chem thrower client code. The rest act
 * directly: recoil turns the local player's view, and hit and kill payloads spawn particles in the
 * client level. The sentry filter handler only stores the filter in a static field, where it waits
 * for takePendingSentryFilter.
 */
package com.sytenia.client.network;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.client.camera.SentryCameraClient;
import com.sytenia.client.gun.ChemThrowerClient;
import com.sytenia.client.screen.DeskTerminalScreen;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.sytenia.common.network.packet.S2CBulletHitBlockPayload;
import com.sytenia.common.network.packet.S2CChemBlastPayload;
import com.sytenia.common.network.packet.S2CGunKillEffectPayload;
import com.sytenia.common.network.packet.S2CGunRecoilPayload;
import com.sytenia.common.network.packet.S2CGunVoxelEffectPayload;
import com.sytenia.common.network.packet.S2CMarineSentryFilterPayload;
import com.sytenia.common.network.packet.S2COpenChemWheelPayload;
import com.sytenia.common.network.packet.S2CSentryNetworkPayload;
import com.sytenia.common.network.packet.S2CSentryViewPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The client's handling of the gun, chem thrower and sentry payloads.
 */
public final class HumanClientListener {

    /**
     * Created once from the mod's registries; initialize adds every handler to it.
     */
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    /** The filter the server sent with the sentry menu just opened, until the screen takes it. */
    @Nullable
    private static SentryTargetFilter pendingSentryFilter;

    private HumanClientListener() {}

    /**
     * Returns the stored filter and clears it, so each filter is handed out once. A second call
     * returns null until the server sends another.
     */
    @Nullable
    public static SentryTargetFilter takePendingSentryFilter() {
        SentryTargetFilter filter = pendingSentryFilter;
        pendingSentryFilter = null;
        return filter;
    }

    /**
     * Only registers handlers; no payload is dispatched by this class until this method has run.
     */
    public static void initialize() {
        // Overwrites any filter that was not yet taken, so only the most recent one survives.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CMarineSentryFilterPayload.TYPE, S2CMarineSentryFilterPayload.CODEC,
                (payload, player) -> pendingSentryFilter = payload.filter()));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CSentryViewPayload.TYPE, S2CSentryViewPayload.CODEC,
                (payload, player) -> SentryCameraClient.handleView(payload)));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CSentryNetworkPayload.TYPE, S2CSentryNetworkPayload.CODEC,
                (payload, player) -> DeskTerminalScreen.handleNetwork(payload)));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CChemBlastPayload.TYPE, S2CChemBlastPayload.CODEC,
                (payload, player) -> ChemThrowerClient.onBlast(payload)));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2COpenChemWheelPayload.TYPE, S2COpenChemWheelPayload.CODEC,
                (payload, player) -> ChemThrowerClient.onOpenWheel()));
        // The kick lifts the view and turns it a little sideways.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CGunRecoilPayload.TYPE, S2CGunRecoilPayload.CODEC,
                (payload, player) -> {
                    // The recoil is skipped when there is no local player, for example while no
                    // world is loaded.
                    if (Minecraft.getInstance().player != null) {
                        // In Minecraft a lower pitch looks further up, so the kick is subtracted.
                        // For example, a pitch of 10 with a vertical kick of 2 becomes 8.
                        Minecraft.getInstance().player.setXRot(Minecraft.getInstance().player.getXRot() - payload.verticalKick());
                        // Yaw is added as sent, so the payload's sign picks the side the view
                        // turns toward.
                        Minecraft.getInstance().player.setYRot(Minecraft.getInstance().player.getYRot() + payload.horizontalKick());
                    }
                }));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CBulletHitBlockPayload.TYPE, S2CBulletHitBlockPayload.CODEC,
                (payload, player) -> {
                    // Particles need a client level; without one the payload is dropped.
                    if (Minecraft.getInstance().level != null) {
                        // Adds half the face normal to the block centre, which lands on the centre
                        // of the hit face. For block (0,64,0) hit on its top face, this gives
                        // (0.5,65.0,0.5).
                        Vec3 at = Vec3.atCenterOf(payload.blockPos()).add(Vec3.atLowerCornerOf(payload.direction().getNormal()).scale(0.5));
                        // A single smoke particle with a small upward speed, so it drifts up from
                        // the face.
                        Minecraft.getInstance().level.addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, 0.0, 0.02, 0.0);
                    }
                }));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CGunKillEffectPayload.TYPE, S2CGunKillEffectPayload.CODEC,
                (payload, player) -> {
                    if (Minecraft.getInstance().level != null) {
                        // Spawns burstCount particles; a count of zero or less spawns none.
                        for (int burst = 0; burst < payload.burstCount(); burst++) {
                            // Every burst particle starts at the same point with the same speed:
                            // 0.1 upward, plus the direction's X and Z scaled by 0.1.
                            Minecraft.getInstance().level.addParticle(ParticleTypes.CRIT, payload.position().x,
                                    payload.position().y, payload.position().z, payload.direction().x * 0.1, 0.1, payload.direction().z * 0.1);
                        }
                    }
                }));
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(S2CGunVoxelEffectPayload.TYPE, S2CGunVoxelEffectPayload.CODEC,
                (payload, player) -> {
                    if (Minecraft.getInstance().level != null) {
                        // The particle's speed is the impact normal scaled by 0.1, so it flies
                        // away from the surface it hit.
                        Minecraft.getInstance().level.addParticle(ParticleTypes.CRIT, payload.endpoint().x, payload.endpoint().y,
                                payload.endpoint().z, payload.impactNormal().x * 0.1, payload.impactNormal().y * 0.1, payload.impactNormal().z * 0.1);
                    }
                }));
    }
}
