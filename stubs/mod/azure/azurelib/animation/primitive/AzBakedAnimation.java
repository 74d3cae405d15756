// Stand-in for AzureLib (mod.azure.azurelib.animation.primitive.AzBakedAnimation): a named animation, kept plain.
package mod.azure.azurelib.animation.primitive;

public record AzBakedAnimation(String name) {
}
