/*
 * Declares every option of the mod in one static block and loads them from two plain-text files
 * under the platform config folder. Each option has a default and, for numbers, an inclusive
 * range. The helpers intOpt, doubleOpt, boolOpt and enumOpt add a value to a Builder under the
 * section last pushed and record it in OPTIONS. Builder.build hands the collected maps to a Spec,
 * which reads its file at once and keeps each line that parses within range. It rewrites the file
 * when any option was not read. Values then live in memory and are read through get().
 */
package net.evrarex.scr;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tiny config layer: typed values with `get()`/`set()`, grouped in sections and written to a
 * TOML-like file of its own. Every option is also registered in OPTIONS with its key, default
 * and range, flagged as client-only for the client file.
 */
public final class SCRConfig {
    /**
     * Every option of both files in registration order: the 26 common ones first, then the 7
     * client ones, added by the helpers below while the static block runs.
     */
    public static final List<Option> OPTIONS = new ArrayList<>();

    /**
     * Name of the section last passed to push, used by key() to build dotted keys such as
     * "boss.health". It is kept apart from the Builder's own current section and is not cleared by
     * pop.
     */
    private static String section = "";
    /**
     * Copied into each Option as it is registered. It flips to true just before the client builder
     * starts, so every option added after that point is marked client-only.
     */
    private static boolean client;

    private SCRConfig() {}

    /** A registered option: where it lives, how to read/write it, and the editor range. */
    public record Option(String key, ConfigValue<?> value, Object def, double min, double max, boolean client) {}

    /**
     * Sets both section names together so the keys stored in OPTIONS match the sections the value
     * is filed under in the builder.
     */
    private static void push(Builder b, String s) { section = s; b.push(s); }

    /**
     * For example, section "turtle" and name "fridge_refill" give "turtle.fridge_refill".
     */
    private static String key(String name) { return section + "." + name; }

    private static IntValue intOpt(Builder b, String name, String comment,
                                   int def, int min, int max) {
        // The value goes into the builder's current section first, so push must have run. The same
        // instance is then stored in OPTIONS, so calling set through an Option changes what
        // Spec.save writes.
        IntValue v = b.add(name, comment, new IntValue(def, min, max));
        OPTIONS.add(new Option(key(name), v, def, min, max, client));
        return v;
    }

    private static DoubleValue doubleOpt(Builder b, String name, String comment,
                                         double def, double min, double max) {
        DoubleValue v = b.add(name, comment, new DoubleValue(def, min, max));
        OPTIONS.add(new Option(key(name), v, def, min, max, client));
        return v;
    }

    private static <E extends Enum<E>> EnumValue<E> enumOpt(Builder b, String name,
                                                            String comment, E def) {
        EnumValue<E> v = b.add(name, comment, new EnumValue<>(def));
        OPTIONS.add(new Option(key(name), v, def, 0, 0, client));
        return v;
    }

    private static BooleanValue boolOpt(Builder b, String name,
                                        String comment, boolean def) {
        BooleanValue v = b.add(name, comment, new BooleanValue(def));
        OPTIONS.add(new Option(key(name), v, def, 0, 0, client));
        return v;
    }

    // ----- server / common -----
    public static final Spec COMMON_SPEC;

    /**
     * Common options: each starts at the default given in the static block. It is then overwritten
     * by any valid entry in jcraft_scr-common.toml when COMMON_SPEC is built.
     */
    public static final IntValue BOSS_HEALTH;
    public static final IntValue BOSS_HEALTH_PER_PLAYER;
    public static final DoubleValue BOSS_DAMAGE;
    public static final DoubleValue BOSS_SPEED;
    public static final IntValue BOSS_LIGHT_BROKEN;
    public static final IntValue BOSS_LIGHT_REGEN;
    public static final IntValue BOSS_REBELLION_EVERY;
    public static final IntValue ROME_MOB_CAP;
    public static final IntValue ROME_MAX_STANDS;
    public static final DoubleValue ROME_STAND_CHANCE;
    public static final BooleanValue ROME_PROTECTION;
    public static final BooleanValue REQUIEM_SWAPS_PLAYERS;
    public static final BooleanValue ARROW_STEAL;
    public static final BooleanValue DIAVOLO;
    public static final BooleanValue ULTIMATE_MUTATES;
    public static final IntValue ARROW_USES;
    public static final BooleanValue LAPTOP_JCRAFT_STRUCTURES;
    public static final BooleanValue LAPTOP_RECORD_TERRAIN;

    public static final IntValue DIAVOLO_HEALTH;
    public static final IntValue DIAVOLO_STEAL_DELAY;
    public static final DoubleValue ARROW_HOLDER_DAMAGE;

    public static final BooleanValue TURTLE_SHELTER;
    public static final BooleanValue TURTLE_SWAPS;
    public static final DoubleValue TURTLE_SWAP_CHANCE;
    public static final IntValue TURTLE_SHELTER_SECONDS;
    public static final IntValue TURTLE_SHELTER_COOLDOWN;
    public static final IntValue TURTLE_FRIDGE_REFILL;

    // ----- client -----
    public static final Spec CLIENT_SPEC;
    public enum MinimapStyle { ROUND, SQUARE }

    /**
     * Client options, loaded the same way from jcraft_scr-client.toml when CLIENT_SPEC is built.
     */
    public static final BooleanValue FOG_PARTICLES;
    public static final BooleanValue MUSIC;
    public static final BooleanValue STAND_SHADOW;
    public static final IntValue FOG_DISTANCE;
    public static final EnumValue<MinimapStyle> MINIMAP_STYLE;
    public static final BooleanValue MINIMAP;

    /** The configured minimap style. */
    public static MinimapStyle minimapStyle() {
        return MINIMAP_STYLE.get();
    }

    // ----- typed config values -----
    public static abstract class ConfigValue<T> {
        /**
         * def is fixed at construction and value starts equal to it. value is replaced by set or
         * by a successful parse during load. EnumValue also uses def to find its enum's constants.
         */
        final T def;
        T value;

        ConfigValue(T def) {
            this.def = def;
            this.value = def;
        }

        public T get() {
            return value;
        }

        /**
         * Stores any value unchecked; only parse enforces ranges. An out-of-range number set here
         * stays in memory and is written out by save. The next load then rejects it and rewrites
         * the file with the default.
         */
        public void set(T value) {
            this.value = value;
        }

        /**
         * Turns the text after '=' into a value, returning null for anything malformed or out of
         * range. load treats null as keeping the current value.
         */
        abstract T parse(String raw);

        /**
         * For numbers and booleans String.valueOf gives a form that parse reads back, for example
         * 1.5 or true.
         */
        String write() {
            return String.valueOf(value);
        }

        /** Extra comment line describing the allowed values, or null for none. */
        String hint() {
            return null;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        final int min;
        final int max;

        IntValue(int def, int min, int max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String raw) {
            try {
                int v = Integer.parseInt(raw);
                // Bounds are inclusive: for health (50 to 5000) "5000" is kept, while "5001" and
                // "abc" both give null.
                return v >= min && v <= max ? v : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String hint() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        final double min;
        final double max;

        DoubleValue(double def, double min, double max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(String raw) {
            try {
                double v = Double.parseDouble(raw);
                // Also inclusive: stand_chance (0 to 1) accepts "0" and "1.0" but rejects "1.01".
                return v < min || v > max ? null : v;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String hint() {
            // Bounds print in Java's double form, for example "Range: 0.1 ~ 5.0".
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }

        @Override
        Boolean parse(String raw) {
            // Case-sensitive: only lowercase true or false are accepted. "True" or "yes" return
            // null and leave the value unchanged. Booleans have no hint, so save writes only the
            // comment line above them.
            return raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E def) {
            super(def);
        }

        @Override
        E parse(String raw) {
            // Strips every double quote, so both the quoted form that write produces and a bare
            // name are accepted. Matching ignores case, so "square" picks SQUARE.
            String s = raw.replace("\"", "");
            // getDeclaringClass rather than getClass, so a constant with its own body still
            // resolves to the enum's full list of constants.
            for (E e : def.getDeclaringClass().getEnumConstants()) {
                if (e.name().equalsIgnoreCase(s)) return e;
            }
            return null;
        }

        @Override
        String write() {
            // Quoted so the line reads as a TOML string, for example minimap_style = "ROUND".
            return "\"" + value.name() + "\"";
        }

        @Override
        String hint() {
            StringBuilder sb = new StringBuilder("Allowed Values: ");
            for (E e : def.getDeclaringClass().getEnumConstants()) {
                // Only the constant with ordinal 0 gets no separator, giving "Allowed Values:
                // ROUND, SQUARE".
                sb.append(e.ordinal() == 0 ? "" : ", ").append(e.name());
            }
            return sb.toString();
        }
    }

    // ----- file spec -----

    /**
     * A config file built from sections of named values: the comment from the builder above
     * each line (plus a hint of the allowed values where there is one), saved to and loaded
     * from config/&lt;file&gt;.
     */
    public static final class Spec {
        private final String file;
        /**
         * Maps each section name to its keys and values in builder insertion order, so save writes
         * sections and keys in declaration order.
         */
        private final Map<String, Map<String, ConfigValue<?>>> sections;
        /**
         * One entry per registered value. ConfigValue does not override equals or hashCode, so
         * entries are matched by instance. The map's size is the option count that load compares
         * against.
         */
        private final Map<ConfigValue<?>, String> comments;

        Spec(String file, Map<String, Map<String, ConfigValue<?>>> sections, Map<ConfigValue<?>, String> comments) {
            this.file = file;
            this.sections = sections;
            this.comments = comments;
        }

        private Path path() {
            // Resolved again on every call against Architectury's config folder.
            return Platform.getConfigFolder().resolve(file);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        void load() {
            try {
                boolean rewrite = true; // first run (or a new option): write the file out
                if (Files.exists(path())) {
                    // Distinct values parsed successfully; it is a set, so a key repeated in the
                    // file counts once.
                    Set<ConfigValue<?>> read = new HashSet<>();
                    // null until a known section header is seen, so lines before any header are
                    // skipped.
                    Map<String, ConfigValue<?>> current = null;
                    for (String raw : Files.readAllLines(path(), StandardCharsets.UTF_8)) {
                        String line = raw.strip();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        if (line.startsWith("[") && line.endsWith("]")) {
                            // An unknown header sets current to null, so its entries are ignored
                            // until the next recognised header.
                            current = sections.get(line.substring(1, line.length() - 1).strip());
                            continue;
                        }
                        int eq = line.indexOf('=');
                        // No value is found for a line without '=', a line outside a known
                        // section, or a key not declared in that section. The text after the first
                        // '=' is parsed, so "health = 800" sets 800.
                        ConfigValue v = current == null || eq < 0 ? null
                                : current.get(line.substring(0, eq).strip());
                        Object parsed = v == null ? null : v.parse(line.substring(eq + 1).strip());
                        // A failed parse leaves the value at its default, or at what an earlier
                        // line for the same key set, and is not counted in read.
                        if (parsed != null) {
                            v.set(parsed);
                            read.add(v);
                        }
                    }
                    // The common file has 26 values. If one line holds an out-of-range number,
                    // read holds 25, so the file is rewritten with that key back at its default
                    // and every other value as read. Entries for unknown keys are dropped by such
                    // a rewrite but left alone when nothing is missing.
                    rewrite = read.size() < comments.size(); // missing keys -> refresh the file
                }
                // Runs when the file was absent or incomplete. A complete file is not written, so
                // the user's own edits and comments in it stay.
                if (rewrite) save();
            } catch (IOException e) {
                // On a read failure the values keep whatever was set before the error, and the
                // file is not rewritten.
                SCRMod.LOGGER.warn("[SCR] Could not read config {}: {}", file, e.toString());
            }
        }

        public void save() {
            StringBuilder sb = new StringBuilder();
            // Each section is preceded by a newline, which leaves a blank line between sections.
            // substring(1) below removes the very first newline.
            sections.forEach((name, values) -> {
                sb.append("\n[").append(name).append("]\n");
                values.forEach((key, v) -> {
                    // Every value gets its builder comment line, then an optional hint line, then
                    // key = value, each indented with a tab.
                    sb.append("\t#").append(comments.get(v)).append('\n');
                    if (v.hint() != null) sb.append("\t#").append(v.hint()).append('\n');
                    sb.append('\t').append(key).append(" = ").append(v.write()).append('\n');
                });
            });
            try {
                // Creates the config folder if needed before writing. A write failure is only
                // logged, so the in-memory values stay in effect.
                Files.createDirectories(path().getParent());
                Files.writeString(path(), sb.substring(1), StandardCharsets.UTF_8);
            } catch (IOException e) {
                SCRMod.LOGGER.warn("[SCR] Could not write config {}: {}", file, e.toString());
            }
        }
    }

    /**
     * One Builder per file. Its maps are passed to the Spec by reference, so the Spec sees exactly
     * what was added before build.
     */
    private static final class Builder {
        private final Map<String, Map<String, ConfigValue<?>>> sections = new LinkedHashMap<>();
        private final Map<ConfigValue<?>, String> comments = new LinkedHashMap<>();
        private String current;

        void push(String name) {
            current = name;
            // computeIfAbsent lets a section be pushed twice and keep growing instead of being
            // replaced.
            sections.computeIfAbsent(name, n -> new LinkedHashMap<>());
        }

        void pop() {
            // Only the builder's section is cleared; SCRConfig.section keeps the old name until
            // the next push.
            current = null;
        }

        <V extends ConfigValue<?>> V add(String name, String comment, V value) {
            // After pop, current is null and sections.get(null) returns null, so put would throw
            // NullPointerException. Every add needs an open section.
            sections.get(current).put(name, value);
            comments.put(value, comment);
            return value;
        }

        Spec build(String file) {
            Spec spec = new Spec(file, sections, comments);
            // Loading happens inside build, during SCRConfig's class initialization, so the public
            // fields already hold file values when any other class first reads them.
            spec.load();
            return spec;
        }
    }

    // ----- values -----

    static {
        // Order matters. Each option's key comes from the section pushed just before it. Every
        // option of a file must be added before that file's build, since load only knows the keys
        // registered so far.
        Builder b = new Builder();

        push(b, "boss");
        BOSS_HEALTH = intOpt(b,
                "health",
                "Boss health with one player.",
                500, 50, 5000);
        BOSS_HEALTH_PER_PLAYER = intOpt(b,
                "health_per_player",
                "Extra boss health for each additional player in Rome.",
                150, 0, 2000);
        BOSS_DAMAGE = doubleOpt(b,
                "damage_multiplier",
                "Multiplier for the boss's barrage and palm strike damage.",
                1.0D, 0.1D, 5.0D);
        BOSS_SPEED = doubleOpt(b,
                "speed_multiplier",
                "Multiplier for the boss's walking speed.",
                1.0D, 0.5D, 2.0D);
        BOSS_LIGHT_BROKEN = intOpt(b,
                "light_broken_seconds",
                "Seconds the boss can be hurt after its light is broken.",
                10, 3, 60);
        BOSS_LIGHT_REGEN = intOpt(b,
                "light_regen_seconds",
                "Seconds until its light comes back after that window.",
                12, 3, 120);
        BOSS_REBELLION_EVERY = intOpt(b,
                "rebellion_seconds",
                "Seconds between the boss's Stand Rebellion.",
                40, 10, 300);
        b.pop();

        push(b, "rome");
        ROME_MOB_CAP = intOpt(b,
                "mob_cap",
                "Most hostile mobs the street spawner keeps alive inside one Rome.",
                14, 0, 40);
        ROME_MAX_STANDS = intOpt(b,
                "max_stands_near",
                "Most mobs with a Stand near a player (Stands cost the most FPS).",
                8, 0, 40);
        ROME_STAND_CHANCE = doubleOpt(b,
                "stand_chance",
                "Chance (0-1) that a mob spawned in Rome gets a Stand.",
                1.0D, 0.0D, 1.0D);
        ROME_PROTECTION = boolOpt(b,
                "protection",
                "Only players and their Stands can break Rome: no explosions, fire or mob Stands. " +
                "Mobs never grief it or pick up items there.",
                true);
        b.pop();

        push(b, "mechanics");
        REQUIEM_SWAPS_PLAYERS = boolOpt(b,
                "requiem_swaps_players",
                "The boss's Requiem swaps the bodies (skin and inventory) of players in pairs.",
                true);
        DIAVOLO = boolOpt(b,
                "diavolo",
                "At 25% health, Diavolo arrives with King Crimson to take the Arrow: everyone against everyone.",
                true);
        DIAVOLO_HEALTH = intOpt(b,
                "diavolo_health",
                "Diavolo's health.",
                300, 50, 3000);
        DIAVOLO_STEAL_DELAY = intOpt(b,
                "diavolo_steal_delay",
                "Seconds Diavolo waits after the boss's light breaks before stealing its Arrow (the players get that time first).",
                3, 0, 30);
        ARROW_STEAL = boolOpt(b,
                "arrow_steal",
                "With its light broken, the boss's Arrow can be snatched (right-click it or hit its left hand); without it, it goes berserk.",
                true);
        ARROW_USES = intOpt(b,
                "arrow_uses",
                "Times you can transform into Requiem with the Arrow before only its tip is left (you get it when you take the Arrow out): " +
                "JCraft's Requiem Arrow. 0 = it never wears out.",
                8, 0, 100);
        ULTIMATE_MUTATES = boolOpt(b,
                "ultimate_mutates",
                "Silver Chariot Requiem's Ultimate turns some sleeping mobs into their variants for a while.",
                true);
        ARROW_HOLDER_DAMAGE = doubleOpt(b,
                "arrow_holder_damage",
                "While a player holds the boss's Arrow, the boss goes after that player and deals them this much more damage " +
                "(every player can still hurt it).",
                1.5D, 1.0D, 5.0D);
        b.pop();

        push(b, "turtle");
        TURTLE_SHELTER = boolOpt(b,
                "shelter",
                "Sneak + right-click the turtle on the ground to shrink into its room, where the boss can't reach you.",
                true);
        TURTLE_SHELTER_SECONDS = intOpt(b,
                "shelter_seconds",
                "Seconds you can stay inside the turtle.",
                30, 5, 600);
        TURTLE_SHELTER_COOLDOWN = intOpt(b,
                "shelter_cooldown",
                "Seconds to wait after leaving before entering again.",
                60, 0, 600);
        TURTLE_SWAPS = boolOpt(b,
                "swaps_bodies",
                "With 2 or more players, at each boss Requiem Polnareff may take the body of whoever carries the turtle: " +
                "that player becomes the turtle and Polnareff hunts the boss with their Stand for 35 s.",
                true);
        TURTLE_SWAP_CHANCE = doubleOpt(b,
                "swap_chance",
                "Chance (0-1) that Polnareff swaps bodies at each boss Requiem.",
                0.35D, 0.0D, 1.0D);
        TURTLE_FRIDGE_REFILL = intOpt(b,
                "fridge_refill",
                "Seconds for the fridge to restock one item (holds up to 4).",
                60, 5, 1200);
        b.pop();

        push(b, "laptop");
        LAPTOP_JCRAFT_STRUCTURES = boolOpt(b,
                "jcraft_structures",
                "The Passione Laptop also looks for JCraft structures (each new search runs in the background, 0.5-2 s each).",
                true);
        b.pop();
        // Built before client is set, so all 26 common options are registered with client false.
        COMMON_SPEC = b.build("jcraft_scr-common.toml");

        client = true;
        Builder c = new Builder();
        push(c, "fog");
        FOG_PARTICLES = boolOpt(c,
                "particles",
                "Drifting fog particles in Rome (turn off for more FPS).",
                true);
        FOG_DISTANCE = intOpt(c,
                "distance",
                "How far you can see inside Rome's fog, in blocks.",
                32, 8, 128);
        c.pop();

        push(c, "music");
        MUSIC = boolOpt(c,
                "enabled",
                "The addon's own music: boss fight, Diavolo, inside the turtle and Rome's fog (uses the Music volume).",
                true);
        c.pop();

        push(c, "stand");
        STAND_SHADOW = boolOpt(c,
                "shadow",
                "The long shadow under Silver Chariot Requiem.",
                true);
        c.pop();

        push(c, "laptop_map");
        LAPTOP_RECORD_TERRAIN = boolOpt(c,
                "record_terrain",
                "Paint the terrain you explore for the laptop's map (off saves a little performance).",
                true);
        c.pop();

        push(c, "hud");
        MINIMAP = boolOpt(c,
                "minimap",
                "Show the Passione Laptop minimap (G with the laptop in hand turns it on and off).",
                true);
        MINIMAP_STYLE = enumOpt(c,
                "minimap_style",
                "Shape of the Passione Laptop minimap: ROUND or SQUARE.",
                MinimapStyle.ROUND);
        c.pop();
        // Loading the client file is the last step, so each file is read once, when SCRConfig is
        // first initialized.
        CLIENT_SPEC = c.build("jcraft_scr-client.toml");
    }

    /** Reads a config value. */
    public static <T> T get(ConfigValue<T> value) {
        // Same as value.get() with no null check, so a null argument throws.
        return value.get();
    }
}
