/*
 * Empty marker interface implemented by VR360VideoPlayer; it declares no methods.
 */
package com.galsavio.android.uvp.player.core;

public interface VideoPlayerInterface
{

}
