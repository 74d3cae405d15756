package net.evrarex.scr;

import com.google.gson.JsonElement;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.arna.jcraft.api.serverconfig.BooleanOption;
import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.arna.jcraft.api.serverconfig.FloatOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.common.network.c2s.ConfigUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * El puente que muestra las opciones de servidor de {@link SCRConfig} en el panel de opciones de
 * JCraft. Cada segundo compara ambos lados: lo cambiado en el panel se guarda en el TOML y lo
 * cambiado en el TOML se pasa al panel y se envía a los jugadores.
 */
public final class SCRJCraftMenu {
    private SCRJCraftMenu() {}

    /**
     * All bridged options appear in the panel under this single category.
     */
    private static final ResourceLocation CATEGORY = SCRMod.id("scr");

    /** Puente option ↔ campo del TOML original, para aplicar el valor en ambas direcciones. */
    private static final Map<ConfigOption, SCRConfig.Option> BRIDGES = new HashMap<>();
    /** Último valor sincronizado de cada opción, para detectar por qué lado ha cambiado. */
    private static final Map<ConfigOption, Object> SEEN = new HashMap<>();

    public static void register() {
        for (SCRConfig.Option o : SCRConfig.OPTIONS) {
            if (o.client()) continue; // las opciones de cliente no van al panel del servidor

            // Dots become underscores in the id: "a.b" gives the path "a_b".
            ResourceLocation key = SCRMod.id(o.key().replace('.', '_'));
            // sección dentro del panel: el prefijo hasta el primer punto, "a.b" → "a"
            ResourceLocation sub = SCRMod.id(o.key().substring(0, o.key().indexOf('.')));

            ConfigOption configOption;
            // read no-op: el valor lo fija el puente desde el TOML
            if (o.value() instanceof SCRConfig.BooleanValue) {
                // The casts require the default to be a Boolean here and an Integer for IntValue.
                // Any other value type falls into the float branch, whose default must be a
                // Double.
                configOption = new BooleanOption(key, CATEGORY, sub, (boolean) o.def()) {
                    @Override public void read(JsonElement e) { }
                };
            } else if (o.value() instanceof SCRConfig.IntValue) {
                configOption = new IntOption(key, CATEGORY, sub, (int) o.def(),
                        (int) o.min(), (int) o.max()) {
                    @Override public void read(JsonElement e) { }
                };
            } else {
                configOption = new FloatOption(key, CATEGORY, sub, ((Double) o.def()).floatValue(),
                        (float) o.min(), (float) o.max()) {
                    @Override public void read(JsonElement e) { }
                };
            }
            BRIDGES.put(configOption, o);
        }

        // Both listeners are registered once, together with the options.
        LifecycleEvent.SERVER_STARTED.register(SCRJCraftMenu::onServerStarted);
        TickEvent.SERVER_POST.register(SCRJCraftMenu::onServerTick);
    }

    /** Al abrir un mundo, el panel arranca igual al TOML. */
    private static void onServerStarted(MinecraftServer server) {
        // Cleared on every start, so values from a previous world never count as changes.
        SEEN.clear();
        BRIDGES.forEach((option, o) -> {
            set(option, spec(o));
            SEEN.put(option, get(option));
        });
    }

    /**
     * Cada segundo:
     * <ul>
     *   <li>los cambios en el panel de JCraft se guardan en el TOML;</li>
     *   <li>los cambios en el TOML se vuelcan al panel y se envían a todos los jugadores.</li>
     * </ul>
     */
    private static void onServerTick(MinecraftServer server) {
        // SEEN is empty until the first server start, so ticks before then do nothing.
        if (server.m_129921_() % 20 != 0 || SEEN.isEmpty()) return;
        List<ConfigOption> toPlayers = new ArrayList<>();
        boolean saveToml = false;
        for (var e : BRIDGES.entrySet()) {
            ConfigOption option = e.getKey();
            Object seen = SEEN.get(option);
            Object fromJCraft = get(option);
            Object fromToml = spec(e.getValue());
            // When both sides change within the same second, the panel wins and the TOML edit is
            // overwritten.
            if (!Objects.equals(fromJCraft, seen)) {
                // cambio desde el panel de JCraft
                setSpec(e.getValue(), fromJCraft);
                saveToml = true;
            } else if (!Objects.equals(fromToml, seen)) {
                // cambio desde el TOML
                set(option, fromToml);
                // Only TOML-side changes are sent to players. Panel changes are not sent back out.
                toPlayers.add(option);
            } else {
                // sin cambios
                continue;
            }
            // A float such as 0.12345 from the panel is saved as 0.123, but SEEN keeps 0.12345. On
            // the next pass the TOML value differs from SEEN, so it returns as a TOML change and
            // snaps the panel to 0.123.
            SEEN.put(option, get(option));
            // "SCR" marks a change that came from the TOML side.
            SCRMod.ability("Config: {} = {} (desde {})",
                    e.getValue().key(), get(option), toPlayers.contains(option) ? "SCR" : "JCraft");
        }
        // The file is saved at most once per pass, however many options changed.
        if (saveToml) SCRConfig.COMMON_SPEC.save();
        if (!toPlayers.isEmpty()) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                ConfigUpdatePacket.sendOptionsToClient(p, toPlayers);
            }
        }
    }

    /** Valor de {@link SCRConfig.Option} en el tipo del panel de JCraft (el slider no usa double). */
    private static Object spec(SCRConfig.Option o) {
        Object v = SCRConfig.get(o.value());
        // Narrowing Double to float lets Objects.equals match the panel's float values.
        return v instanceof Double ? (float) (double) v : v;
    }

    /** Aplica al TOML original el valor tocado en el panel, redondeado a milésimas. */
    private static void setSpec(SCRConfig.Option o, Object v) {
        // For example, 0.12345f becomes 123.45, rounds to 123, and is stored as 0.123.
        Object value = v instanceof Float
                ? Math.round((float) v * 1000.0F) / 1000.0
                : v;
        ((SCRConfig.ConfigValue) o.value()).set(value);
    }

    private static Object get(ConfigOption option) {
        if (option instanceof BooleanOption b) return b.getValue();
        if (option instanceof IntOption i) return i.getValue();
        return ((FloatOption) option).getValue();
    }

    /**
     * The value must match the option's type, or the cast throws.
     */
    private static void set(ConfigOption option, Object v) {
        if (option instanceof BooleanOption b) b.setValue((boolean) v);
        else if (option instanceof IntOption i) i.setValue((int) v);
        else ((FloatOption) option).setValue((float) v);
    }
}
