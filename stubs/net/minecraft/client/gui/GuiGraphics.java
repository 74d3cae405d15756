// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.GuiGraphics): only what this mod calls, kept plain.
// It draws nothing: each call is recorded with its arguments and the pose at that moment, so a run can read it back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class GuiGraphics {
    /** One recorded call: its name ("fill", "blit", "drawString"...), the pose matrix and the arguments. */
    public record Call(String op, Matrix4f pose, List<Object> args) {
    }

    public final List<Call> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
    }

    private void record(String op, Object... args) {
        calls.add(new Call(op, new Matrix4f(pose.m_85850_().m_252922_()), Arrays.asList(args)));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public PoseStack pose() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color);
    }

    public void m_280246_(float r, float g, float b, float a) {
        record("setColor", r, g, b, a);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        record("enableScissor", x1, y1, x2, y2);
    }

    public void m_280618_() {
        record("disableScissor");
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        record("blit", texture, x, y, u, v, width, height, texWidth, texHeight);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int texWidth, int texHeight) {
        m_280163_(texture, x, y, u, v, width, height, texWidth, texHeight);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", texture, x, y, width, height, u, v, uWidth, vHeight, texWidth, texHeight);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Returns x plus the text width, whereas Minecraft adds one more pixel when a shadow is
        // drawn.
        record("drawString", text, x, y, color, shadow);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("drawString", text, x, y, color, shadow);
        return x + font.m_92852_(text);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return m_280430_(font, text, x, y, color);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        // Recorded as one call, whereas Minecraft splits the text into lines that fit the width
        // and draws each nine pixels below the last.
        record("drawWordWrap", text, x, y, width, color);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        record("tooltip", List.copyOf(lines), x, y);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("renderItem", stack, x, y);
    }
}
