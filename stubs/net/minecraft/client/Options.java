// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Options): only what this mod calls, kept plain.
package net.minecraft.client;

public class Options {
    /** Every key mapping; mods' mappings are appended by whoever registers them. */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
    public boolean f_92062_;
    public boolean f_92063_;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0);

    public CameraType m_92176_() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<Double> m_231925_() {
        return fovEffectScale;
    }
}
