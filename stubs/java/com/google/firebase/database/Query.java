// Stand-in for Firebase's Query: a location in the in-memory tree of FirebaseDatabase that can be
// read once; the answer arrives on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
	final List<String> path;
	/** Set when the path holds an invalid key; every read and write then fails with it. */
	final String error;

	Query(List<String> path, String error) {
		this.path = path;
		this.error = error;
	}

	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onCancelled(new DatabaseError(error));
					return;
				}
				Object value;
				synchronized (FirebaseDatabase.ROOT) {
					value = copy(read());
				}
				listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value));
			}
		});
	}

	/** The value stored at this location, or null. Call with the tree locked. */
	Object read() {
		Object node = FirebaseDatabase.ROOT;
		for (String key : path) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Deep copy, so a snapshot does not change with later writes. */
	static Object copy(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		TreeMap<String, Object> out = new TreeMap<>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
			out.put((String) e.getKey(), copy(e.getValue()));
		}
		return out;
	}
}
