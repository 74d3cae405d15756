package net.evrarex.scr.client.hud;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.client.boss.RequiemBossBar;
import net.evrarex.scr.client.computer.PassioneComputerScreen;
import net.evrarex.scr.item.ComputerData;
import net.evrarex.scr.item.PassioneComputerItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/**
 * Minimapa del Passione Computer: se muestra mientras haya un laptop en el inventario. Marca
 * "Rome" y el objetivo elegido en la pantalla del computer, con el terreno alrededor del jugador.
 */
public final class MinimapHud {

    /** Lado del mapa en píxeles. */
    private static final int SIZE = 96;
    /** El mapa se rearma cada tanto para seguir al jugador. */
    private static final int REFRESH_TICKS = 10;
    /** Tamaño de los íconos de las marcas y del jugador. */
    private static final int ROME_ICON = 11;
    private static final int PLAYER_ICON = 9;

    private static final ResourceLocation ROME = SCRMod.id("textures/gui/map_rome.png");
    private static final ResourceLocation PLAYER = SCRMod.id("textures/gui/map_player.png");

    /** Recursos de cada forma del minimapa. */
    private record Style(ResourceLocation frame, ResourceLocation mask, ResourceLocation route,
                         @Nullable ResourceLocation screen, int screenX, int screenY,
                         int centerX, int centerY, double romeRadius) {
    }

    /**
     * Every MinimapStyle needs an entry here: render uses the looked-up Style without a null
     * check. centerX/centerY is the map pixel of the player's block. romeRadius caps how far a
     * marker sits from the player.
     */
    private static final Map<SCRConfig.MinimapStyle, Style> STYLES = new EnumMap<>(Map.of(
            // Redondo.
            SCRConfig.MinimapStyle.ROUND, new Style(
                    SCRMod.id("textures/gui/minimap_frame_round.png"), SCRMod.id("textures/gui/minimap_mask_round.png"),
                    SCRMod.id("textures/gui/minimap_route_round.png"), null,
                    0, 0, 48, 48, 35.5),
            // Cuadrado, con una pantalla encima del mapa.
            SCRConfig.MinimapStyle.SQUARE, new Style(
                    SCRMod.id("textures/gui/minimap_frame_square.png"), SCRMod.id("textures/gui/minimap_mask_square.png"),
                    SCRMod.id("textures/gui/minimap_route_square.png"), SCRMod.id("textures/gui/minimap_screen_square.png"),
                    8, 6, 48, 46, 34.5)));

    // La textura se crea una vez y se reusa en cada refresco.
    @Nullable
    private static DynamicTexture map;
    @Nullable
    private static ResourceLocation mapId;
    private static final Map<ResourceLocation, NativeImage> IMAGES = new HashMap<>();
    private static long builtAt = Long.MIN_VALUE;
    @Nullable private static SCRConfig.MinimapStyle builtStyle;
    /**
     * Block the map was centred on at the last rebuild. Between rebuilds the player arrow drifts
     * away from the centre by the blocks walked, one pixel per block.
     */
    private static int baseX, baseZ;
    /** Borde inferior de las barras de jefe del frame anterior. */
    private static int bossBottom;
    /** Mismo dato, juntándose durante el frame que se está dibujando; se promueve al empezar el siguiente. */
    private static int bossBottomNow;

    private MinimapHud() {
    }

    /** Muestra/oculta el minimapa (se guarda en la config de cliente); devuelve el nuevo estado. */
    public static boolean toggle() {
        boolean shown = !SCRConfig.get(SCRConfig.MINIMAP);
        SCRConfig.MINIMAP.set(shown);
        SCRConfig.CLIENT_SPEC.save();
        return shown;
    }

    /**
     * Apila el minimapa bajo la barra de jefe reportada. Se aplica recién en el frame siguiente
     * para no saltar según el orden en que se dibujan las barras.
     */
    public static void onBossBar(LerpingBossEvent boss, int y) {
        // Keeps the lowest bar bottom seen this frame, plus a 4 px gap.
        bossBottomNow = Math.max(bossBottomNow, RequiemBossBar.visibleBottom(boss, y) + 4);
    }

    /** Arranca el frame nuevo: promueve lo reportado por las barras y resetea el acumulador. */
    public static void onGuiPre() {
        // Must run once per frame before the bars report. Otherwise bossBottom keeps its old
        // value, 0 if it never runs.
        bossBottom = bossBottomNow;
        bossBottomNow = 0;
    }

    public static void render(GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (!SCRConfig.get(SCRConfig.MINIMAP) || player == null || level == null
                || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_ || !PassioneComputerItem.worksIn(level)) {
            return;
        }
        // Only the first laptop in slot order chooses the route and target. Rome may come from any
        // laptop that remembers it.
        ItemStack laptop = findLaptop(player.m_150109_());
        if (laptop == null) {
            return;
        }
        int[] rome = romeOf(player.m_150109_(), level);
        ComputerData.Entry target = PassioneComputerItem.target(PassioneComputerItem.route(laptop, level), rome);
        SCRConfig.MinimapStyle styleKey = SCRConfig.minimapStyle();
        Style style = STYLES.get(styleKey);
        // A clock that goes backwards (time below builtAt) also forces a rebuild. While builtAt is
        // still Long.MIN_VALUE the subtraction overflows to a negative value, so the first build
        // comes from builtStyle being null.
        boolean refresh = styleKey != builtStyle
                || level.m_46467_() - builtAt >= REFRESH_TICKS || level.m_46467_() < builtAt;
        if (refresh) {
            rebuild(mc, level, player, style, target == null ? null : new int[]{target.x(), target.z()});
            builtStyle = styleKey;
            builtAt = level.m_46467_();
        }

        // Width 300 gives x = 200 < 255, so the map drops below the boss bars. Width 480 gives x =
        // 380, which is past 345, so bossBottom is ignored.
        int x = left(width);
        // Solo se baja bajo las barras de jefe si el minimapa llega a la franja central donde van.
        int y = Math.max(top(player), x < width / 2 + 105 ? bossBottom : 0);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (mapId != null) {
            g.m_280163_(mapId, x, y, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);
        }
        // Posición del jugador dentro del mapa.
        double px = player.m_20185_() - baseX + style.centerX();
        double pz = player.m_20189_() - baseZ + style.centerY();
        // A target of "rome" is not drawn a second time. The Rome icon already marks it.
        boolean toRome = target != null && "rome".equals(target.id());
        if (rome != null) {
            int[] at = marker(x + px, y + pz, player, style, rome[0], rome[1]);
            // "Rome" SIEMPRE dibujado, haya otro target o no.
            g.m_280163_(ROME, at[0], at[1], 0.0F, 0.0F, ROME_ICON, ROME_ICON, ROME_ICON, ROME_ICON);
        }
        if (target != null && !toRome) {
            int[] at = marker(x + px, y + pz, player, style, target.x(), target.z());
            ResourceLocation icon = PassioneComputerScreen.iconTexture(target.id());
            if (icon != null) {
                // Mismo ícono que en la pantalla del computer.
                g.m_280411_(icon, at[0], at[1], ROME_ICON, ROME_ICON, 0.0F, 0.0F, 16, 16, 16, 16);
            } else {
                // Sin ícono: marca cuadrada con borde negro.
                g.m_280509_(at[0] + 2, at[1] + 2, at[0] + ROME_ICON - 2, at[1] + ROME_ICON - 2, 0xFF000000);
                // With ROME_ICON 11, a 5x5 fill over a 7x7 black fill leaves a 1 px border.
                g.m_280509_(at[0] + 3, at[1] + 3, at[0] + ROME_ICON - 3, at[1] + ROME_ICON - 3, 0xFFFF55FF);
            }
        }
        if (style.screen() != null) {   // las marcas quedan por DETRÁS de la pantalla
            // Drawn after the markers so it covers them. The frame is drawn after this and covers
            // everything.
            g.m_280163_(style.screen(), x + style.screenX(), y + style.screenY(), 0.0F, 0.0F, 80, 80, 80, 80);
        }
        g.m_280163_(style.frame(), x, y, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);

        // Flecha del jugador, girada según hacia dónde mira la cabeza.
        g.m_280168_().m_85836_();
        // The rotation uses f_20886_ and f_20885_ interpolated by partialTick, plus 180 degrees.
        // The push here and the pop below must stay paired.
        g.m_280168_().m_85837_(x + px, y + pz, 0.0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(
                Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_) + 180.0F));
        g.m_280163_(PLAYER, -PLAYER_ICON / 2, -PLAYER_ICON / 2, 0.0F, 0.0F, PLAYER_ICON, PLAYER_ICON, PLAYER_ICON, PLAYER_ICON);
        g.m_280168_().m_85849_();

        Component label;
        if (target != null && !toRome) {
            label = Component.m_237119_().m_7220_(PassioneComputerScreen.nameOf(target.id()))
                    .m_130946_(" " + distance(player.m_20185_(), player.m_20189_(), new int[]{target.x(), target.z()}));
        } else {
            label = rome == null ? Component.m_237115_("hud.jcraft_scr.minimap.no_rome")
                    : Component.m_237110_("hud.jcraft_scr.minimap.rome", distance(player.m_20185_(), player.m_20189_(), rome));
        }
        // Centred under the map with a 2 px gap. The text is grey with no target and gold with any
        // target, Rome included.
        g.m_280430_(mc.f_91062_, label, x + SIZE / 2 - mc.f_91062_.m_92852_(label) / 2, y + SIZE + 2,
                target == null ? 0xA0A0A0 : 0xE8C25A);
        RenderSystem.disableBlend();
    }

    /**
     * Dónde va la marca de un objetivo: sobre el mapa, acotada al radio del estilo.
     */
    private static int[] marker(double cx, double cy, LocalPlayer player, Style style, int wx, int wz) {
        // The +0.5 aims at the block centre. Example: a target 71 blocks east with radius 35.5 is
        // drawn 35.5 px east, in the same direction. There is no division by zero because scaling
        // only happens when d is above the radius.
        double rx = wx + 0.5 - player.m_20185_();
        double rz = wz + 0.5 - player.m_20189_();
        double d = Math.sqrt(rx * rx + rz * rz);
        if (d > style.romeRadius()) {
            rx *= style.romeRadius() / d;
            rz *= style.romeRadius() / d;
        }
        // El ícono entero centrado en el punto.
        return new int[]{(int) Math.round(cx + rx - ROME_ICON / 2.0),
                (int) Math.round(cy + rz - ROME_ICON / 2.0)};
    }

    /** Borde izquierdo del minimapa: pegado a la derecha, corrido si el HUD de JCraft va a la derecha. */
    private static int left(int width) {
        // 4 px from the right edge, plus 48 px when the JCraft HUD is on the right. Width 400
        // gives x = 300, or 252.
        int right = width - 4;
        if (JCraftHudPos.get() == JCraftHudPos.Pos.RIGHT) {
            right = width - 48 - 4;
        }
        return right - SIZE;
    }

    /** Borde de arriba, por debajo de la fila de efectos si hay alguno. */
    private static int top(LocalPlayer player) {
        boolean good = false, bad = false;
        for (MobEffectInstance e : player.m_21220_()) {
            if (!e.m_19575_()) continue;
            if (e.m_19544_().m_19486_()) good = true; else bad = true;
        }
        // Each kind of effect gets its own 26 px row. Effects with m_19575_ false are skipped.
        // With both kinds the map starts at y 56.
        return 4 + (good ? 26 : 0) + (bad ? 26 : 0);
    }

    @Nullable
    private static ItemStack findLaptop(Inventory inv) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof PassioneComputerItem) {
                return inv.m_8020_(i);
            }
        }
        return null;
    }

    /**
     * La ubicación de "Rome" memorizada en el primer laptop del inventario que la tenga.
     */
    @Nullable
    private static int[] romeOf(Inventory inv, ClientLevel level) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() instanceof PassioneComputerItem) {
                // The first laptop that returns a location wins. It can differ from the laptop
                // findLaptop picked.
                int[] rome = PassioneComputerItem.rememberedRome(stack, level);
                if (rome != null) return rome;
            }
        }
        return null;
    }

    private static String distance(double x, double z, int[] target) {
        double d = Math.sqrt((target[0] - x) * (target[0] - x) + (target[1] - z) * (target[1] - z));
        // 999.6 rounds to "1000", and 1500 becomes "1.5k". String.format uses the default locale,
        // so the decimal separator can be a comma.
        return d >= 1000 ? String.format("%.1fk", d / 1000) : String.valueOf(Math.round(d));
    }

    private static void rebuild(Minecraft mc, ClientLevel level, LocalPlayer player, Style style, @Nullable int[] target) {
        // Created and registered under a fixed name only once. Later rebuilds overwrite its
        // pixels.
        if (map == null) {
            map = new DynamicTexture(SIZE, SIZE, true);
            mapId = mc.m_91097_().m_118490_("jcraft_scr_minimap", map);
        }
        NativeImage img = map.m_117991_();
        // Sin imagen o sin máscara el mapa no se toca.
        NativeImage mask = image(mc, style.mask());
        // Returning here skips updating baseX/baseZ, so the old base stays in use. The caller
        // still stamps builtAt, so the next attempt comes 10 ticks later.
        if (img == null || mask == null) {
            return;
        }
        baseX = Mth.m_14107_(player.m_20185_());
        baseZ = Mth.m_14107_(player.m_20189_());
        // World block of pixel (0,0). The centre pixel maps to the player's own block.
        int x0 = baseX - style.centerX(), z0 = baseZ - style.centerY();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Sombreado como el mapa del juego: la altura del vecino del norte decide el brillo.
        // Basta una fila anterior por columna.
        int[] above = new int[SIZE];
        // Seeded with the row north of the map so the first row also has a north neighbour.
        for (int px = 0; px < SIZE; px++) {
            above[px] = surface(level, x0 + px, z0 - 1, pos);
        }
        for (int pz = 0; pz < SIZE; pz++) {
            for (int px = 0; px < SIZE; px++) {
                int wx = x0 + px, wz = z0 + pz;
                int y = surface(level, wx, wz, pos);
                int north = above[px];
                // Updated before the mask check, so masked pixels still feed shading to the row
                // below.
                above[px] = y;
                // Fuera de la máscara queda transparente.
                if (mask.m_84985_(px, pz) >>> 24 == 0) {
                    img.m_84988_(px, pz, 0);
                } else if (y == Integer.MIN_VALUE) {
                    img.m_84988_(px, pz, 0xFF181410);   // chunk sin cargar: vacío
                } else {
                    MapColor color = level.m_8055_(pos.m_122178_(wx, y, wz)).m_284242_(level, pos);
                    // Higher than north gives HIGH, lower gives LOW. The same height, or a north
                    // neighbour in an unloaded chunk, gives NORMAL.
                    MapColor.Brightness light = north == Integer.MIN_VALUE || y == north ? MapColor.Brightness.NORMAL
                            : (y > north ? MapColor.Brightness.HIGH : MapColor.Brightness.LOW);
                    // A column that ends on MapColor.f_283808_ is painted like an unloaded chunk.
                    img.m_84988_(px, pz, color == MapColor.f_283808_ ? 0xFF181410 : color.m_284280_(light));
                }
            }
        }
        if (target != null) {
            paintRoute(img, mask, image(mc, style.route()), style.centerX(), style.centerY(),
                    target[0] + 0.5 - (baseX + 0.5), target[1] + 0.5 - (baseZ + 0.5));
        }
        map.m_117985_();
    }

    private static int surface(ClientLevel level, int x, int z, BlockPos.MutableBlockPos pos) {
        // Chunk coordinates are blocks >> 4. Integer.MIN_VALUE marks "unloaded" for the callers.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return Integer.MIN_VALUE;
        }
        // The heightmap value is one above the top block, hence the -1.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int min = level.m_141937_();
        // Walks down past blocks with colour f_283808_, stopping at the minimum height.
        while (y > min && level.m_8055_(pos.m_122178_(x, y, z)).m_284242_(level, pos) == MapColor.f_283808_) {
            y--;   // se saltan los bloques sin color de mapa
        }
        return y;
    }

    /**
     * Estampa el PNG de ruta sobre el terreno, desde cerca del centro hacia el objetivo, recortado
     * por la máscara. Las filas del PNG se repiten a lo largo de la ruta y sus columnas van de través.
     */
    private static void paintRoute(NativeImage img, NativeImage mask, @Nullable NativeImage route,
                                   int cx, int cz, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // Skips when no route image was read or the target is under one block from the base.
        if (route == null || len < 1.0) return;
        double ux = dx / len, uz = dz / len;    // a lo largo de la ruta
        double nx = -uz, nz = ux;               // perpendicular
        // Three samples per pixel along at most SIZE pixels. Starting at s = 12 (t = 4) leaves the
        // first 4 px around the centre bare. Example: len 200 gives steps 288.
        double steps = Math.min(len, SIZE) * 3.0;
        for (int s = 12; s < steps; s++) {
            double t = s / 3.0;
            // Each PNG row covers one pixel of length, wrapping at the image height.
            int row = ((int) t) % route.m_85084_();   // el dibujo se repite
            for (int k = 0; k < route.m_84982_(); k++) {
                int c = route.m_84985_(k, row);
                if (c >>> 24 == 0) continue;
                // Column k lies k-1 px across the path, so column 1 runs on the centre line.
                int px = (int) Math.floor(cx + 0.5 + ux * t + nx * (k - 1));
                int pz = (int) Math.floor(cz + 0.5 + uz * t + nz * (k - 1));
                if (px < 0 || pz < 0 || px >= SIZE || pz >= SIZE) continue;
                if (mask.m_84985_(px, pz) >>> 24 == 0) continue;
                img.m_166411_(px, pz, c);
            }
        }
    }

    /** Los PNG se leen una vez y quedan en memoria. */
    @Nullable
    private static NativeImage image(Minecraft mc, ResourceLocation id) {
        NativeImage img = IMAGES.get(id);
        if (img == null) {
            // A successful read is cached for good. A failed read is logged and not cached, so
            // every later call retries and logs again.
            try (InputStream in = mc.m_91098_().m_215595_(id)) {
                img = NativeImage.m_85058_(in);
                IMAGES.put(id, img);
            } catch (IOException e) {
                SCRMod.LOGGER.warn("Minimapa: no se pudo leer {}", id, e);
                return null;
            }
        }
        return img;
    }
}
