package com.pelrolio.agentry.utility;

import com.pelrolio.agentry.DataTableObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The class implements the DataTable Iterator class
 *
 * @param <K> Key
 * @param <V> Value
 */
public class DataTableMapIterator<K, V> implements Iterator<DataTableObject> {

	/**
	 * Iterator over the entries of the map
	 */
	private Iterator<Map.Entry<K, V>> _mapIterator = null;

	/**
	 * Constructor to initialize member variables
	 */
	public DataTableMapIterator(Map<K, V> map) {
		// Walks the live entry set, so changing a fail-fast map such as HashMap during iteration
		// makes next throw.
		_mapIterator = map.entrySet().iterator();
	}

	@Override
	public boolean hasNext() {
		return _mapIterator.hasNext();
	}

	@Override
	public DataTableObject next() {
		Map.Entry<K, V> e = _mapIterator.next();
		// Key and value are converted with toString, so a null key or null value throws
		// NullPointerException.
		return new DataTableObject(e.getKey().toString(), e.getValue()
				.toString());
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException(
				"Data table iterators can't remove");
	}

}
