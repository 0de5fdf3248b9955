// Stand-in for Ad Astra's OxygenApi: only what this project calls.
package earth.terrarium.adastra.api.systems;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Whether there is air to breathe at a place. Ad Astra is not here: every place has air but those a test names. */
public interface OxygenApi {
    /** The places without air (the stand-in's record, for tests; empty unless a test fills it). */
    Set<BlockPos> AIRLESS = ConcurrentHashMap.newKeySet();

    OxygenApi API = (level, pos) -> !AIRLESS.contains(pos);

    boolean hasOxygen(Level level, BlockPos pos);
}
