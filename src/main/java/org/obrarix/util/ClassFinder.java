/*
 * Asks the class loader for every resource root of the package path and gathers plain file names
 * from each one. In a jar it takes only the entries that sit directly under the path, and in a
 * folder it takes that folder's listing. It then sorts the names and loads each top-level .class
 * file with Class.forName. Any I/O or lookup failure is rethrown as an IllegalStateException.
 */
package org.obrarix.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the top-level classes of a package, from a class folder or from the jar the package lies in.
 */
public final class ClassFinder {
	public static List<Class<?>> getClasses(String packageName) {
		String path = packageName.replace('.', '/');
		List<String> names = new ArrayList<String>();
		try {
			Enumeration<URL> roots = ClassFinder.class.getClassLoader().getResources(path);
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("jar".equals(root.getProtocol())) {
					JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String entry = entries.nextElement().getName();
						// Keeps only entries that sit directly in the package. For path "a/b", the
						// entry "a/b/C.class" passes, but "a/b/sub/D.class" fails because another
						// '/' follows the prefix.
						if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
							names.add(entry.substring(path.length() + 1));
						}
					}
				} else {
					// The listing also holds subfolder names, and the .class filter below drops
					// them.
					String[] files = new File(root.toURI()).list();
					if (files != null) {
						Collections.addAll(names, files);
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Cannot list package " + packageName, e);
		}

		// Sorting makes the load order depend only on file names, not on jar or folder order.
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : names) {
			// A '$' marks nested or anonymous classes, such as Foo$1.class, so these are skipped.
			if (name.endsWith(".class") && name.indexOf('$') < 0) {
				try {
					// Subtracting 6 strips ".class", so "Foo.class" loads packageName + ".Foo".
					classes.add(Class.forName(packageName + "." + name.substring(0, name.length() - 6)));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return classes;
	}
}
