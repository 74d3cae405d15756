// Stand-in for Minecraft 1.20.1 (net.minecraft.client.OptionInstance): only what this mod calls, kept plain.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }

    public void set(T value) {
        // Stored unchecked here, whereas Minecraft validates the value and runs the option's
        // update callback.
        this.value = value;
    }
}
