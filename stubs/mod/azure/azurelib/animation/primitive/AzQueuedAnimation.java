// Stand-in for AzureLib (mod.azure.azurelib.animation.primitive.AzQueuedAnimation): an animation with how it plays, kept plain.
package mod.azure.azurelib.animation.primitive;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;

public record AzQueuedAnimation(AzBakedAnimation animation, AzPlayBehavior playBehavior) {
}
