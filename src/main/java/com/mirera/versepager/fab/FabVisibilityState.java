/*
 * A final class with no members, defining neither fields nor methods.
 */
package com.mirera.versepager.fab;

public final class FabVisibilityState {
}
