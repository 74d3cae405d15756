// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.MultiBufferSource): only what this mod calls, kept plain.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One recording buffer per render type, so a run can read back every vertex drawn with each type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        /** Each render type asked for, in order, once per request. */
        public final List<RenderType> requests = new ArrayList<>();

        @Override
        public BufferBuilder m_6299_(RenderType type) {
            requests.add(type);
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }
    }
}
