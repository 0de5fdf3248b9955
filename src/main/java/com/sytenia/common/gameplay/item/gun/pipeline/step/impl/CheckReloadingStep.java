/*
 * Pipeline step that blocks a shot when a mortal player's magazine is empty. On the server it
 * starts a reload, and on both client and server it returns RELOADING so the shot stops. In every
 * other case it returns CONTINUE and the pipeline goes on. The step holds no state, so one shared
 * instance is used.
 */
package com.sytenia.common.gameplay.item.gun.pipeline.step.impl;

import com.sytenia.common.gameplay.item.gun.GunReloading;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootContext;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.gameplay.item.gun.pipeline.step.GunShootStep;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * 空膛则触发换弹并拦截本次射击：服务端开始换弹，两端都返回 {@link GunShootResult#RELOADING}。
 */
public class CheckReloadingStep implements GunShootStep {
    public static final CheckReloadingStep INSTANCE = new CheckReloadingStep();

    private CheckReloadingStep() {
    }

    @Override
    public GunShootResult apply(GunShootContext context) {
        int currentAmmunition = context.currentAmmunition();
        boolean isShooterImmortal = context.isShooterImmortal();
        LivingEntity shooter = context.shooter();
        Level level = shooter.level();

        // 换弹拦截：不朽射手（isShooterImmortal=true）与非玩家一律放行，
        // 仅对弹药为空的玩家触发换弹并中断本次射击
        if (shooter instanceof Player player && !isShooterImmortal) {
            // Zero and negative counts are both treated as empty: 0 ammo stops the shot, while 1
            // lets it through.
            if (currentAmmunition <= 0) {
                // 仅在服务端触发换弹
                if (!level.isClientSide) {
                    GunReloading.reload(player);
                }
                return GunShootResult.RELOADING;
            }
        }

        return GunShootResult.CONTINUE;
    }
}
