package com.lorlatra.annotation.router;

/**
 * Marker of a service that is looked up by name at run time.
 */
public interface IProvider {
}
