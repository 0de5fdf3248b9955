// Stand-in for Fabric API's TransferVariant: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.minecraft.core.component.DataComponentPatch;

public interface TransferVariant<O> {
    boolean isBlank();

    O getObject();

    DataComponentPatch getComponents();

}
