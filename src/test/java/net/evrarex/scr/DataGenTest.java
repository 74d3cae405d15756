/*
 * Runs data generation into a temporary folder and reads the JSON back through JCraft's move-map
 * codec. The stand data must exist and be non-empty, and there must be nine move-set files. Each
 * must parse to a move whose registered type id matches its "type" field, and three files must
 * carry the expected crouching variant types.
 */
package net.evrarex.scr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.evrarex.scr.move.GuardianMove;
import net.evrarex.scr.registry.SCRMoveTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.evrarex.scr.stand.SilverChariotRequiemEntity.State;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Data generation writes the stand data and the move-set JSON of Silver Chariot Requiem, with each move's type and crouching variant. */
class DataGenTest {
    @Test
    void writesTheStandDataAndEveryMove() throws Exception {
        TestGame.game();
        Path out = Files.createTempDirectory("scr-datagen");
        ModLoader.gatherData(out);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(out)) {
            // Collected only to print in failure messages.
            files = walk.filter(f -> f.toString().endsWith(".json")).toList();
        }
        Path stand = out.resolve("data/jcraft_scr/stands/silver_chariot_requiem.json");
        assertTrue(Files.exists(stand), files.toString());
        JsonObject data = JsonParser.parseString(Files.readString(stand)).getAsJsonObject();
        assertTrue(data.size() > 0);
        List<Path> moves = files.stream().filter(f -> f.toString().contains("/movesets/")).toList();
        // Nine move files across all slots of the default set.
        assertEquals(9, moves.size(), moves.toString());
        // One codec, for entries of this stand and its State enum, serves every file.
        Codec<MoveMap.Entry<SilverChariotRequiemEntity, State>> codec = MoveMap.Entry.codecFor(State.class);
        for (Path move : moves) {
            JsonObject json = JsonParser.parseString(Files.readString(move)).getAsJsonObject();
            assertTrue(json.has("move") && json.has("state"), move.toString());
            // Each move names its type and reads back as a move of that type.
            MoveType<?> type = codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, e -> { }).getMove().getMoveType();
            // getOrThrow fails the test on a parse error; the parsed move's type is turned back
            // into its registry id and compared with the JSON's.
            assertEquals(json.getAsJsonObject("move").get("type").getAsString(),
                    BuiltInRegistries.registry(JRegistries.MOVE_TYPE_REGISTRY_KEY).m_7981_(type).toString(), move.toString());
        }
        Path set = out.resolve("data/jcraft_scr/movesets/stand/silver_chariot_requiem/default");
        Path barrage = set.resolve("barrage/poison_barrage.json");
        // The raw JSON is checked too: the barrage's crouching variant switches to the
        // REQUIEM_LULLABY state.
        assertEquals("REQUIEM_LULLABY", JsonParser.parseString(Files.readString(barrage)).getAsJsonObject().get("crouching_state").getAsString());
        // Files whose crouching variant must decode to a specific SCR move type.
        Map<String, MoveType<?>> crouching = Map.of("barrage/poison_barrage.json", SCRMoveTypes.LULLABY.get(),
                "special2/stand_rebellion.json", SCRMoveTypes.STAND_BOOST.get(), "utility/arrow_guardian.json", SCRMoveTypes.GUARDIAN.get());
        for (Map.Entry<String, MoveType<?>> c : crouching.entrySet()) {
            JsonElement json = JsonParser.parseString(Files.readString(set.resolve(c.getKey())));
            AbstractMove<?, SilverChariotRequiemEntity> variant = codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, e -> { })
                    .getMove().getCrouchingVariant();
            assertSame(c.getValue(), variant.getMoveType(), c.getKey());
            // The guardian variant must also be built as the straight kind.
            if (variant instanceof GuardianMove<?> guardian) assertTrue(guardian.isStraight());
        }
    }
}
