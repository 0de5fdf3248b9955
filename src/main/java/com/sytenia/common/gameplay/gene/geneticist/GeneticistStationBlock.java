package com.sytenia.common.gameplay.gene.geneticist;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_3914;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;

import org.jetbrains.annotations.NotNull;

public class GeneticistStationBlock extends class_2383 {
    public static final MapCodec<GeneticistStationBlock> CODEC = method_54094(GeneticistStationBlock::new);

    /**
     * A full 16x16 base 10 pixels tall, with a 2-pixel backboard from y 10 to 16. When facing
     * north, the backboard runs along z 14 to 16.
     */
    private static final class_265 NORTH = class_259.method_1084(
            class_2248.method_9541(0, 0, 0, 16, 10, 16),
            class_2248.method_9541(0, 10, 14, 16, 16, 16)
    );

    /**
     * The other facings mirror the backboard onto the matching edge, so the base is identical in
     * all four.
     */
    private static final Map<class_2350, class_265> SHAPES = new EnumMap<>(class_2350.class);

    static {
        SHAPES.put(class_2350.field_11043, NORTH);
        SHAPES.put(class_2350.field_11035, class_259.method_1084(
                class_2248.method_9541(0, 0, 0, 16, 10, 16),
                class_2248.method_9541(0, 10, 0, 16, 16, 2)
        ));
        SHAPES.put(class_2350.field_11034, class_259.method_1084(
                class_2248.method_9541(0, 0, 0, 16, 10, 16),
                class_2248.method_9541(0, 10, 0, 2, 16, 16)
        ));
        SHAPES.put(class_2350.field_11039, class_259.method_1084(
                class_2248.method_9541(0, 0, 0, 16, 10, 16),
                class_2248.method_9541(14, 10, 0, 16, 16, 16)
        ));
    }

    private static final class_2561 TITLE = class_2561.method_43471("container.avp_human.geneticist_station");

    public GeneticistStationBlock(class_4970.class_2251 properties) {
        super(properties);

        // North is the default, which matches the fallback shape in `method_9530`.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Faces opposite to the placing player's horizontal facing, so the backboard ends up on
        // the far side from the player.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                                      @NotNull class_1657 player, @NotNull class_3965 hit) {
        // Only the server opens the menu. The client only reports success.
        if (!level.field_9236) {
            player.method_17355(new class_747(
                    (id, inventory, opener) -> new GeneticistStationMenu(id, inventory,
                            class_3914.method_17392(level, pos)),
                    TITLE));
        }

        return class_1269.method_29236(level.field_9236);
    }

    @Override
    @NotNull
    protected class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos,
                                    @NotNull class_3726 context) {
        // Any facing without an entry gets the north shape.
        return SHAPES.getOrDefault(state.method_11654(field_11177), NORTH);
    }
}
