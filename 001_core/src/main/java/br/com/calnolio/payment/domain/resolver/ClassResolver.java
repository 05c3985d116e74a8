package br.com.calnolio.payment.domain.resolver;

import java.lang.reflect.Constructor;

/**
 * Finds the classes that PAL loads by name
 */
public enum ClassResolver {
    INSTANCE;

    /**
     * Get the constructor of a class by name
     *
     * @param className      Fully qualified class name
     * @param parameterTypes Exact parameter types of the constructor
     * @return The constructor, public or not
     */
    public Constructor<?> getConstructorClass(String className, Class<?>[] parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getDeclaredConstructor(parameterTypes);
    }
}
