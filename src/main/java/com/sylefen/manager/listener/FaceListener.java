/*
 * Declares an empty listener type that has no methods.
 */
package com.sylefen.manager.listener;

public interface FaceListener {
}
