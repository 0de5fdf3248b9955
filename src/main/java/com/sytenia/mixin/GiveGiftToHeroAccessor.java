package com.sytenia.mixin;

import java.util.Map;

import net.minecraft.class_3852;
import net.minecraft.class_4243;
import net.minecraft.class_52;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_4243.class)
public interface GiveGiftToHeroAccessor {
	/**
	 * Mixin replaces this body, so the AssertionError only runs if the mixin is not applied.
	 */
	@Accessor("field_18984")
	static Map<class_3852, class_5321<class_52>> getGifts() {
		throw new AssertionError();
	}
}
