package com.adobe.fre;

/** Stand-in for Adobe AIR's runtime (no registry serves it): what AIR loads as the extension's initializer. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
