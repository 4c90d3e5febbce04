// Stand-in for Firebase's DatabaseReference: a writable location in the in-memory tree of
// FirebaseDatabase. setValue stores a bean as the map of its getter values.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
	private static long pushCount;

	public interface CompletionListener {
		void onComplete(DatabaseError error, DatabaseReference ref);
	}

	DatabaseReference(List<String> path, String error) {
		super(path, error);
	}

	public String getKey() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	public DatabaseReference child(String key) {
		List<String> childPath = new ArrayList<>(path);
		childPath.add(key);
		String err = error;
		// Firebase's child throws a DatabaseException at once for an invalid path and treats '/'
		// as a separator of nested keys; this stub rejects '/' and reports the error only later,
		// to the listener.
		if (err == null && (key == null || key.isEmpty() || key.matches(".*[.#$\\[\\]/].*"))) {
			err = "Invalid key: '" + key + "'";
		}
		return new DatabaseReference(childPath, err);
	}

	/** A new child whose key sorts after every key pushed before it. */
	public DatabaseReference push() {
		long n;
		synchronized (DatabaseReference.class) {
			n = ++pushCount;
		}
		// Firebase builds a 20-character key from the time and random characters; this stub uses a
		// per-process counter instead.
		return child(String.format("-%013d", n));
	}

	public void setValue(Object value, final CompletionListener listener) {
		if (error == null) {
			synchronized (FirebaseDatabase.ROOT) {
				write(toStored(value));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(error == null ? null : new DatabaseError(error), DatabaseReference.this);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void write(Object value) {
		if (path.isEmpty()) {
			FirebaseDatabase.ROOT.clear();
			if (value instanceof Map) {
				FirebaseDatabase.ROOT.putAll((Map<String, Object>) value);
			}
			return;
		}
		Map<String, Object> node = FirebaseDatabase.ROOT;
		for (int i = 0; i < path.size() - 1; i++) {
			Object next = node.get(path.get(i));
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				next = new TreeMap<String, Object>();
				node.put(path.get(i), next);
			}
			node = (Map<String, Object>) next;
		}
		if (value == null) {
			node.remove(getKey());
		} else {
			node.put(getKey(), value);
		}
	}

	/** Leaves stay as they are (integral numbers as Long); maps and beans become sorted maps. */
	private static Object toStored(Object value) {
		if (value == null || value instanceof String || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
		}
		TreeMap<String, Object> out = new TreeMap<>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				putStored(out, String.valueOf(e.getKey()), e.getValue());
			}
			return out.isEmpty() ? null : out;
		}
		for (Method m : value.getClass().getMethods()) {
			String name = m.getName();
			if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers()) || name.equals("getClass")) {
				continue;
			}
			String prop = null;
			if (name.startsWith("get") && name.length() > 3) {
				prop = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
				prop = name.substring(2);
			}
			if (prop != null) {
				try {
					putStored(out, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(value));
				} catch (Exception e) {
					throw new RuntimeException("Cannot read " + name + " of " + value.getClass().getName(), e);
				}
			}
		}
		return out.isEmpty() ? null : out;
	}

	private static void putStored(Map<String, Object> out, String key, Object value) {
		Object stored = toStored(value);
		if (stored != null) {
			out.put(key, stored);
		}
	}
}
