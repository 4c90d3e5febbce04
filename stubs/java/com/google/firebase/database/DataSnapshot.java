// Stand-in for Firebase's DataSnapshot: a copy of the data at one location of the in-memory
// tree. getValue(Class) builds a bean through its no-arg constructor and setters.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public boolean exists() {
		return value != null;
	}

	/** The children in key order (the tree keeps its maps sorted). */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
			}
		}
		return children;
	}

	public <T> T getValue(Class<T> type) {
		return type.cast(convert(value, type));
	}

	private static Object convert(Object v, Class<?> type) {
		if (v == null) {
			return null;
		}
		if (type == String.class) {
			// A number or boolean becomes its text here and a map gives null, where Firebase
			// throws a DatabaseException.
			return v instanceof Map ? null : String.valueOf(v);
		}
		if (type == Object.class) {
			return v;
		}
		if (type == boolean.class || type == Boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
		}
		if (v instanceof Number) {
			Number n = (Number) v;
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			if (type == float.class || type == Float.class) return n.floatValue();
		}
		if (!(v instanceof Map)) {
			throw new IllegalArgumentException("Cannot convert " + v + " to " + type.getName());
		}
		try {
			Object bean = type.getConstructor().newInstance();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				String k = (String) e.getKey();
				String setter = "set" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
				// Only setters are filled and unmatched keys are skipped silently; Firebase also
				// fills public fields and warns on unmatched keys.
				for (Method m : type.getMethods()) {
					if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
						m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
						break;
					}
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot build " + type.getName(), e);
		}
	}
}
