package com.adobe.fre;

/** Stand-in for Adobe AIR's runtime (no registry serves it): the checked exception of that name. */
public class FREWrongThreadException extends Exception {
}
