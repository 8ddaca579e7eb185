/*
 * Loads the ag3javabe native library at most once per JVM, tracked by a static flag, and refuses
 * to hand out native object references until that load has succeeded.
 */
package com.pelrolio.agentry.internal;

import java.io.File;

public class AgentryJavaBackEndManagedObject extends AgentryManagedObject {
	protected AgentryJavaBackEndManagedObject() {}

	protected AgentryJavaBackEndManagedObject(long ref) {
		super(ref);
	}

	protected static void linkNativeLibrary(String packagePath) {
		if(!_loaded) {
			String libName = "";
			
			/* NOTE: On Mac the library name is forced to use the '.dylib' extension */
			final String OPERATING_SYSTEM = System.getProperty("os.name");
			if(null != OPERATING_SYSTEM && OPERATING_SYSTEM.startsWith("Mac")) {
				libName = "libag3javabe.dylib"; //OS X
			}
			else {
				// mapLibraryName supplies the platform form, such as libag3javabe.so on Linux or
				// ag3javabe.dll on Windows.
				libName = System.mapLibraryName("ag3javabe");
			}			
						
			File packageDir = new File(packagePath);
			File libFile = new File(packageDir, libName);
			
			System.load(libFile.getAbsolutePath()); /* System.load needs an absolute path */			
			// Set only after System.load returns, so a failed load leaves the flag false and a
			// later call tries again.
			_loaded = true;
		}
	}
	
	@Override
	protected long getNativeObjectReference() {
		if(!_loaded) {
			throw new IllegalStateException("ag3javabe library not loaded");
		}
		
		return super.getNativeObjectReference();
	}
	
	private static boolean _loaded = false;
}
