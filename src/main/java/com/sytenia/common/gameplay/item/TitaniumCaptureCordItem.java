/*
 * Tethers a living mob that is not leashed, not already held by a cord and not blacklisted by its
 * entity type tag, attaching the tether and using up one cord only on the server.
 */
package com.sytenia.common.gameplay.item;

import com.sytenia.common.registry.tag.HumanEntityTypeTags;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Capture cord: right-click a mob to tether it to the player.
 */
public class TitaniumCaptureCordItem extends Item {
	public static final String CORD_TAG = "avp_human.capture_cord";

	public static final double SNAP_DISTANCE = 16.0;

	public TitaniumCaptureCordItem(Properties properties) {
		super(properties);
	}

	@Override
	@NotNull
	public InteractionResult interactLivingEntity(@NotNull ItemStack stack, @NotNull Player player, @NotNull LivingEntity target, @NotNull InteractionHand hand) {
		// Living entities that are not Mob instances get PASS, so other interaction handlers can
		// still run.
		if (!(target instanceof Mob mob)) {
			return InteractionResult.PASS;
		}

		return capture(stack, player, mob);
	}

	public static InteractionResult capture(ItemStack stack, Player player, Mob mob) {
		// Mobs on a vanilla leash or already held by a cord are refused, so a mob never gets two
		// tethers.
		if (!mob.isAlive() || mob.isLeashed() || CaptureCordTether.isHeld(mob)) {
			return InteractionResult.PASS;
		}
		if (mob.getType().is(HumanEntityTypeTags.CAPTURE_CORD_BLACKLIST)) {
			return InteractionResult.PASS;
		}

		// Only the server attaches and consumes, so the change happens once; sidedSuccess still
		// gives the client SUCCESS for the hand swing and the server CONSUME.
		if (!player.level().isClientSide) {
			CaptureCordTether.attach(mob, player);
			stack.consume(1, player);
		}

		return InteractionResult.sidedSuccess(player.level().isClientSide);
	}
}
