package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanDamageTypesTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.class_8111;

public class HumanDamageTypeTagProvider extends FabricTagProvider<class_8110> {
	public HumanDamageTypeTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> completableFuture) {
		super(output, class_7924.field_42534, completableFuture);
	}

	protected void method_10514(class_7225.class_7874 wrapperLookup) {
		// These are existing tags of the damage type registry, and the keys here are added to
		// them.
		getOrCreateTagBuilder(class_8103.field_42260).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW);
		// RADIATION goes into more of these tags than any other type. Removing it from one tag
		// changes only that tag's behaviour.
		getOrCreateTagBuilder(class_8103.field_42241).
			add(HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.CRYO_VAPOR, HumanDamageTypeKeys.INFERNIUM_VAPOR, HumanDamageTypeKeys.ACID_VAPOR);
		getOrCreateTagBuilder(class_8103.field_42245).
			add(HumanDamageTypeKeys.RADIATION);
		getOrCreateTagBuilder(class_8103.field_42244).
			add(HumanDamageTypeKeys.RADIATION);
		getOrCreateTagBuilder(class_8103.field_49182).
			add(HumanDamageTypeKeys.RADIATION);
		getOrCreateTagBuilder(class_8103.field_42247).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW);
		getOrCreateTagBuilder(class_8103.field_42246).
			add(HumanDamageTypeKeys.FLAMETHROW, HumanDamageTypeKeys.INFERNIUM_VAPOR);
		// This tag lists all seven damage keys this provider uses from HumanDamageTypeKeys. A new
		// mod damage type belongs here as well.
		getOrCreateTagBuilder(class_8103.field_45065).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW, HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.RAZOR_WIRE, HumanDamageTypeKeys.CRYO_VAPOR, HumanDamageTypeKeys.INFERNIUM_VAPOR, HumanDamageTypeKeys.ACID_VAPOR);
		// BULLET, FLAMETHROW and the three vapor types are left out, so turrets still take damage
		// from them. Only RADIATION and RAZOR_WIRE are exempt among this mod's types.
		getOrCreateTagBuilder(HumanDamageTypesTags.DOES_NOT_HURT_SENTRY_TURRETS).
			add(class_8111.field_42354, class_8111.field_42344, class_8111.field_51566, class_8111.field_42341, class_8111.field_42342, class_8111.field_42345, class_8111.field_42339, class_8111.field_42335, class_8111.field_42340, class_8111.field_42324, class_8111.field_42337, HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.RAZOR_WIRE, class_8111.field_42343, class_8111.field_42359, class_8111.field_42353, class_8111.field_42330, class_8111.field_47737, class_8111.field_42350);
	}
}
