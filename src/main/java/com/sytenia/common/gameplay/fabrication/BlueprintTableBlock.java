/*
 * Block whose empty-handed use opens a blueprint table menu on the server, binding the menu to the
 * clicked level and position through a ContainerLevelAccess so the menu can reach this block
 * later.
 */
package com.sytenia.common.gameplay.fabrication;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/** Right-click opens the blueprint table menu. */
public class BlueprintTableBlock extends Block {

    private static final Component TITLE = Component.translatable("container.avp_human.blueprint_table");

    public BlueprintTableBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hit) {
        // The menu is opened only on the server, and the server's openMenu call makes the client
        // show the screen, so the client branch does nothing here.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new BlueprintTableMenu(id, inv,
                    ContainerLevelAccess.create(level, pos)), TITLE));
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
