// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds.SoundEvents): the sounds this mod names, as plain instances keyed by their SRG field name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Each sound's id here is its SRG field name, not the game's dotted sound id, so code that reads a
 * sound's location sees other values than in the game.
 */
public class SoundEvents {
    public static final SoundEvent f_11680_ = event("f_11680_");
    public static final SoundEvent f_11700_ = event("f_11700_");
    public static final SoundEvent f_11736_ = event("f_11736_");
    public static final SoundEvent f_11738_ = event("f_11738_");
    public static final SoundEvent f_11739_ = event("f_11739_");
    public static final SoundEvent f_11757_ = event("f_11757_");
    public static final SoundEvent f_11842_ = event("f_11842_");
    public static final SoundEvent f_11852_ = event("f_11852_");
    public static final SoundEvent f_11868_ = event("f_11868_");
    public static final SoundEvent f_11930_ = event("f_11930_");
    public static final SoundEvent f_11983_ = event("f_11983_");
    public static final SoundEvent f_12019_ = event("f_12019_");
    public static final SoundEvent f_12049_ = event("f_12049_");
    public static final SoundEvent f_12054_ = event("f_12054_");
    public static final SoundEvent f_12055_ = event("f_12055_");
    public static final SoundEvent f_12056_ = event("f_12056_");
    public static final Holder.Reference<SoundEvent> f_12211_ = holder("f_12211_");
    public static final Holder.Reference<SoundEvent> f_12217_ = holder("f_12217_");
    public static final SoundEvent f_12274_ = event("f_12274_");
    public static final SoundEvent f_12313_ = event("f_12313_");
    public static final SoundEvent f_12316_ = event("f_12316_");
    public static final SoundEvent f_12322_ = event("f_12322_");
    public static final SoundEvent f_12323_ = event("f_12323_");
    public static final SoundEvent f_12346_ = event("f_12346_");
    public static final SoundEvent f_12361_ = event("f_12361_");
    public static final SoundEvent f_12363_ = event("f_12363_");
    public static final SoundEvent f_12404_ = event("f_12404_");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("f_12490_");
    public static final SoundEvent f_12503_ = event("f_12503_");
    public static final SoundEvent f_12513_ = event("f_12513_");
    public static final SoundEvent f_12514_ = event("f_12514_");
    public static final SoundEvent f_12516_ = event("f_12516_");
    public static final SoundEvent f_12520_ = event("f_12520_");
    public static final SoundEvent f_12563_ = event("f_12563_");
    public static final SoundEvent f_12616_ = event("f_12616_");
    public static final SoundEvent f_12644_ = event("f_12644_");
    public static final SoundEvent f_144052_ = event("f_144052_");
    public static final SoundEvent f_144103_ = event("f_144103_");
    public static final SoundEvent f_144243_ = event("f_144243_");
    public static final SoundEvent f_144245_ = event("f_144245_");
    public static final SoundEvent f_215771_ = event("f_215771_");
    public static final SoundEvent f_276532_ = event("f_276532_");

    private static SoundEvent event(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return new Holder.Reference<>(ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256840_, id), SoundEvent.m_262824_(id));
    }
}
