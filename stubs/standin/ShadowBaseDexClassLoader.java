/*
 * Stand-in for the Android runtime's plugin loading, for Robolectric, which can't run dex. A
 * DexClassLoader over the plugin asset (a zip of .class files that the build makes from
 * urlanalyser) loads that zip's classes; what the zip doesn't hold comes, as from a device's boot
 * class path, from the runtime's own classes (the loader of BaseDexClassLoader). Registered in
 * src/test/resources/robolectric.properties.
 */
package standin;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {

    private ClassLoader classes;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        try {
            for (int i = 0; i < paths.length; i++) {
                urls[i] = new File(paths[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dexPath, e);
        }
        final ClassLoader runtime = BaseDexClassLoader.class.getClassLoader();
        classes = new URLClassLoader(urls, parent) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                try {
                    return super.findClass(name);
                } catch (ClassNotFoundException e) {
                    return runtime.loadClass(name);
                }
            }
        };
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (classes == null) {
            throw new ClassNotFoundException(name);
        }
        return classes.loadClass(name);
    }
}
