package net.evrarex.scr;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A6: data generation writes the stand data and the move-set JSON of Silver Chariot Requiem. */
class DataGenTest {
    @Test
    void writesTheStandDataAndEveryMove() throws Exception {
        TestGame.game();
        Path out = Files.createTempDirectory("scr-datagen");
        ModLoader.gatherData(out);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(out)) {
            files = walk.filter(f -> f.toString().endsWith(".json")).toList();
        }
        Path stand = out.resolve("data/jcraft_scr/stands/silver_chariot_requiem.json");
        assertTrue(Files.exists(stand), files.toString());
        JsonObject data = JsonParser.parseString(Files.readString(stand)).getAsJsonObject();
        assertTrue(data.size() > 0);
        List<Path> moves = files.stream().filter(f -> f.toString().contains("/movesets/")).toList();
        assertEquals(9, moves.size(), moves.toString());
        for (Path move : moves) {
            JsonObject json = JsonParser.parseString(Files.readString(move)).getAsJsonObject();
            assertTrue(json.has("move") && json.has("state"), move.toString());
        }
        Path barrage = out.resolve("data/jcraft_scr/movesets/stand/silver_chariot_requiem/default/barrage/poison_barrage.json");
        assertEquals("REQUIEM_LULLABY", JsonParser.parseString(Files.readString(barrage)).getAsJsonObject().get("crouching_state").getAsString());
    }
}
