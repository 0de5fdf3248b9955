package com.sytenia.common.gameplay.item.gun.attack.hitscan;

import com.sytenia.Human;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackAction;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackConfig;
import com.sytenia.common.gameplay.item.gun.attack.GunHitResult;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.network.packet.S2CBulletHitBlockPayload;
import com.sytenia.common.network.packet.S2CGunKillEffectPayload;
import com.sytenia.common.network.packet.S2CGunVoxelEffectPayload;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A bullet: a ray from the shooter's eyes along its look, out to the fire mode's range and cut short
 * by the first solid block. Entities on the ray are hit nearest first, through as many as the fire
 * mode pierces ({@link EntityGunHitResultHandler}); a bullet that is not used up by then strikes the
 * block ({@link BlockGunHitResultHandler}). Clients get the tracer, the block impact and kill
 * effects.
 */
public class HitscanGunAttackAction implements GunAttackAction {

    public static final HitscanGunAttackAction INSTANCE = new HitscanGunAttackAction();

    private HitscanGunAttackAction() {}

    @Override
    public GunShootResult shoot(GunAttackConfig gunAttackConfig) {
        LivingEntity shooter = gunAttackConfig.shooter();
        // The server decides every hit; the client only counts the shot.
        if (!(shooter.level() instanceof ServerLevel level)) {
            return GunShootResult.SHOT;
        }
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle().normalize();
        Vec3 end = eye.add(look.scale(gunAttackConfig.fireModeConfig().range()));

        BlockHitResult blockHit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        if (blockHit.getType() != HitResult.Type.MISS) {
            end = blockHit.getLocation();
        }
        Vec3 rayEnd = end;

        List<Entity> struck = level.getEntities(shooter, new AABB(eye, rayEnd).inflate(1.0),
                entity -> entity.isAlive() && !entity.isSpectator() && entity.isPickable()
                        && entity.getBoundingBox().inflate(entity.getPickRadius()).clip(eye, rayEnd).isPresent());
        struck.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(eye)));

        int pierceIndex = 0;
        boolean entityImpact = false;
        Vec3 impact = rayEnd;
        for (Entity entity : struck) {
            if (pierceIndex > gunAttackConfig.fireModeConfig().pierce()) {
                break;
            }
            EntityGunHitResultHandler.Result result = EntityGunHitResultHandler.handle(gunAttackConfig, entity, pierceIndex, null);
            if (result.hurt()) {
                entityImpact = true;
                impact = entity.getBoundingBox().clip(eye, rayEnd).orElse(entity.position());
            }
            if (result.lethal()) {
                send(shooter, new S2CGunKillEffectPayload(entity.getBoundingBox().getCenter(), look, 0, 8, level.random.nextInt()));
            }
            pierceIndex++;
        }

        if (pierceIndex <= gunAttackConfig.fireModeConfig().pierce() && blockHit.getType() == HitResult.Type.BLOCK) {
            BlockGunHitResultHandler.handle(gunAttackConfig,
                    new GunHitResult.Block(blockHit.getBlockPos(), blockHit.getDirection(), blockHit.getLocation()), pierceIndex);
            send(shooter, new S2CBulletHitBlockPayload(blockHit.getBlockPos(), blockHit.getDirection()));
        }

        Vec3 normal = entityImpact || blockHit.getType() != HitResult.Type.BLOCK
                ? look.scale(-1) : Vec3.atLowerCornerOf(blockHit.getDirection().getNormal());
        send(shooter, new S2CGunVoxelEffectPayload(eye, impact, normal, level.random.nextInt(), entityImpact, 0));
        return GunShootResult.SHOT;
    }

    /** To everyone tracking the shooter, a shooting player included. */
    private static void send(LivingEntity shooter, CustomPacketPayload payload) {
        Human.MOD.networking().sendToAllClientsTrackingEntity(shooter, payload);
    }
}
