package net.evrarex.scr.shelter;

import java.util.Optional;

import net.evrarex.scr.SCRMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

/**
 * La <b>Coco Jumbo</b>: salas construidas a partir de una plantilla, una por Tortuga.
 *
 * <p>Las salas están separadas 64 bloques unas de otras en X, en el mundo especial
 * {@link #DIM}.</p>
 */
public final class ShelterRoom {

    private ShelterRoom() {}

    /** El mundo especial donde están las salas. */
    public static final ResourceKey<Level> DIM = ResourceKey.m_135785_(
            Registries.f_256858_, SCRMod.id("coco_jumbo"));

    private static final ResourceLocation TEMPLATE = SCRMod.id("coco_jumbo_room");
    /** Distancia en X entre origen de sala y origen de sala. */
    static final int SPACING = 64;
    static final int Y = 64;

    /**
     * Slot n starts at x = n*64, y 64, z 0, so slot 3 starts at (192, 64, 0). Negative slots lie
     * on negative X.
     */
    public static BlockPos origin(int slot) {
        return new BlockPos(slot * SPACING, Y, 0);
    }

    public static int slotOf(BlockPos pos) {
        // floorDiv puts every X in the slot whose 64-block span contains it. X 130 gives slot 2,
        // and X -1 gives slot -1 rather than 0.
        return Math.floorDiv(pos.m_123341_(), SPACING);
    }

    /** Frente de la sala, ante el televisor (relativo al origen de la sala). */
    private static final Vec3 ARRIVAL = new Vec3(7.5, 1.07, 4.5);
    /** Asiento ante el televisor (relativo al origen de la sala). */
    private static final Vec3 TV_SEAT = new Vec3(7.5, 1.07, 3.5);

    public static Vec3 arrival(int slot) {
        return Vec3.m_82528_(origin(slot)).m_82549_(ARRIVAL);
    }

    public static Vec3 tvSeat(int slot) {
        return Vec3.m_82528_(origin(slot)).m_82549_(TV_SEAT);
    }

    /** Qué hay en una posición (coords locales respecto su sala). */
    public enum Spot { NONE, TV, FRIDGE, BED, JEWEL }

    public static Spot spot(BlockPos pos) {
        // Local x stays within 0..63, so x 135 gives 7. Local y counts from the floor at 64. z
        // needs no offset because every origin lies on z 0.
        int x = pos.m_123341_() - slotOf(pos) * SPACING;
        int y = pos.m_123342_() - Y;
        int z = pos.m_123343_();
        // The TV is a 5x5 face at z 1 plus the single block at (9, 1, 2).
        if ((z == 1 && x >= 5 && x <= 9 && y >= 1 && y <= 5) || (x == 9 && y == 1 && z == 2)) {
            return Spot.TV;
        }
        if ((x == 13 && z == 1 && (y == 1 || y == 2)) || (x == 13 && y == 2 && z == 2)) {
            return Spot.FRIDGE;
        }
        if (x == 13 && y == 1 && (z == 10 || z == 11)) {
            return Spot.BED;
        }
        // JEWEL is a 5x5 layer at height 7 over the room centre.
        if (y == 7 && x >= 5 && x <= 9 && z >= 4 && z <= 8) {
            return Spot.JEWEL;
        }
        return Spot.NONE;
    }

    /** Cabecera de la cama, relativa al origen de la sala. */
    public static final BlockPos BED_HEAD = new BlockPos(13, 1, 11);

    /** La cama de la sala {@code slot}. */
    public static BlockPos bed(int slot) {
        // For slot 1 this is (77, 65, 11).
        return origin(slot).m_121955_(BED_HEAD);
    }

    static void build(ServerLevel level, int slot) {
        StructureTemplate template = level.m_215082_().m_230407_(TEMPLATE).orElse(null);
        // Without the template nothing is placed, not even the paintings.
        if (template == null) {
            SCRMod.LOGGER.error("[SCR] Coco Jumbo: falta la plantilla {}", TEMPLATE);
            return;
        }
        BlockPos origin = origin(slot);
        // The chunk is loaded first so that the template and the paintings below go into a loaded
        // chunk.
        level.m_46865_(origin); // carga el chunk del origen
        // The origin is both the placement position and the pivot. Flag 2 sends the changes to
        // clients without neighbour updates.
        template.m_230328_(level, origin, origin, new StructurePlaceSettings(), level.f_46441_, 2);
        // Cuadros vanilla (su set del juego base) en las paredes:
        painting(level, origin.m_7918_(1, 4, 6), Direction.EAST, "kebab");
        painting(level, origin.m_7918_(13, 4, 6), Direction.WEST, "aztec");
        painting(level, origin.m_7918_(3, 4, 11), Direction.NORTH, "plant");
        painting(level, origin.m_7918_(11, 4, 11), Direction.NORTH, "wasteland");
        painting(level, origin.m_7918_(2, 4, 1), Direction.SOUTH, "bomb");
        painting(level, origin.m_7918_(12, 4, 1), Direction.SOUTH, "alban");
        SCRMod.ability("Coco Jumbo: sala {} construida en {}", slot, origin.m_123344_());
    }

    private static void painting(ServerLevel level, BlockPos at, Direction facing, String variant) {
        Optional<Holder.Reference<PaintingVariant>> holder = BuiltInRegistries.f_257051_
                .m_203636_(ResourceKey.m_135785_(Registries.f_256836_, new ResourceLocation(variant)));
        // An unknown variant name yields no holder, and that painting is skipped without any log.
        holder.ifPresent(ref -> level.m_7967_(new Painting(level, at, facing, ref)));
    }
}
