/*
 * Fires guns for players and mobs alike through one shoot method: cooldown and overheat checks,
 * then the ordered pipeline steps, then the config's attack action. A use fires at once and, on a
 * shot, keeps the item in use, so onUseTick calls shoot again whenever the item cooldown has run
 * out. The item cooldown is the shared lock for the fire interval, reloads and overheats. Spent
 * rounds, heat, sound, animation and recoil are applied on the server only, and inventoryTick
 * cools the barrel.
 */
package com.sytenia.common.gameplay.item;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunFireModeConfig;
import com.sytenia.common.gameplay.item.gun.GunHeat;
import com.sytenia.common.gameplay.item.gun.GunHeatProfile;
import com.sytenia.common.gameplay.item.gun.animation.GunAnimationEvents;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackConfig;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootContext;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.gameplay.item.gun.pipeline.step.GunShootStep;
import com.sytenia.common.gameplay.item.gun.pipeline.step.impl.CheckReloadingStep;
import com.sytenia.common.network.packet.S2CGunRecoilPayload;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * A gun: an item built from its {@link GunConfig}. Using it fires one shot and keeps firing, one
 * shot per fire interval, while the use key is held. A shot runs the shoot pipeline (its steps,
 * then the config's attack action) and, once it went off, spends a round, heats the barrel, starts
 * the fire interval and tells the client.
 */
public class GunItem extends Item {

    /** Checks run in order before the attack; the first result other than CONTINUE ends the shot. */
    private static final List<GunShootStep> STEPS = List.of(CheckReloadingStep.INSTANCE);

    /**
     * 72000 ticks keeps the use going for an hour of game time, so in practice until the key is
     * released.
     */
    private static final int USE_DURATION = 72000;

    private final GunConfig gunConfig;

    public GunItem(GunConfig gunConfig, Properties properties) {
        super(properties);
        this.gunConfig = gunConfig;
    }

    public GunConfig getGunConfig() {
        return gunConfig;
    }

    public static int getAmmunition(ItemStack stack) {
        // A stack with no ammunition component counts as empty.
        return stack.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        GunShootResult result = shoot(player, stack);
        if (result == GunShootResult.SHOT) {
            // The item is held in use only after a shot, and that is what lets onUseTick keep
            // firing.
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        // A gun mid-reload still consumes the click; any other result fails it.
        return result == GunShootResult.RELOADING ? InteractionResultHolder.consume(stack) : InteractionResultHolder.fail(stack);
    }

    @Override
    public void onUseTick(@NotNull Level level, @NotNull LivingEntity shooter, @NotNull ItemStack stack, int remaining) {
        // Cooldowns can be null for some shooters, and then shoot is tried every tick; while the
        // gun is on cooldown, the hold simply waits.
        ItemCooldowns cooldowns = ItemCooldownUser.getItemCooldownsOrNull(shooter);
        if (cooldowns == null || !cooldowns.isOnCooldown(this)) {
            // Any result but SHOT, such as an overheat, ends the hold, so firing again needs a new
            // press.
            if (shoot(shooter, stack) != GunShootResult.SHOT) {
                shooter.stopUsingItem();
            }
        }
    }

    @Override
    public int getUseDuration(@NotNull ItemStack stack, @NotNull LivingEntity entity) {
        return USE_DURATION;
    }

    /** One trigger pull by any shooter, player or mob. */
    public GunShootResult shoot(LivingEntity shooter, ItemStack stack) {
        ItemCooldowns cooldowns = ItemCooldownUser.getItemCooldownsOrNull(shooter);
        // Busy with the fire interval, a reload or an overheat lockout.
        if (cooldowns != null && cooldowns.isOnCooldown(this)) {
            return GunShootResult.FAILURE;
        }
        if (GunHeat.isOverheated(stack)) {
            return GunShootResult.FAILURE;
        }
        // Invulnerable shooters fire without spending rounds; the flag also goes into the context
        // for the steps.
        boolean immortal = BLibEntityPredicates.isInvulnerable(shooter);
        GunShootContext context = new GunShootContext(shooter, stack, gunConfig, getAmmunition(stack), immortal);
        for (GunShootStep step : STEPS) {
            GunShootResult result = step.apply(context);
            if (result != GunShootResult.CONTINUE) {
                return result;
            }
        }

        GunFireModeConfig fireMode = gunConfig.getDefaultFireMode();
        GunShootResult result = gunConfig.attackAction().shoot(new GunAttackConfig(shooter, stack, gunConfig, fireMode, 1.0f));
        // A failed attack is returned as it is, before any round, heat or interval is spent.
        if (result != GunShootResult.SHOT) {
            return result;
        }

        Level level = shooter.level();
        // On the client only the attack ran, and shoot still reports SHOT there.
        if (!level.isClientSide) {
            if (!immortal) {
                // Clamped at zero, so a gun already at 0 stays at 0.
                stack.set(HumanDataComponents.AMMUNITION.get(), Math.max(0, getAmmunition(stack) - 1));
            }
            GunHeatProfile heatProfile = gunConfig.heatProfile();
            if (heatProfile != null) {
                GunHeat.addShotHeat(shooter, stack, this, heatProfile);
            }
            // An overheat has set its longer lockout already.
            if (cooldowns != null && fireMode.shotIntervalTicks() > 0 && !cooldowns.isOnCooldown(this)) {
                // Reached only for a positive interval; with 0 no cooldown is set, and a held gun
                // fires every tick.
                cooldowns.addCooldown(this, fireMode.shotIntervalTicks());
            }
            if (fireMode.shootSoundEvent() != null) {
                level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), fireMode.shootSoundEvent().get(),
                        SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            GunAnimationEvents.trigger(stack, GunAnimationEvents.SHOOT);
            if (shooter instanceof ServerPlayer player && fireMode.recoil() > 0.0f) {
                // nextFloat is in [0, 1), so the kick lies between -0.25 and +0.25 times the
                // recoil; a recoil of 2.0 gives -0.5 to 0.5.
                float sideways = (shooter.getRandom().nextFloat() - 0.5f) * fireMode.recoil() * 0.5f;
                Human.MOD.networking().sendToClient(player, new S2CGunRecoilPayload(fireMode.recoil(), sideways));
            }
        }
        return GunShootResult.SHOT;
    }

    /** The barrel cools every tick the gun is carried; the holder sees the heat warning and smoke. */
    @Override
    public void inventoryTick(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity holder, int slot, boolean selected) {
        GunHeatProfile heatProfile = gunConfig.heatProfile();
        // Heat is tracked on the server only; guns with no heat profile skip all of it.
        if (heatProfile == null || level.isClientSide) {
            return;
        }
        GunHeat.cool(stack, heatProfile);
        // Warning and smoke show only for the gun in the selected slot, while every carried gun
        // cools.
        if (selected) {
            GunHeat.tickWarning(holder, stack, heatProfile);
            GunHeat.tickSmoke(holder, stack, heatProfile);
        }
    }
}
