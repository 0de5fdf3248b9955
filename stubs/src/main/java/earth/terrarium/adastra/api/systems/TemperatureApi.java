// Stand-in for Ad Astra's TemperatureApi: only what this project calls.
package earth.terrarium.adastra.api.systems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Whether a place is too hot or too cold. Ad Astra is not here, so no place is. */
public interface TemperatureApi {
    TemperatureApi API = new TemperatureApi() {
        @Override public boolean isHot(Level level, BlockPos pos) { return false; }

        @Override public boolean isCold(Level level, BlockPos pos) { return false; }
    };

    boolean isHot(Level level, BlockPos pos);

    boolean isCold(Level level, BlockPos pos);
}
