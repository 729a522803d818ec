/*
 * Maps keys to SoftReference-wrapped values, so the garbage collector may clear a value under
 * memory pressure while its key stays until it is looked up or removed.
 */
package com.ixmefen.data;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SoftCache
{

	private Map cache;

	public SoftCache()
	{
		cache = new HashMap();
	}

	public void put(final Object key, final Object value)
	{
		SoftReference ref = new SoftReference(value);
		cache.put(key, ref);
	}

	/**
	 * Returns the removed value, or null when the key is absent or its value was already cleared.
	 */
	public Object remove(final Object key)
	{
		SoftReference ref = (SoftReference) cache.remove(key);
		if(ref != null)
		{
			return ref.get();
		}
		return null;
	}

	public Object get(final Object key)
	{
		SoftReference ref = (SoftReference) cache.get(key);
		if(ref != null)
		{
			Object obj = ref.get();
			// A cleared reference is dropped on lookup and reported as null, the same as a missing
			// key.
			if(obj == null)
			{
				cache.remove(key);
			}
			return obj;
		}

		return null;
	}
	
	protected Map getMap()
	{
		return cache;
	}
}
