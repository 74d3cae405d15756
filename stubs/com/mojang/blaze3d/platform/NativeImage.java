// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.platform.NativeImage): only what this mod calls, kept plain.
// Pixels are ints in ABGR order (red in the low byte), held in a Java array; PNG files go through ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Keeps an image as an int array of ABGR pixels, filled from and written to PNG through ImageIO
 * with red and blue swapped, and checks bounds on every pixel access.
 */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * clear is ignored: the array always starts zeroed, while Minecraft leaves the memory
     * uninitialised when clear is false.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) {
            throw new IOException("Not an image");
        }
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), true);
        for (int y = 0; y < img.height; y++) {
            for (int x = 0; x < img.width; x++) {
                img.m_84988_(x, y, swap(src.getRGB(x, y)));
            }
        }
        return img;
    }

    public static NativeImage read(InputStream in) throws IOException {
        return m_85058_(in);
    }

    /** ARGB to ABGR and back: red and blue trade places. */
    private static int swap(int c) {
        return (c & 0xFF00FF00) | (c >> 16 & 0xFF) | (c & 0xFF) << 16;
    }

    public int m_84982_() {
        return width;
    }

    public int getWidth() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int getHeight() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels[check(x, y)];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels[check(x, y)] = abgr;
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        m_84988_(x, y, abgr);
    }

    /** Draws {@code abgr} over the pixel with its alpha (source-over). */
    public void m_166411_(int x, int y, int abgr) {
        int dst = m_84985_(x, y);
        float a = (abgr >>> 24) / 255.0F;
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = abgr >> shift & 0xFF;
            int d = dst >> shift & 0xFF;
            out |= Math.round(s * a + d * (1 - a)) << shift;
        }
        int alpha = Math.min(255, (abgr >>> 24) + Math.round((dst >>> 24) * (1 - a)));
        pixels[check(x, y)] = out | alpha << 24;
    }

    public void writeToFile(Path file) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.setRGB(x, y, swap(m_84985_(x, y)));
            }
        }
        ImageIO.write(out, "png", file.toFile());
    }

    private int check(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return x + y * width;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
