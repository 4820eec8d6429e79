package com.adobe.fre;

/** Stand-in for Adobe AIR's runtime (no registry serves it): the checked exception of that name. */
public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
