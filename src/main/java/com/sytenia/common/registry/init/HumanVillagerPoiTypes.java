package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import java.util.HashSet;
import java.util.function.Supplier;

import net.minecraft.class_2248;
import net.minecraft.class_4158;
import net.minecraft.class_7923;

public class HumanVillagerPoiTypes {

	private static final BLibRegistry<class_4158> REGISTRY = Human.MOD.registries().create(class_7923.field_41128);

	/**
	 * The commissary point of interest is tied to the blueprint block, with a ticket count and
	 * search distance of 1.
	 */
	public static final BLibHolder<class_4158> COMMISSARY_POI = register("commissary_poi", HumanBlocks.BLUEPRINT_BLOCK, 1, 1);

	private static BLibHolder<class_4158> register(String path, Supplier<class_2248> blockSupplier, int ticketCount, int searchDistance) {
		// The block supplier is read only when this holder's supplier runs, and its collection is
		// copied into a new HashSet.
		return REGISTRY.createHolder(path, () -> new class_4158(new HashSet<>(blockSupplier.get().method_9595().method_11662()), ticketCount, searchDistance));
	}

	public static void initialize() {
		REGISTRY.registerAll();
	}

}
