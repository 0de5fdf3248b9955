package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.DeskTerminalBlockEntity;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_247;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeskTerminalBlock extends PowerNodeEntityBlock<DeskTerminalBlockEntity> {


    /**
     * Codec built from the properties constructor, so a decoded block starts in the same default
     * state as one made in code.
     */
    public static final MapCodec<DeskTerminalBlock> CODEC = DeskTerminalBlock.method_54094(DeskTerminalBlock::new);

    public static final class_2753 FACING = class_2318.field_10927;

    /**
     * The default state faces field_11043, which is the facing the collision boxes in method_9530
     * are drawn for.
     */
    public DeskTerminalBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // Faces the block opposite to the placing player's horizontal facing, so the front points
        // back at the player.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_265 method_9530(class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_3726 context) {
        class_2350 direction = state.method_11654(FACING);
        // Boxes are in pixels (0 to 16 per block) and are drawn for the field_11043 facing. The
        // first box reaches z = 17, one pixel past the block edge.
        class_265 shape = class_259.method_1072(
                class_2248.method_9541(1, 0, 6, 15, 13, 17),
                class_2248.method_9541(2, 0, 1, 14, 2, 7),
                class_247.field_1366
        );
        // Turns the base shape to match FACING. Any other value, including field_11043, keeps the
        // base shape.
        return switch (direction) {
            case field_11034 -> rotateShape(shape, class_2470.field_11463);
            case field_11039 -> rotateShape(shape, class_2470.field_11465);
            case field_11035 -> rotateShape(shape, class_2470.field_11464);
            default -> shape;
        };
    }

    /**
     * 旋转复杂形状
     *
     * @param shape 原始形状
     * @param rot   旋转角度
     * @return 旋转后的形状
     */
    public static class_265 rotateShape(class_265 shape, class_2470 rot) {
        // Each box is turned on its own and then joined back together, because a joined shape
        // cannot be turned as a whole. An empty shape gives an empty result.
        List<class_238> aabbList = shape.method_1090();
        class_265[] rotatedShapes = aabbList.stream()
                .map(box -> rotateBox(box, rot))
                .map(class_259::method_1078)
                .toArray(class_265[]::new);
        class_265 result = class_259.method_1073();
        for (class_265 rotatedShape : rotatedShapes) {
            result = class_259.method_1084(result, rotatedShape);
        }
        return result;
    }

    /**
     * 旋转单个 AABB 包围盒
     * @param box 原始包围盒
     * @param rot 旋转角度
     * @return 旋转后的包围盒
     */
    public static class_238 rotateBox(class_238 box, class_2470 rot) {
        double x1 = box.field_1323;
        double y1 = box.field_1322;
        double z1 = box.field_1321;
        double x2 = box.field_1320;
        double y2 = box.field_1325;
        double z2 = box.field_1324;
        return switch (rot) {
            // A quarter turn maps (x, z) to (1 - z, x). For example, the box x 1/16..15/16, z
            // 6/16..17/16 becomes x -1/16..10/16, z 1/16..15/16. Y is never changed.
            case field_11463 -> new class_238(1 - z2, y1, x1, 1 - z1, y2, x2);
            case field_11465 -> new class_238(z1, y1, 1 - x2, z2, y2, 1 - x1);
            case field_11464 -> new class_238(1 - x2, y1, 1 - z2, 1 - x1, y2, 1 - z1);
            default -> box; // default case NONE
        };
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state,@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // Sneaking goes to the parent, which opens or closes the clicked port instead of opening
        // the terminal.
        if (player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }
        // The open request is only sent for a server-side player. The client still gets a success
        // result so the hand swings.
        if (player instanceof class_3222 sp
                && level.method_8321(pos) instanceof DeskTerminalBlockEntity be) {
            be.requestOpen(sp);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        return new DeskTerminalBlockEntity(blockPos, blockState);
    }
}
