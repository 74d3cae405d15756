// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.DefaultVertexFormat): only what this mod calls, kept plain.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Carries only a name and no element layout, unlike the real format.
     */
    public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX");

    private DefaultVertexFormat() {
    }
}
