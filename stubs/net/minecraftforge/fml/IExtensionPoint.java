// Stand-in for Forge 47 (net.minecraftforge.fml.IExtensionPoint): marks the records a mod registers as extension points.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
