package com.sytenia.common.gameplay.item;

import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.gene.reader.GeneReaderMenu;
import com.sytenia.common.gameplay.gene.reader.GeneReaderSnapshot;
import com.sytenia.common.model.GeneCarrier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The gene reader. Used on a creature it reads the creature's genes into a snapshot kept on the
 * reader and opens the reader screen; used in the air it opens the screen on the last reading and
 * the syringe slot.
 */
public class GeneReaderItem extends Item {

    public GeneReaderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            open(player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Reads the target (server side) into the reader and opens the reader screen. */
    public static void interact(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof GeneCarrier)) {
            return;
        }
        GeneReaderSnapshot.capture(target).writeTo(stack);
        if (player instanceof ServerPlayer serverPlayer) {
            GeneDiscoveries.profile(serverPlayer, target.getType());
        }
        open(player);
    }

    private static void open(Player player) {
        player.openMenu(new SimpleMenuProvider((containerId, inventory, p) -> new GeneReaderMenu(containerId, inventory),
                Component.translatable("gui.avp_human.gene_reader")));
    }
}
