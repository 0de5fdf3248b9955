package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.google.common.collect.ImmutableSet;
import com.sytenia.Human;
import com.sytenia.common.registry.key.HumanVillagerPoiKeys;

import net.minecraft.class_3417;
import net.minecraft.class_3852;
import net.minecraft.class_4158;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class HumanVillagerProfessions {

	private static final BLibRegistry<class_3852> REGISTRY = Human.MOD.registries().create(class_7923.field_41195);

	/**
	 * The link to the point of interest is by key, not by holder, so the key must name the
	 * registered commissary entry.
	 */
	public static final BLibHolder<class_3852> COMMISSARY = create("commissary", HumanVillagerPoiKeys.COMMISSARY_POI_KEY);

	private static BLibHolder<class_3852> create(String path, class_5321<class_4158> type) {
		// Both predicates test against the same key, so one type fills both checks. The two sets
		// are empty.
		return REGISTRY.createHolder(path, () -> new class_3852(path, entry -> entry.method_40225(type), entry -> entry.method_40225(type), ImmutableSet.of(), ImmutableSet.of(),
				class_3417.field_20681));
	}

	public static void initialize() {
		REGISTRY.registerAll();
	}
}
