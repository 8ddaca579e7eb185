package com.pelrolio.agentry;

/**
 * One row of a {@link DataTable}: a key and its value, both kept as given.
 */
public class DataTableObject {

	/**
	 * Set only by the constructor, as passed, with no null check; this class has no setters.
	 */
	private String _key;
	private String _value;

	/**
	 * Creates a row.
	 * 
	 * @param key
	 * 				the key of the row
	 * @param value
	 * 				the value of the row
	 */
	public DataTableObject(String key, String value) {
		_key = key;
		_value = value;
	}

	/**
	 * Get the key of the row.
	 * 
	 * @return the key
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * Get the value of the row.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return _value;
	}
}
