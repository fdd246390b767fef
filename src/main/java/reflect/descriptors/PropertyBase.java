/*
 * Base for properties with a getter, lateinit and const flags, and accessors that link back to
 * their property.
 */
package reflect.descriptors;

public interface PropertyBase extends kotlin.reflect.KCallable {
    PropertyAccessor getGetter();

    boolean isLateinit();

    boolean isConst();

    public interface PropertyOwner {
        PropertyBase getProperty();
    }

    public interface PropertyAccessor extends PropertyOwner, FunctionDescriptor {
    }
}
