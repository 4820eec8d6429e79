package com.pelvelor.myextensionjava;

import com.adobe.air.NativeContext;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {
    /**
     * Every context type string gets a new NativeContext; the argument is ignored.
     *
     * @return 返回ane本地代码的NativeContext
     */
    @Override
    public FREContext createContext(String contextType) {
        return new NativeContext();
    }
    @Override
    public void dispose() {
    }
    @Override
    public void initialize() {
    }
}
