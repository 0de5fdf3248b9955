package com.sytenia.common.gameplay.menu.armor_case;

import com.mojang.datafixers.util.Pair;

import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5151;

/** A slot that accepts only a single piece of equipment for one armor slot. */
public class ArmorCaseArmorSlot extends class_1735 {
    /**
     * Only the four armor slots have an empty-slot icon here.
     */
    private static final Map<class_1304, class_2960> TEXTURE_EMPTY_SLOTS = Map.of(
            class_1304.field_6166, class_1723.field_21672,
            class_1304.field_6172, class_1723.field_21671,
            class_1304.field_6174, class_1723.field_21670,
            class_1304.field_6169, class_1723.field_21669);

    private final class_1304 equipmentSlot;

    public ArmorCaseArmorSlot(
            class_1263 container,
            class_1304 equipmentSlot,
            int index,
            int x,
            int y) {
        super(container, index, x, y);
        this.equipmentSlot = equipmentSlot;
    }

    @Override
    public boolean method_7680(class_1799 itemStack) {
        // Stacks that are not equipment give null and are refused. Equipment is accepted only when
        // it belongs to this exact slot.
        class_5151 equippable = class_5151.method_48957(itemStack);
        return equippable != null && equipmentSlot == equippable.method_7685();
    }

    @Override
    public int method_7675() {
        // One piece per slot, even for stackable equipment.
        return 1;
    }

    @Override
    public Pair<class_2960, class_2960> method_7679() {
        // The icon is drawn from the block atlas.
        return Pair.of(class_1723.field_21668, TEXTURE_EMPTY_SLOTS.get(equipmentSlot));
    }
}
