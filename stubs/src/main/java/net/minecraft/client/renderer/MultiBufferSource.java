// Stand-in for Minecraft 1.21.1's MultiBufferSource: only what this project calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Gives a vertex buffer for each render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(Object byteBufferBuilder) { return new BufferSource(); }

    /** Keeps one open buffer per render type until it is ended (drawing does nothing). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = open.remove(type);
            if (builder != null) {
                var mesh = builder.build();
                if (mesh != null) mesh.close();
            }
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(open.keySet())) endBatch(type);
        }

    }
}
