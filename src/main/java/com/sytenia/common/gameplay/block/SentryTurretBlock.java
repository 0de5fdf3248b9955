package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The block that the sentry turret item places. It does not stay: the turret is an entity, so placing the
 * block sets up a SentryTurret in its spot, facing the way the placer looks, with the loadout, settings and
 * charge that the item carries (SentryTurret.packIntoItem and getPickResult put them there), and clears the block.
 */
public class SentryTurretBlock extends Block {

    public SentryTurretBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (level.isClientSide()) {
            return;
        }
        level.removeBlock(pos, false);
        SentryTurret turret = HumanEntityTypes.SENTRY_TURRET.get().create(level);
        if (turret == null) {
            return;
        }
        float yaw = placer != null ? placer.getYRot() : 0.0F;
        turret.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0.0F);
        turret.setYHeadRot(yaw);
        turret.setOwner(placer);
        turret.unpackFromItem(stack);
        turret.setEnergy(stack.getOrDefault(HumanDataComponents.STORED_POWER.get(), 0L));
        level.addFreshEntity(turret);
    }
}
