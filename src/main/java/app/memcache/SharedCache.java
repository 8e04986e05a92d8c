/*
 * Provides one static lock object and a concurrent map, both created at class load.
 */
package app.memcache;

import java.util.concurrent.ConcurrentHashMap;

public final class SharedCache
{
	public static final Object lock;
	public static final ConcurrentHashMap cache;

	static
	{
		lock = new Object();
		cache = new ConcurrentHashMap<>();
	}
}
