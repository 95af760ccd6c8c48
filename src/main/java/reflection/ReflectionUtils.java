package reflection;

/**
 * Reaches optional classes by name only, so the code compiles and runs without them on the class
 * path. Failures are printed and give null (getReflectedObject) or do nothing (setMethodValue).
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** A new instance of the named class (its no-argument constructor), or null. */
    public static Object getReflectedObject(String className) {
        try {
            // A missing class, a private constructor or one that throws all end in the catch and
            // give null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Calls {@code target.methodName(value)}, the method looked up by its exact parameter type. */
    public static void setMethodValue(Object target, String methodName, Object value, Class<?> parameterType) {
        try {
            // getMethod finds public methods only, and the type must match exactly: a method
            // taking int needs int.class, not Integer.class.
            target.getClass().getMethod(methodName, parameterType).invoke(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
