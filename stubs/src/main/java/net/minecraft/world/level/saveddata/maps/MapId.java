// Stand-in for Minecraft 1.21.1's MapId: only what this project calls.
package net.minecraft.world.level.saveddata.maps;

import com.mojang.serialization.Codec;

public record MapId(int id) {
    public static final Codec<MapId> CODEC = Codec.INT.xmap(MapId::new, MapId::id);

    public String key() { return "map_" + id; }
}
