/*
 * Generates data-pack JSON for Silver Chariot Requiem's move set. The provider hook hands the
 * stand's MoveSet and an entry codec to a generic save routine. That routine builds one path per
 * move from the attacker type, the move class and the move's name, then encodes and writes each
 * entry. The writes run as separate futures joined into one, so the run completes only when every
 * file is written.
 */
package net.evrarex.scr.datagen;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.arna.jcraft.api.IAttackerType;
import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.MoveSet;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** Exports Silver Chariot Requiem's MoveMap, one file per move, grouped by its
 * MoveClass. */
public class SCRMoveSetProvider implements DataProvider {
    private final PackOutput.PathProvider paths;

    public SCRMoveSetProvider(PackOutput output) {
        // Files land under the data pack's movesets directory, and each resource id is resolved to
        // a JSON path there.
        paths = output.m_245269_(PackOutput.Target.DATA_PACK, "movesets");
    }

    @Override
    public @NotNull CompletableFuture<?> m_213708_(@NotNull CachedOutput cache) {
        return save(cache, SilverChariotRequiemEntity.MOVE_SET, MoveMap.Entry.codecFor(SilverChariotRequiemEntity.State.class));
    }

    private <A extends IAttacker<A, S>, S extends Enum<S>> CompletableFuture<?> save(CachedOutput cache, MoveSet<A, S> set, Codec<MoveMap.Entry<A, S>> codec) {
        final IAttackerType type = set.getType();
        // Keeps the type id's namespace and rewrites its path to kind/path/set name. Each move
        // then appends class/move name, so a move in class C is written as
        // kind/typePath/setName/C/moveName.json.
        final ResourceLocation base = type.getId().m_247266_(p -> "%s/%s/%s".formatted(type.kind(), p, set.getName()));
        final List<CompletableFuture<?>> futures = new ArrayList<>();
        for (var entry : set.save().getEntries().entries()) {
            final String cls = entry.getKey().getName();
            final String moveName = fileName(entry.getValue().getMove().getName());
            final ResourceLocation id = base.m_247266_(p -> "%s/%s/%s".formatted(p, cls, moveName));
            // Encoding failure throws here, which aborts the whole run rather than writing a
            // partial set.
            final JsonElement json = codec.encodeStart(JsonOps.INSTANCE, entry.getValue()).getOrThrow(false, e -> { });
            futures.add(DataProvider.m_253162_(cache, json, paths.m_245731_(id)));
        }
        // Completes once every write finishes; an empty entry list gives an already-completed
        // future.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /** For translatable names, the second-to-last segment of the translation key;
     * otherwise the literal name turned into a path-safe lowercase string. */
    private static String fileName(Component name) {
        if (name.m_214077_() instanceof TranslatableContents tc) {
            final String[] parts = tc.m_237508_().split("\\.");
            // Key "a.b.slash.name" gives "slash"; the key needs at least two dot-separated
            // segments.
            return parts[parts.length - 2];
        }
        // "Quick Slash!" becomes "quick slash!", then "quick_slash!", then "quick_slash".
        return name.getString().toLowerCase().replace(" ", "_").replaceAll("[^a-z0-9/._-]", "");
    }

    @Override
    public @NotNull String m_6055_() {
        return "Silver Chariot Requiem move sets";
    }
}
