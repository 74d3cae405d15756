// Stand-in for AzureLib (mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors): the play behaviours this mod uses.
package mod.azure.azurelib.animation.play_behavior;

public final class AzPlayBehaviors {
    public static final AzPlayBehavior LOOP = new AzPlayBehavior("loop");
    /**
     * AzureLib also defines PLAY_ONCE.
     */
    public static final AzPlayBehavior HOLD_ON_LAST_FRAME = new AzPlayBehavior("hold_on_last_frame");

    private AzPlayBehaviors() {
    }
}
