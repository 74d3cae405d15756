// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.texture.DynamicTexture): only what this mod calls, kept plain.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture implements AutoCloseable {
    private static int nextId = 1;
    private final int id = nextId++;
    @Nullable
    private NativeImage pixels;
    /** How many times the pixels were uploaded. */
    public int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public DynamicTexture(int width, int height, boolean clear) {
        this(new NativeImage(width, height, clear));
    }

    @Nullable
    public NativeImage m_117991_() {
        return pixels;
    }

    /**
     * Only counts uploads here; Minecraft's texture sends the pixels to its GPU texture.
     */
    public void m_117985_() {
        uploads++;
    }

    public void upload() {
        m_117985_();
    }

    public int getId() {
        return id;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
