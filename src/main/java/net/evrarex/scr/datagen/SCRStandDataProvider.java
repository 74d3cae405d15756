/*
 * Writes Silver Chariot Requiem's StandData as one JSON file in the data pack's stands directory.
 * It encodes the static data with its codec and saves it through the cached output, named after
 * the stand type's id.
 */
package net.evrarex.scr.datagen;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.concurrent.CompletableFuture;

import net.arna.jcraft.api.stand.StandData;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.jetbrains.annotations.NotNull;

/** Exports Silver Chariot Requiem's StandData under the stand type's id. */
public class SCRStandDataProvider implements DataProvider {
    private final PackOutput.PathProvider paths;

    public SCRStandDataProvider(PackOutput output) {
        paths = output.m_245269_(PackOutput.Target.DATA_PACK, "stands");
    }

    @Override
    public @NotNull CompletableFuture<?> m_213708_(@NotNull CachedOutput cache) {
        // Throws if the codec rejects the data, so a broken definition fails generation instead of
        // being skipped.
        final JsonElement json = StandData.CODEC.encodeStart(JsonOps.INSTANCE, SilverChariotRequiemEntity.DATA)
                .getOrThrow(false, e -> { });
        // The stand type's registry id supplies both the namespace and the file name.
        return DataProvider.m_253162_(cache, json, paths.m_245731_(SCRStandTypes.SILVER_CHARIOT_REQUIEM.getId()));
    }

    @Override
    public @NotNull String m_6055_() {
        return "Silver Chariot Requiem stand data";
    }
}
