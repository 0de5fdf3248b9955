/*
 * Runs two checks of the tactical knife on a booted server. A marine carrying a sword and then the
 * knife runs EquipBladeAction directly, through a hand-built action context that supplies only the
 * actor, and must end with the knife in its main hand. A player then strikes a cow once with the
 * knife, and the cow's remaining health is compared with a fixed value.
 */
package com.sytenia.common.gameplay.item;

import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.action.EquipBladeAction;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tactical knife is a dagger (avp_human:daggers): a marine cutting an ally free takes it before a sword it carries
 * first, and in a player's hand it hits with its attack damage.
 */
class DaggerItemTest {

    @Test
    void marineReachesForTheKnifeBeforeTheSword() {
        ServerLevel level = StandInStart.boot().overworld();
        // The stone at y 63 gives the marine, placed at y 64, a block to stand on.
        level.setBlockAndUpdate(new BlockPos(1700, 63, 40), Blocks.STONE.defaultBlockState());
        Marine marine = HumanEntityTypes.MARINE.get().create(level);
        marine.setPos(1700.5, 64, 40.5);
        level.addFreshEntity(marine);
        // The sword is added before the knife, so picking the first blade in inventory order would
        // choose the sword.
        marine.getInventory().addItemStack(new ItemStack(Items.IRON_SWORD));
        marine.getInventory().addItemStack(new ItemStack(HumanItems.TACTICAL_KNIFE.get()));

        // Only getActor returns a value; the world state, blackboard and action are null, so the
        // action must reach everything it needs through the marine.
        EquipBladeAction.perform(new Action.Context<Marine>() {
            @Override public Marine getActor() { return marine; }
            @Override public ReadableWorldState getWorldState() { return null; }
            @Override public Blackboard getBlackboard(Blackboard.Scope scope) { return null; }
            @Override public Action<Marine> getAction() { return null; }
        });

        assertInstanceOf(DaggerItem.class, HumanItems.TACTICAL_KNIFE.get());
        assertTrue(marine.getMainHandItem().is(HumanItems.TACTICAL_KNIFE.get()));
        marine.discard();
    }

    @Test
    void playerHitsACowWithTheKnifesAttackDamage() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        Cow cow = EntityType.COW.create(server.overworld());
        cow.setPos(1710.5, 64, 40.5);
        server.overworld().addFreshEntity(cow);
        // The knife goes into the hand before a server tick, so the held item's attribute
        // modifiers are applied before the attack.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.TACTICAL_KNIFE.get()));
        server.tick();

        // The hit lands right after the tick.
        player.attack(cow);

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The health check comes after this second tick, once the knife has left the hand.
        server.tick();
        // A bare hand's 1, the sword's 3 and the iron tier's 2 from a cow's 10.
        assertEquals(4.0F, cow.getHealth());
        // The cow is removed from the overworld once its health has been checked.
        cow.discard();
    }
}
