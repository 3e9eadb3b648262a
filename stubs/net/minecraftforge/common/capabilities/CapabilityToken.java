// Stand-in for Forge's CapabilityToken: subclassed anonymously to carry the capability's type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    /** The internal name of T (from the anonymous subclass's generic superclass). */
    protected final String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type raw = t instanceof ParameterizedType p ? p.getRawType() : t;
        return ((Class<?>) raw).getName().replace('.', '/');
    }
}
