// Stand-in for Firebase Realtime Database (not the real library): converts between Java values
// (maps, lists, beans) and the in-memory JSON tree, and orders keys and values as Firebase does.
// Tree nodes are String, Long, Double, Boolean or a non-empty TreeMap<String, Object> (KEY_ORDER).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    /** Integer-like keys first, by number; then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a);
        Long y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Long intKey(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    /** Order of values in queries: null, booleans, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    // ---- Java value -> tree ----

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return number((Number) v);
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        if (v instanceof Map) {
            // Keys of any type become text through String.valueOf, where Firebase throws for a Map
            // whose keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(out, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            // Sets and other Collections are stored like Lists here, under keys 0, 1, 2..., where
            // Firebase throws for any collection that is not a List.
            for (Object o : (Collection<?>) v) put(out, String.valueOf(i++), o);
        } else if (v.getClass().isArray()) {
            // Arrays are stored the same way, where Firebase throws because it does not serialize
            // arrays.
            for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) put(out, String.valueOf(i), java.lang.reflect.Array.get(v, i));
        } else {
            beanToTree(v, out);
        }
        // A bean with no readable properties becomes null, so nothing is written, where Firebase
        // throws because it finds no properties to serialize.
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> out, String key, Object value) {
        Object t = toTree(value);
        if (t != null) out.put(key, t);
    }

    /** Integral numbers become Long, the others Double. */
    static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) return n.longValue();
        double d = n.doubleValue();
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.2e18) return (long) d;
        return d;
    }

    private static void beanToTree(Object bean, Map<String, Object> out) {
        Class<?> c = bean.getClass();
        Set<String> excluded = excludedNames(c);
        try {
            for (Method m : c.getMethods()) {
                String name = getterName(m);
                if (name != null && !excluded.contains(name)) put(out, name, m.invoke(bean));
            }
            for (Field f : c.getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || excluded.contains(f.getName())) continue;
                if (!out.containsKey(f.getName())) put(out, f.getName(), f.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + c.getName(), e);
        }
    }

    /** Properties whose field or getter carries @Exclude. */
    private static Set<String> excludedNames(Class<?> c) {
        Set<String> out = new HashSet<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) if (f.isAnnotationPresent(Exclude.class)) out.add(f.getName());
        }
        for (Method m : c.getMethods()) {
            String name = getterName(m);
            if (name != null && m.isAnnotationPresent(Exclude.class)) out.add(name);
        }
        return out;
    }

    private static String getterName(Method m) {
        if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return propertyName(n.substring(3));
        Class<?> r = m.getReturnType();
        if (n.startsWith("is") && n.length() > 2 && (r == boolean.class || r == Boolean.class)) return propertyName(n.substring(2));
        return null;
    }

    /** "NombreDriver" -> "nombreDriver": the leading capitals are lowered. */
    private static String propertyName(String s) {
        char[] ch = s.toCharArray();
        for (int i = 0; i < ch.length && Character.isUpperCase(ch[i]); i++) ch[i] = Character.toLowerCase(ch[i]);
        return new String(ch);
    }

    // ---- tree -> Java value ----

    /** A plain copy of a tree node: LinkedHashMap (kept order), Long, Double, String, Boolean. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object v, Type type) {
        return (T) convert(v, type);
    }

    private static Object convert(Object v, Type type) {
        if (v == null) return null;
        Class<?> c = raw(type);
        if (c == Object.class) return plain(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw fail(v, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (v instanceof Boolean) return v;
            throw fail(v, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw fail(v, c);
            Number n = (Number) v;
            // intValue and longValue silently cut a value that does not fit, while Firebase throws
            // for a number outside the target type's range.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            // short and byte are filled here, while Firebase refuses to deserialize to short or
            // byte.
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
            return n;
        }
        if (c.isEnum()) {
            for (Object e : c.getEnumConstants()) if (((Enum<?>) e).name().equals(v)) return e;
            throw fail(v, c);
        }
        if (!(v instanceof Map)) throw fail(v, c);
        Map<?, ?> node = (Map<?, ?>) v;
        if (List.class.isAssignableFrom(c) || c == Collection.class) {
            Type elem = typeArg(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object child : node.values()) out.add(convert(child, elem));
            return out;
        }
        if (Map.class.isAssignableFrom(c)) {
            Type elem = typeArg(type, 1);
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : node.entrySet()) out.put((String) e.getKey(), convert(e.getValue(), elem));
            return out;
        }
        return toBean(node, c);
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            Map<String, Method> setters = new java.util.HashMap<>();
            for (Method m : c.getMethods()) {
                String n = m.getName();
                if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)) {
                    setters.put(propertyName(n.substring(3)), m);
                }
            }
            Set<String> excluded = excludedNames(c);
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                if (excluded.contains(key)) continue;
                Method m = setters.get(key);
                if (m != null) {
                    m.invoke(bean, convert(e.getValue(), m.getGenericParameterTypes()[0]));
                    continue;
                }
                Field f = publicField(c, key);
                if (f != null) f.set(bean, convert(e.getValue(), f.getGenericType()));
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            int mod = f.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length > i) return args[i];
        }
        return Object.class;
    }

    private static DatabaseException fail(Object v, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getSimpleName());
    }
}
