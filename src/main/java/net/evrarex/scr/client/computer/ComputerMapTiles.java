package net.evrarex.scr.client.computer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.mixin.client.BiomeManagerAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.LevelResource;

import org.joml.Matrix4f;

/**
 * The terrain map of the Laptop.
 *
 * While SCRConfig.LAPTOP_RECORD_TERRAIN is on, every chunk loaded on the
 * client is painted into 256x256 regions that are saved as PNG under
 * <game dir>/jcraft_scr/map/<world>_<seed>/<dimension>/<x>_<z>.png.
 *
 * Blocks are colored by their MapColor (biome colors for grass, leaves and
 * water), shaded against the block to the north; water is shaded by depth.
 *
 * Painting runs within a 1 ms budget per client tick, regions are saved
 * periodically and on close, distant ones are released, and a texture is only
 * uploaded when its region is drawn.
 */
public final class ComputerMapTiles {
    /** Blocks per side of a region: one pixel per block. */
    static final int REGION = 256;

    /** CPU budget per client tick, in nanoseconds. */
    private static final long BUDGET_NS = 1_000_000L;

    /** Saves the open regions every five minutes (on top of on-close saves). */
    private static final int SAVE_TICKS = 20 * 60 * 5;

    /** Evicts distant regions every ten seconds... */
    private static final int EVICT_TICKS = 20 * 10;

    /** ...keeping a radius of regions around the player. */
    private static final int KEEP_REGIONS = 3;

    /**
     * Keyed by region coordinates, not chunk coordinates. A Region may have no image: listed from
     * disk or evicted, and loaded only when painted or drawn.
     */
    private static final Map<Long, Region> REGIONS = new HashMap<>();

    /** Loaded chunks waiting to be painted. */
    private static final Set<Long> QUEUE = new LinkedHashSet<>();

    /**
     * Compared by identity every tick, and a different level reopens the folder.
     */
    private static ClientLevel current;
    /** This level/dimension's folder. */
    private static Path folder;
    private static int ticks;

    /** Chunks painted since the last report, for the diagnostic. */
    private static int painted;
    /** Queued chunks that were no longer loaded, since the last report. */
    private static int missed;
    /** Nanoseconds spent painting since the last report. */
    private static long paintNanos;

    private ComputerMapTiles() {
    }

    /** A chunk was loaded: it is painted once the per-tick budget allows it. */
    public static void onChunkLoad(ChunkPos pos) {
        // A LinkedHashSet, so a chunk loaded twice is queued once, and chunks are painted in load
        // order.
        QUEUE.add(pos.toLong());
    }

    /** Disconnection: saves and releases everything. */
    public static void onLogout() {
        close();
    }

    public static void onTick(Minecraft mc) {
        // Saves and releases the old level before the new folder is worked out.
        if (mc.level != current) {
            close();
            open(mc);
        }
        if (current == null || !SCRConfig.get(SCRConfig.LAPTOP_RECORD_TERRAIN)) {
            // While recording is off, the pending chunks are dropped, and chunks loaded meanwhile
            // are never painted.
            QUEUE.clear();
            return;
        }
        // ticks only advances while recording, so saves and evictions follow recording time.
        if (++ticks % SAVE_TICKS == 0) {
            save();
        }
        // Eviction runs only with no screen open and a player present.
        if (ticks % EVICT_TICKS == 0 && mc.screen == null && mc.player != null) {
            evict(Math.floorDiv(mc.player.getBlockX(), REGION),
                    Math.floorDiv(mc.player.getBlockZ(), REGION));
        }
        long start = System.nanoTime();
        Iterator<Long> it = QUEUE.iterator();
        // The budget is checked before each chunk, so a tick can overrun by the cost of one chunk.
        while (it.hasNext() && System.nanoTime() - start < BUDGET_NS) {
            long pos = it.next();
            // Removed before painting, so a chunk that is no longer loaded is dropped and counted
            // missed, not retried.
            it.remove();
            LevelChunk chunk = current.getChunkSource()
                    .getChunk(ChunkPos.getX(pos), ChunkPos.getZ(pos), false);
            if (chunk != null) {
                paint(chunk);
                painted++;
            } else {
                missed++;
            }
        }

        // Timing report every 512 painted chunks.
        if (painted > 0) {
            paintNanos += System.nanoTime() - start;
        }
        if (painted >= 512) {
            // painted is at least 512 here, so the per-chunk division never divides by zero.
            SCRMod.ability("Mapa de la laptop: {} chunks pintados en {} ms ({} us/chunk), {} perdidos, {} regiones, {} en cola",
                    painted, paintNanos / 1_000_000, paintNanos / 1_000 / painted, missed,
                    REGIONS.size(), QUEUE.size());
            missed = 0;
            painted = 0;
            paintNanos = 0;
        }
    }

    private static void paint(LevelChunk chunk) {
        ChunkPos cp = chunk.getPos();
        // For chunk x = -17: floorDiv gives region -2, and -17 & 15 = 15 gives pixel offset 240.
        Region region = region(Math.floorDiv(cp.x, 16), Math.floorDiv(cp.z, 16));
        int ox = (cp.x & 15) * 16;
        int oz = (cp.z & 15) * 16;

        // Columns are followed down past blocks without a map color, but never below minY.
        int minY = current.getMinBuildHeight();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            // The first row is compared with itself, so it always gets NORMAL shading. The
            // neighbouring chunk is never read.
            int northY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, 0);
            for (int z = 0; z < 16; z++) {
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                pos.set(cp.getMinBlockX() + x, top, cp.getMinBlockZ() + z);
                BlockState state = chunk.getBlockState(pos);
                while (pos.getY() > minY
                        && state.getMapColor(current, pos) == MapColor.NONE
                        && state.getFluidState().isEmpty()) {
                    pos.move(0, -1, 0);
                    state = chunk.getBlockState(pos);
                }

                int color;
                // A surface below minY means an empty column, painted near-black. The constant is
                // already ABGR.
                if (top < minY) {
                    color = 0xFF101010;
                } else if (state.getFluidState().is(FluidTags.WATER)) {
                    // Water is shaded by its depth (counted up to 16 blocks), checkered.
                    Biome biome = current.getBiome(pos).value();
                    // The biome is read at the top water block, before the column is followed
                    // down.
                    int deep = 0;
                    while (deep < 16 && pos.getY() > minY
                            && state.getFluidState().is(FluidTags.WATER)) {
                        pos.move(0, -1, 0);
                        state = chunk.getBlockState(pos);
                        deep++;
                    }
                    // For example, depth 3 on an even square gives 0.3, which is HIGH; on an odd
                    // square it gives 0.5, which is NORMAL. Past 0.9, from depth 8 on an odd
                    // square or 10 on an even one, it is LOW.
                    double d = deep * 0.1 + (((x + z) & 1) * 0.2);
                    color = abgr(biome.getWaterColor(), d < 0.5 ? MapColor.Brightness.HIGH
                            : d > 0.9 ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL);
                } else {
                    MapColor map = state.getMapColor(current, pos);
                    int rgb = map == MapColor.GRASS
                            ? current.getBiome(pos).value().getGrassColor(pos.getX(), pos.getZ())
                            : state.is(BlockTags.LEAVES)
                            ? current.getBiome(pos).value().getFoliageColor()
                            : map.col;
                    // Raise and sink shading: in flat land the color changes only at height
                    // jumps.
                    color = abgr(rgb, top > northY ? MapColor.Brightness.HIGH
                            : top < northY ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL);
                }
                region.image.setPixelRGBA(ox + x, oz + z, color);
                northY = top;
            }
        }
        region.unsaved = true;
        region.upload = true;
    }

    /** Makes the color lighter/darker and turns it into ABGR, NativeImage's format. */
    private static int abgr(int rgb, MapColor.Brightness brightness) {
        // Each channel is scaled by m/255: 200 with m = 180 gives 141. Red lands in the low byte.
        int m = brightness.modifier;
        return 0xFF000000
                | (((rgb) & 0xFF) * m / 255) << 16
                | (((rgb >> 8) & 0xFF) * m / 255) << 8
                | (((rgb >> 16) & 0xFF) * m / 255);
    }

    /**
     * Draws the regions that overlap the given screen rectangle, one quad with
     * the region's texture each, loading at most four unloaded regions per call.
     * The GUI pose already carries the panel's translation.
     *
     * @param centerX the map's center, in blocks.
     * @param centerZ the map's center, in blocks.
     * @param sx      the map's center on screen.
     * @param sy      the map's center on screen.
     * @param scale   pixels per block.
     */
    static void render(GuiGraphics g, double centerX, double centerZ, double sx, double sy,
                       double scale, int left, int top, int right, int bottom) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.pose().last().pose();
        // A region's side on screen: at scale 0.5, 256 blocks are 128 px.
        float size = (float) (REGION * scale);
        int loads = 0;
        for (Region r : REGIONS.values()) {
            float x0 = (float) (sx + (r.x * REGION - centerX) * scale);
            float y0 = (float) (sy + (r.z * REGION - centerZ) * scale);
            if (x0 > right || y0 > bottom || x0 + size < left || y0 + size < top) {
                continue;
            }
            if (r.image == null) {
                // Regions past the fourth unloaded one are skipped this frame and picked up on
                // later frames.
                if (loads++ >= 4) {
                    continue;
                }
                load(r);
            }
            if (r.texture == null) {
                r.texture = new DynamicTexture(r.image);
            } else if (r.upload) {
                r.texture.upload();
            }
            // Cleared in both branches, since a new texture is built from the current image.
            r.upload = false;
            RenderSystem.setShaderTexture(0, r.texture.getId());
            BufferBuilder b = Tesselator.getInstance().getBuilder();
            b.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            b.vertex(m, x0, y0, 0).uv(0, 0).endVertex();
            b.vertex(m, x0, y0 + size, 0).uv(0, 1).endVertex();
            b.vertex(m, x0 + size, y0 + size, 0).uv(1, 1).endVertex();
            b.vertex(m, x0 + size, y0, 0).uv(1, 0).endVertex();
            BufferUploader.drawWithShader(b.end());
        }
        RenderSystem.disableBlend();
    }

    private static final class Region {
        final int x, z;
        NativeImage image;
        DynamicTexture texture;
        /** The image changed and the texture needs uploading before drawing it. */
        boolean upload;
        /** There are paints not written to the folder. */
        boolean unsaved;

        Region(int x, int z) {
            this.x = x;
            this.z = z;
        }
    }

    /** The in-memory region, loading it from the folder when needed. */
    private static Region region(int x, int z) {
        Region r = REGIONS.computeIfAbsent(ChunkPos.asLong(x, z), k -> new Region(x, z));
        if (r.image == null) {
            load(r);
        }
        return r;
    }

    /** From PNG to memory; missing, wrongly sized or unreadable files give an empty image. */
    private static void load(Region r) {
        Path file = folder.resolve(r.x + "_" + r.z + ".png");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                NativeImage img = NativeImage.read(in);
                if (img.getWidth() == REGION && img.getHeight() == REGION) {
                    r.image = img;
                    return;
                }
                img.close();
            } catch (IOException e) {
                SCRMod.LOGGER.warn("Mapa de la laptop: no se pudo leer {}", file, e);
            }
        }
        // true zero-fills the image, so pixels never painted stay transparent.
        r.image = new NativeImage(REGION, REGION, true);
    }

    /** Opens the current level: works out its folder and lists the saved regions. */
    private static void open(Minecraft mc) {
        current = mc.level;
        if (current == null) {
            return;
        }
        // The folder is keyed by world name and seed.
        String world = mc.getSingleplayerServer() != null
                ? mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                        .toAbsolutePath().normalize().getFileName().toString()
                : mc.getCurrentServer() != null
                ? (mc.getCurrentServer().isLan() ? mc.getCurrentServer().ip
                        .replaceAll(":\\d+$", "") : mc.getCurrentServer().ip)
                : "unknown";
        long seed = ((BiomeManagerAccessor) current.getBiomeManager()).jcraft_scr$getSeed();
        folder = mc.gameDirectory.toPath()
                .resolve("jcraft_scr").resolve("map")
                .resolve(clean(world) + "_" + Long.toHexString(seed))
                .resolve(clean(current.dimension().location().toString()));
        // Only registers the regions. Their images are read lazily by region() or render().
        try (Stream<Path> files = Files.list(folder)) {
            files.forEach(f -> {
                // For example, "3_-2.png" gives x 3, z -2.
                String[] xz = f.getFileName().toString().replace(".png", "").split("_");
                try {
                    int x = Integer.parseInt(xz[0]);
                    int z = Integer.parseInt(xz[1]);
                    REGIONS.put(ChunkPos.asLong(x, z), new Region(x, z));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                    // a foreign file in the folder: do not load it, do not erase it
                }
            });
        } catch (NoSuchFileException ignored) {
            // no map saved yet for this world
        } catch (IOException e) {
            SCRMod.LOGGER.warn("Mapa de la laptop: no se pudo listar {}", folder, e);
        }
    }

    private static String clean(String s) {
        // For example, "minecraft:overworld" becomes "minecraft_overworld".
        return s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Flushes the modified regions to their PNGs, and does not release them. */
    private static void save() {
        for (Region r : REGIONS.values()) {
            if (r.unsaved && r.image != null) {
                write(r);
            }
        }
    }

    private static void write(Region r) {
        try {
            Files.createDirectories(folder);
            r.image.writeToFile(folder.resolve(r.x + "_" + r.z + ".png"));
            // Cleared only after a successful write, so a failed region is retried on the next
            // save.
            r.unsaved = false;
        } catch (IOException e) {
            SCRMod.LOGGER.warn("Mapa de la laptop: no se pudo guardar la región {} {}", r.x, r.z, e);
        }
    }

    /** Releases the regions farther than KEEP_REGIONS from the player, writing them first. */
    private static void evict(int px, int pz) {
        for (Region r : REGIONS.values()) {
            // Chebyshev distance: a 7x7 square of regions around the player stays loaded.
            if (r.image == null || Math.max(Math.abs(r.x - px), Math.abs(r.z - pz)) <= KEEP_REGIONS) {
                continue;
            }
            if (r.unsaved) {
                write(r);
                // the write failed: keeping it in memory beats losing it
                if (r.unsaved) {
                    continue;
                }
            }
            // the texture closes its image along with itself: only one of the two is closed
            if (r.texture != null) {
                r.texture.close();
            } else {
                r.image.close();
            }
            r.texture = null;
            // With no image, the next paint or draw reloads the region from its PNG.
            r.image = null;
        }
    }

    /** Closes the world: save first, then release whichever of image/texture is there. */
    private static void close() {
        // With no level open there is nothing to save, and the folder may belong to an earlier
        // world.
        if (current == null) {
            return;
        }
        save();
        for (Region r : REGIONS.values()) {
            if (r.texture != null) {
                r.texture.close();
            } else if (r.image != null) {
                r.image.close();
            }
        }
        // Dropped entirely, so the next level lists its own folder from scratch.
        REGIONS.clear();
        current = null;
    }
}
