package GalraVio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls public methods of an object by slot number: each slot is bound once to a method name and
 * parameter types, looked up on the object's class.
 */
class ReflectiveProxy {
    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INT_CLASS = int.class;

    private final Object target;
    private final Method[] methods;

    public ReflectiveProxy(Object target, int slots) {
        this.target = target;
        this.methods = new Method[slots];
    }

    /** Binds slot i to the public method name(types) of the target; a missing method is an error. */
    public void register(int i, String name, Class<?>[] types) throws NoSuchMethodException {
        this.methods[i] = this.target.getClass().getMethod(name, types);
    }

    /** Calls the method of slot i; an exception thrown by the method comes out as itself. */
    public Object invoke(int i, Object... args) throws Exception {
        try {
            return this.methods[i].invoke(this.target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }
}
