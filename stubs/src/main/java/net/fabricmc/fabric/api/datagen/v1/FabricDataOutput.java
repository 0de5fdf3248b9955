// Stand-in for Fabric API's FabricDataOutput: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.data.PackOutput;

public class FabricDataOutput extends PackOutput {
    private final ModContainer mod;
    private final boolean strictValidation;

    public FabricDataOutput(ModContainer mod, Path outputFolder, boolean strictValidation) {
        super(outputFolder);
        this.mod = mod;
        // Stored only; Fabric API exposes it through isStrictValidationEnabled.
        this.strictValidation = strictValidation;
    }

    public String getModId() {
        return mod.getMetadata().getId();
    }

}
