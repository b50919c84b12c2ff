/*
 * Prints java.library.path, where the JVM looks for native libraries.
 */
package com.quadelor;

public class Debug {

	public static void showJavaLibraryPath() {
		System.out.println("java.library.path=" + System.getProperty("java.library.path"));
	}
}
