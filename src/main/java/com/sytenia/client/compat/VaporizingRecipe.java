/*
 * Lists the liquids shown as vaporizing entries, each paired with the tank item
 * VaporizerMachineLogic gives for it. Cryofluid and lava are always candidates. Three acids are
 * added only when AcidAvailability reports acids as available, so there are two or five candidates
 * before filtering.
 */
package com.sytenia.client.compat;

import com.sytenia.common.gameplay.acid.AcidAvailability;
import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.gameplay.machine.VaporizerMachineLogic;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public record VaporizingRecipe(Fluid liquid, Item tank) {
    public static final int TIME_TICKS = 200;

    public static List<VaporizingRecipe> all() {
        List<Fluid> liquids = new ArrayList<>();
        liquids.add(HumanFluids.CRYOFLUID.get());
        liquids.add(Fluids.LAVA);
        // When acids are unavailable, only cryofluid and lava are checked.
        if (AcidAvailability.available()) {
            liquids.add(HumanChemicals.acid(AcidKind.XENO));
            liquids.add(HumanChemicals.acid(AcidKind.NETHER));
            liquids.add(HumanChemicals.acid(AcidKind.IRRADIATED));
        }
        List<VaporizingRecipe> out = new ArrayList<>();
        for (Fluid fluid : liquids) {
            Item tank = VaporizerMachineLogic.tankFor(fluid);
            // A fluid with no tank is dropped, so the result can hold fewer entries than there are
            // candidates, or none at all.
            if (tank != null) {
                out.add(new VaporizingRecipe(fluid, tank));
            }
        }
        return out;
    }
}
