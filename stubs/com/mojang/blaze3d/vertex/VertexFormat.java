// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.VertexFormat): only what this mod calls, kept plain.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Has only two of the real draw modes.
     */
    public enum Mode {
        QUADS, TRIANGLES
    }
}
