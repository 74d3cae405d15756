// The data run (stands in for Minecraft's data main as Forge's data run starts it): in the game folder ./run the host stand
// mod and the mods load, GatherDataEvent is posted and the providers write into the output folder given as the first argument.
package net.minecraft.data;

import java.nio.file.Path;

import dev.architectury.platform.Platform;

import net.arna.jcraft.JCraft;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        // The output folder is the bare first argument; the game's data main takes named options
        // instead.
        Path output = Path.of(args[0]).toAbsolutePath();
        Platform.setGameFolder(Path.of("run").toAbsolutePath());
        JCraft.init();
        ModLoader.gatherData(output);
        System.out.println("data written to " + output);
    }
}
