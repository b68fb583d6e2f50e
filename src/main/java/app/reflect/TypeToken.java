package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type, taken either from the type argument of an
 * anonymous subclass or from a given {@link Type}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TypeToken<T> {
    
    // The type is taken from the anonymous subclass's generic superclass or from the given Type,
    // so two tokens for the same type compare equal whichever way they were built.
    final Type type;
  final Class<? super T> rawType;
    final int hash;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>Clients create an empty anonymous subclass. Doing so embeds the type parameter in the
     * anonymous class's type hierarchy so we can reconstitute it at runtime despite erasure.
     */
    protected TypeToken() {
        // For new TypeToken<List<String>>() {} this is TypeToken<List<String>>. A subclass that
        // gives no type argument yields a plain Class instead, which is rejected below.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first type argument is used, so the subclass must extend TypeToken directly
        // with its parameter.
        this.type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once, which is sound because type is final and never changes.
        this.hash = type.hashCode();
    }

    /**
     * Unsafe. Constructs a type literal manually.
     */
    TypeToken(Type type) {
        // getClass() throws NullPointerException on a null type before any field is set.
        type.getClass(); // evaluate now to fail fast
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Returns a type literal for {@code type}.
     */
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    /**
     * Returns a type literal for {@code type}.
     */
    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    /**
     * Returns {@code true} if {@code o} is a type token with identical raw type
     * and type parameters.
     */
    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?> && $Gson$Types.equals(this.type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
