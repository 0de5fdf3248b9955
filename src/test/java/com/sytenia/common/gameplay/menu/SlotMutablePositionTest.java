package com.sytenia.common.gameplay.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.mixin.MixinSlot_MutablePosition;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.Test;

/** MixinSlot_MutablePosition: a slot's final x and y can be moved after it is built. */
class SlotMutablePositionTest {

    @Test
    void slotMovesAfterConstruction() {
        StandInStart.boot();
        Slot slot = new Slot(new SimpleContainer(1), 0, 8, 18);
        ((MixinSlot_MutablePosition) slot).setX(30);
        ((MixinSlot_MutablePosition) slot).setY(40);
        assertEquals(30, slot.x);
        assertEquals(40, slot.y);
    }
}
