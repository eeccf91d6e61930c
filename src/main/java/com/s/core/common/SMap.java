package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that leaves out null keys and values, so request and statistics params never carry
 * "null". A null source map gives an empty one.
 */
public class SMap<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public SMap() {
	}

	public SMap(Map<K, V> source) {
		if (source != null)
			for (Map.Entry<K, V> entry : source.entrySet())
				put(entry.getKey(), entry.getValue());
	}

	public void put(K key, V value) {
		if (key != null && value != null)
			map.put(key, value);
	}

	public Map<K, V> getMap() {
		return map;
	}
}
