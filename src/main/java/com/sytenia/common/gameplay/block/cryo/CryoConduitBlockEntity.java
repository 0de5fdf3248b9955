package com.sytenia.common.gameplay.block.cryo;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverHolder;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;

/**
 * Block entity for the conduit when it is disguised. Undisguised CryoConduit
 * needs nothing; only the facade cover is stored.
 */
public class CryoConduitBlockEntity extends class_2586 implements ShipMoveAware, FacadeCoverHolder {
	/**
	 * One cover per entity, written to and read from the entity's own saved data.
	 */
	private final FacadeCover facadeCover = new FacadeCover();

	public CryoConduitBlockEntity(class_2338 pos, class_2680 state) {
		super(HumanBlockEntityTypes.CRYOCONDUIT.get(), pos, state);
	}

	@Override
	public FacadeCover getFacadeCover() {
		return facadeCover;
	}

	@Override
	public void onShipMove(ShipMove move) {
		// A rotation changes how the cover faces, so it is marked changed and, on the server only,
		// a block update with flag 3 is sent using the unchanged state as both old and new.
		if (!move.rotated()) {
			return; // Without rotation the cover needs no update
		}
		facadeCover.rotate(move.rotation());
		method_5431();
		if (field_11863 != null && !field_11863.field_9236) {
			field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
		}
	}

	@Override
	protected void method_11007(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
		super.method_11007(tag, registries);
		facadeCover.save(tag, registries);
	}

	@Override
	protected void method_11014(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
		super.method_11014(tag, registries);
		facadeCover.load(tag, registries, this);
	}

	@Override
	public @NotNull class_2596<class_2602> method_38235() {
		// Clients receive the full saved data, cover included, through the update packet.
		return class_2622.method_38585(this);
	}

	@Override
	public @NotNull class_2487 method_16887(class_7225.@NotNull class_7874 registries) {
		// The update tag reuses the same data as saving.
		return method_38244(registries);
	}
}
