/*
 * Milks a fresh cow into an empty canister held by the player and reads the canister-capacity
 * component after each interaction.
 */
package com.sytenia.common.gameplay.item.canister;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** MixinCow_FillMilkCanister: milking a cow into a canister counts up to eight units, then the cow gives no more. */
class MixinCow_FillMilkCanisterTest {

    @Test
    void cowFillsTheCanisterOneUnitAtATime() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // The cow is never added to the world; interact is called on it directly.
        Cow cow = new Cow(EntityType.COW, level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.CANISTER.get()));

        // The first milking turns the empty canister into the milk canister item and starts its
        // count at 1.
        cow.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(HumanItems.MILK_CANISTER.get(), player.getMainHandItem().getItem());
        assertEquals(1, player.getMainHandItem().get(HumanDataComponents.CANISTER_CAPACITY.get()));
        // Seven more milkings take the count from 1 to 8.
        for (int i = 0; i < 7; i++) cow.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(8, player.getMainHandItem().get(HumanDataComponents.CANISTER_CAPACITY.get()));
        // At 8 the interaction returns PASS and the count does not move, so eight is the cap.
        assertEquals(InteractionResult.PASS, cow.interact(player, InteractionHand.MAIN_HAND));
        assertEquals(8, player.getMainHandItem().get(HumanDataComponents.CANISTER_CAPACITY.get()));
    }
}
