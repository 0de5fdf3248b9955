// Stand-in for Ad Astra's TemperatureApi: only what this project calls.
package earth.terrarium.adastra.api.systems;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Whether a place is too hot or too cold. Ad Astra is not here: no place is but those a test names. */
public interface TemperatureApi {
    /** The too hot and too cold places (the stand-in's record, for tests; empty unless a test fills them). */
    Set<BlockPos> HOT = ConcurrentHashMap.newKeySet();
    Set<BlockPos> COLD = ConcurrentHashMap.newKeySet();

    TemperatureApi API = new TemperatureApi() {
        @Override public boolean isHot(Level level, BlockPos pos) { return HOT.contains(pos); }

        @Override public boolean isCold(Level level, BlockPos pos) { return COLD.contains(pos); }
    };

    boolean isHot(Level level, BlockPos pos);

    boolean isCold(Level level, BlockPos pos);
}
