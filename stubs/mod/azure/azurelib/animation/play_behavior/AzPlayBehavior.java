// Stand-in for AzureLib (mod.azure.azurelib.animation.play_behavior.AzPlayBehavior): how an animation plays out, kept plain.
package mod.azure.azurelib.animation.play_behavior;

public class AzPlayBehavior {
    private final String name;

    public AzPlayBehavior(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
