/*
 * Handles a hitscan bullet striking a block: it plays a ricochet sound chosen from the block's
 * sound type at the hit position, then may add break progress to that block. Block damage runs
 * only when the bullets-damage-blocks property and the projectiles-can-break-blocks game rule both
 * allow it and the block lacks the should-not-be-destroyed tag. For a player shooter, the
 * pre-block-break event must also allow it. The damage grows with the gun's Power enchantment
 * level and shrinks with each earlier pierce.
 */
package com.sytenia.common.gameplay.item.gun.attack.hitscan;

import com.blib.api.common.block.v1.BlockBreakProgressManager;
import com.blib.api.common.enchantment.v1.EnchantmentUtil;
import com.blib.api.common.event.v1.BLibBlockBreakEvent;
import com.blib.api.common.tag.v1.BLibBlockTags;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackConfig;
import com.sytenia.common.gameplay.item.gun.attack.GunHitResult;
import com.sytenia.common.property.HumanProperties;
import com.sytenia.common.property.HumanPropertyAccess;
import com.sytenia.common.registry.init.HumanSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockGunHitResultHandler {

    public static void handle(GunAttackConfig gunAttackConfig, GunHitResult.Block gunHitResult, int pierceIndex) {
        BlockPos blockPos = gunHitResult.blockPos();
        gunHitResult.direction();
        Level level = gunAttackConfig.shooter().level();
        BlockState blockState = level.getBlockState(blockPos);
        SoundType soundType = blockState.getSoundType();
        SoundEvent ricochetSoundEvent = getRicochetSoundForSoundType(soundType);
        // A null player argument sends the sound to every nearby listener, including the shooter.
        level.playSound(null, blockPos, ricochetSoundEvent, SoundSource.BLOCKS); // play ricochet sound

        damageBlock(gunAttackConfig, level, blockPos, blockState, pierceIndex);
    }

    /**
     * Only glass, gravel and metal sound types get their own ricochet sound, with gravel mapped to
     * the dirt sound; any other type, such as stone or wood, falls back to the generic sound.
     */
    private static SoundEvent getRicochetSoundForSoundType(SoundType soundType) {
        SoundEvent ricochetSfx;
        if (soundType == SoundType.GLASS) {
            ricochetSfx = HumanSoundEvents.WEAPON_FX_RICOCHET_GLASS.get();
        } else if (soundType == SoundType.GRAVEL) {
            ricochetSfx = HumanSoundEvents.WEAPON_FX_RICOCHET_DIRT.get();
        } else if (soundType == SoundType.METAL) {
            ricochetSfx = HumanSoundEvents.WEAPON_FX_RICOCHET_METAL.get();
        } else {
            ricochetSfx = HumanSoundEvents.WEAPON_FX_RICOCHET_GENERIC.get();
        }
        return ricochetSfx;
    }

    private static void damageBlock(GunAttackConfig gunAttackConfig, Level level, BlockPos blockPos, BlockState blockState, int pierceIndex) {
        // check if we should damage blocks
        boolean bulletsDamageBlocksEnabled = HumanPropertyAccess.INSTANCE.get(HumanProperties.Weapons.BULLETS_DAMAGE_BLOCKS_ENABLED);
        if (!bulletsDamageBlocksEnabled) return;

        // check game rule allows block damage by projectiles
        if (!level
            .getGameRules()
            .getBoolean(GameRules.RULE_PROJECTILESCANBREAKBLOCKS))
            return;

        // block must be damageable
        if (blockState.is(BLibBlockTags.SHOULD_NOT_BE_DESTROYED)) return;

        // getting player to inform event
        Player player = gunAttackConfig.shooter() instanceof
            Player ? ((Player) gunAttackConfig.shooter()) : null;
        // Non-player shooters skip the break event entirely, so only the property, game rule and
        // tag checks gate their block damage.
        if (player != null) {
            // broadcast block break
            BLibBlockBreakEvent blockBreakEvent = Human.MOD
                .events()
                .preBlockBreak()
                .dispatcher();
            boolean blockBreakAllowed = blockBreakEvent
                .invoke(level, player, blockPos, blockState);
            if (!blockBreakAllowed) return;
        }

        // calculate block damage amount
        int powerLevel = EnchantmentUtil.getLevel(level, gunAttackConfig
            .gunItemStack(), Enchantments.POWER);
        // Power adds 25% per level, for example damage 10, multiplier 1.0 and Power III give 10 ×
        // 1.0 × 1.75 = 17.5.
        float baseDamageFloat = gunAttackConfig
            .fireModeConfig()
            .damage()
            * gunAttackConfig.damageMultiplier()
            * (1.0f + (0.25f * powerLevel));

        // scale damage down for subsequent pierces
        float pierceDamageMultiplier = (1.0f - (0.20f * pierceIndex));
        // Each pierce index removes 20% of the base: index 0 keeps the full 17.5, index 2 keeps
        // 0.6 for 10.5, and index 5 gives a multiplier of 0.
        float damageFloat = baseDamageFloat * pierceDamageMultiplier;

        // break/damage blocks
        BlockBreakProgressManager.damage(level, blockPos, damageFloat);
    }
}
