// Stand-in for Ad Astra's OxygenApi: only what this project calls.
package earth.terrarium.adastra.api.systems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Whether there is air to breathe at a place. Ad Astra is not here, so every place has air. */
public interface OxygenApi {
    OxygenApi API = (level, pos) -> true;

    boolean hasOxygen(Level level, BlockPos pos);
}
