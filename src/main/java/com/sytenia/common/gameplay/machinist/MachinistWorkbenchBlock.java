package com.sytenia.common.gameplay.machinist;

import com.sytenia.common.gameplay.block.ElectronicsWorkstationBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_2338;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Machinist's workstation block.
 */
public class MachinistWorkbenchBlock extends ElectronicsWorkstationBlock {
    /**
     * The codec rebuilds the block from its properties alone through the constructor.
     */
    public static final MapCodec<MachinistWorkbenchBlock> CODEC = method_54094(MachinistWorkbenchBlock::new);

    public MachinistWorkbenchBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    @Nullable
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        // Every machinist workbench gets its own machinist block entity.
        return new MachinistWorkbenchBlockEntity(pos, state);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2383> method_53969() {
        // Returns this class's codec and not the parent's, so the block is encoded as this type.
        return CODEC;
    }
}
