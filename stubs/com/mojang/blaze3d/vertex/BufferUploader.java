// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.BufferUploader): only what this mod calls, kept plain.
// Each drawn buffer is kept, so a run can read back what was drawn (clear the list between frames).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    public static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    /**
     * Nothing reaches the GPU here; the real method uploads the buffer and draws it with the
     * current shader.
     */
    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(buffer);
    }
}
