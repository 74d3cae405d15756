// Stand-in for Mojang DataFixerUpper (com.mojang.datafixers.kinds.App): a type-constructor application marker, kept plain.
package com.mojang.datafixers.kinds;

/**
 * Unlike the real interface, F has no K1 bound.
 */
public interface App<F, A> {
}
