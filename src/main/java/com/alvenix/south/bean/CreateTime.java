package com.alvenix.south.bean;

import java.io.Serializable;

/**
 * A server-side date sent as an object ({"time": millis, ...}); other keys of that object are
 * ignored.
 */
public class CreateTime implements Serializable {

	/**
	 * Milliseconds since 1970-01-01 UTC.
	 */
	public long time;
}
