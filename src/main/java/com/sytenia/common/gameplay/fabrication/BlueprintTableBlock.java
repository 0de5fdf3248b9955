package com.sytenia.common.gameplay.fabrication;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3914;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;

import org.jetbrains.annotations.NotNull;

/** Right-click opens the blueprint table menu. */
public class BlueprintTableBlock extends class_2248 {

    /**
     * The title comes from a translation key, so each client shows it in its own language.
     */
    private static final class_2561 TITLE = class_2561.method_43471("container.avp_human.blueprint_table");

    public BlueprintTableBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1657 player, @NotNull class_3965 hit) {
        // Menus are opened only on the server side; the client just reports success so the hand
        // swings.
        if (!level.field_9236) {
            player.method_17355(new class_747((id, inv, p) -> new BlueprintTableMenu(id, inv,
                    class_3914.method_17392(level, pos)), TITLE));
        }
        // The result is success on the client and consume on the server.
        return class_1269.method_29236(level.field_9236);
    }
}
