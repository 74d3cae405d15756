/*
 * Reads the Rome plan once from a JSON resource on the classpath and exposes it as one shared
 * instance. The plan holds the overall size, floor height, tile side, two named points and a
 * waypoint list, all relative to the zone's minimum corner. get builds the instance on first use
 * under a lock and returns the same one on every later call. A missing resource logs a warning and
 * any read or parse error logs an error; both cases end in the same built-in default plan.
 */
package net.evrarex.scr.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.evrarex.scr.SCRMod;
import net.minecraft.core.BlockPos;

/**
 * Plano de Roma (data/jcraft_scr/rome/layout.json): tamaño, casillas y puntos, en bloques
 * relativos a la esquina mínima de la zona. Sin el archivo se usa un plano vacío por defecto.
 */
public final class RomeLayout {

    private static RomeLayout instance;

    public final int sizeX;
    public final int height;
    public final int sizeZ;
    /** Y relativa del suelo. */
    public final int floorY;
    /** Lado de cada casilla de plantilla. */
    public final int tile;
    public final BlockPos polnareff;
    public final BlockPos bossSpawn;
    public final List<BlockPos> waypoints;

    private RomeLayout(int sizeX, int height, int sizeZ, int floorY, int tile, BlockPos polnareff,
                       BlockPos bossSpawn, List<BlockPos> waypoints) {
        this.sizeX = sizeX;
        this.height = height;
        this.sizeZ = sizeZ;
        this.floorY = floorY;
        this.tile = tile;
        this.polnareff = polnareff;
        this.bossSpawn = bossSpawn;
        // Copied into an unmodifiable list, so later changes to the parsed list cannot alter the
        // layout and callers cannot modify it.
        this.waypoints = List.copyOf(waypoints);
    }

    public static synchronized RomeLayout get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Celdas por lado. */
    public int tilesX() {
        // Integer division drops a partial last tile, and the floor of 1 keeps loops over tiles
        // running at least once: with the default 208 and 52 this gives 4, while a size of 40
        // gives 1.
        return Math.max(1, sizeX / tile);
    }

    public int tilesZ() {
        return Math.max(1, sizeZ / tile);
    }

    private static RomeLayout load() {
        try (InputStream in = RomeLayout.class.getResourceAsStream("/data/jcraft_scr/rome/layout.json")) {
            if (in != null) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonArray size = o.getAsJsonArray("size");
                List<BlockPos> points = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("waypoints")) {
                    points.add(pos(e.getAsJsonArray()));
                }
                return new RomeLayout(
                        size.get(0).getAsInt(), size.get(1).getAsInt(), size.get(2).getAsInt(),
                        o.get("floor_y").getAsInt(),
                        o.get("tile").getAsInt(),
                        pos(o.getAsJsonArray("polnareff")),
                        pos(o.getAsJsonArray("boss_spawn")),
                        points);
            }
            SCRMod.LOGGER.warn("[SCR] Falta data/jcraft_scr/rome/layout.json: Roma usa un plano vacío");
        } catch (Exception e) {
            SCRMod.LOGGER.error("[SCR] No se pudo leer el plano de Roma", e);
        }
        // Default plan: 208 by 56 by 208 blocks with 52-block tiles, so 4 by 4 tiles, and both
        // points on the floor at Y 12.
        return new RomeLayout(208, 56, 208, 12, 52,
                new BlockPos(104, 12, 104), new BlockPos(30, 12, 104), List.of());
    }

    private static BlockPos pos(JsonArray a) {
        return new BlockPos(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }
}
