// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.BufferBuilder): only what this mod calls, kept plain.
// It records every finished vertex, so a run can read back what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, int r, int g, int b, int a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private double x, y, z;
    private int r = 255, g = 255, b = 255, a = 255;
    private float u, v, nx, ny, nz;
    private int overlay, light;

    /**
     * Does not check whether a previous begin was ended; the real begin throws "Already building!"
     * in that case.
     */
    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    /**
     * Works even if begin was never called, giving null mode and format; the real end throws "Not
     * building!" instead.
     */
    public RenderedBuffer end() {
        RenderedBuffer out = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        return out;
    }

    public BufferBuilder vertex(Matrix4f matrix, float x, float y, float z) {
        m_252986_(matrix, x, y, z);
        return this;
    }

    public BufferBuilder uv(float u, float v) {
        return m_7421_(u, v);
    }

    public void endVertex() {
        m_5752_();
    }

    @Override
    public BufferBuilder m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public BufferBuilder m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public BufferBuilder m_7122_(int u, int v) {
        this.overlay = u | v << 16;
        return this;
    }

    @Override
    public BufferBuilder m_7120_(int u, int v) {
        this.light = u | v << 16;
        return this;
    }

    @Override
    public BufferBuilder m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        r = g = b = a = 255;
        u = v = nx = ny = nz = 0;
        overlay = light = 0;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }
}
