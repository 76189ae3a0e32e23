package com.d.resources;

/**
 * Declares no members. Being final, it cannot be subclassed.
 */
public final class AppPlaceholders {

}
