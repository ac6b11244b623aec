// Stand-in for DBFlow's FlowManager: finds the app's @Database class and its checked-in *_Table adapters (there is no annotation processor), opens the database on Android's SQLite and hands out the adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Every database is opened as soon as init runs, whereas DBFlow opens them lazily unless its
 * configuration asks for opening on init.
 */
public final class FlowManager {
    private static final String DATABASE_MARK = "Lcom/raizlabs/android/dbflow/annotation/Database;";
    private static final String ADAPTER_MARK = "com/raizlabs/android/dbflow/structure/ModelAdapter";

    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private static List<String> databaseClasses;
    private static List<String> adapterClasses;

    private FlowManager() {
    }

    /** Opens the app's databases with the context given; a second call (a new Application) reopens them with it. */
    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        for (DatabaseDefinition old : databases.values()) {
            old.close();
        }
        databases.clear();
        adapters.clear();
        if (databaseClasses == null) {
            databaseClasses = new ArrayList<>();
            adapterClasses = new ArrayList<>();
            scan(flowConfig.getContext(), databaseClasses, adapterClasses);
        }
        ClassLoader loader = FlowManager.class.getClassLoader();
        for (String name : databaseClasses) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                Database annotation = type.getAnnotation(Database.class);
                if (annotation != null) {
                    String dbName = annotation.name().isEmpty() ? type.getSimpleName() : annotation.name();
                    databases.put(type, new DatabaseDefinition(flowConfig.getContext(), dbName, annotation.version()));
                }
            } catch (ClassNotFoundException e) {
                FlowLog.logError(e);
            }
        }
        if (databases.isEmpty()) {
            throw new IllegalStateException("No @Database class found in " + flowConfig.getContext().getPackageName());
        }
        // The models name no database, so every table goes to the first database found.
        DatabaseDefinition definition = databases.values().iterator().next();
        for (String name : adapterClasses) {
            try {
                Class<?> type = Class.forName(name, true, loader);
                if (!ModelAdapter.class.isAssignableFrom(type)) {
                    continue;
                }
                ModelAdapter<?> adapter = (ModelAdapter<?>) type.getConstructor(DatabaseDefinition.class).newInstance(definition);
                adapters.put(adapter.getModelClass(), adapter);
                definition.addModelAdapter(adapter);
            } catch (ReflectiveOperationException e) {
                FlowLog.logError(e);
            }
        }
        for (DatabaseDefinition db : databases.values()) {
            db.getWritableDatabase();
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return config.getContext();
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            // DBFlow throws InvalidDBConfiguration for an unknown database; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not known; was FlowManager.init called?");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<?> adapter = adapters.get(modelClass);
        if (adapter == null) {
            // DBFlow throws InvalidDBConfiguration for a model with no adapter; this stub throws
            // IllegalArgumentException instead.
            throw new IllegalArgumentException("No table adapter for " + modelClass.getName() + "; was FlowManager.init called?");
        }
        return (ModelAdapter<T>) adapter;
    }

    /**
     * Lists the classes of the app's package: those annotated @Database and those extending ModelAdapter.
     * Reads class files from the class path; on a device, where classes are in dex, falls back to the dex entries.
     */
    private static void scan(Context context, List<String> databaseClasses, List<String> adapterClasses) {
        String pkg = context.getPackageName();
        String path = pkg.replace('.', '/');
        ClassLoader loader = FlowManager.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                    scanDirectory(dir, pkg, databaseClasses, adapterClasses);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        String name = entry.getName();
                        if (name.startsWith(path + "/") && name.endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                classify(name.substring(0, name.length() - 6).replace('/', '.'), read(in), databaseClasses, adapterClasses);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            FlowLog.logError(e);
        }
        if (databaseClasses.isEmpty()) {
            scanDex(context, pkg, databaseClasses, adapterClasses);
        }
    }

    private static void scanDirectory(File dir, String pkg, List<String> databaseClasses, List<String> adapterClasses) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scanDirectory(file, pkg + "." + name, databaseClasses, adapterClasses);
            } else if (name.endsWith(".class")) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    classify(pkg + "." + name.substring(0, name.length() - 6), read(in), databaseClasses, adapterClasses);
                }
            }
        }
    }

    private static void classify(String className, byte[] bytes, List<String> databaseClasses, List<String> adapterClasses) {
        // Class files keep annotation and super class names as plain UTF-8 in their constant pool.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (text.contains(DATABASE_MARK)) {
            databaseClasses.add(className);
        } else if (text.contains(ADAPTER_MARK) && className.endsWith("_Table")) {
            adapterClasses.add(className);
        }
    }

    @SuppressWarnings("deprecation")
    private static void scanDex(Context context, String pkg, List<String> databaseClasses, List<String> adapterClasses) {
        try {
            dalvik.system.DexFile dex = new dalvik.system.DexFile(context.getPackageCodePath());
            Enumeration<String> names = dex.entries();
            ClassLoader loader = context.getClassLoader();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                if (!name.startsWith(pkg + ".")) {
                    continue;
                }
                if (name.endsWith("_Table")) {
                    adapterClasses.add(name);
                } else {
                    try {
                        if (Class.forName(name, false, loader).isAnnotationPresent(Database.class)) {
                            databaseClasses.add(name);
                        }
                    } catch (Throwable ignored) {
                        // a class that does not load is no database
                    }
                }
            }
        } catch (Throwable e) {
            FlowLog.logError(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
