package com.ixmefen.filter;

/**
 * Marker of the camera and GL classes that share the camera configuration.
 */
public interface ConfigFlags {
}
