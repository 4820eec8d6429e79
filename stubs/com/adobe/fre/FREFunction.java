package com.adobe.fre;

/** Stand-in for Adobe AIR's runtime (no registry serves it): a function that ActionScript calls by name. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
