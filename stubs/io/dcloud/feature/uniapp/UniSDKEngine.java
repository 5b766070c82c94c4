/*
 * Stand-in for the uni-app runtime's UniSDKEngine (the host program): a plain name → class registry
 * of modules and components that the example host reads.
 */
package io.dcloud.feature.uniapp;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniSDKEngine {
    public static final Map<String, Class<?>> MODULES = new LinkedHashMap<>();
    public static final Map<String, Class<?>> COMPONENTS = new LinkedHashMap<>();

    public static void registerUniModule(String name, Class<?> moduleClass) {
        MODULES.put(name, moduleClass);
    }

    public static void registerUniComponent(String name, Class<?> componentClass) {
        COMPONENTS.put(name, componentClass);
    }
}
