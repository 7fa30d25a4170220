/*
 * Keeps up to MAX_SIZE recently used Part objects, keyed by part id, in front of PartDao. getPart
 * checks this LRU cache first, loads from PartDao on a miss and stores only non-null results, so
 * an unknown id reaches PartDao on every call.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.melribex.lego.entity.Part;

public class PartCache 
{
	public static final int MAX_SIZE = 256;
	
	private static PartCache instance = null;
	private LruCache<Integer, Part> cache = new LruCache<Integer, Part>(MAX_SIZE); 
	
	public static PartCache getInstance()
	{
		if ( instance == null )
		{
			instance = new PartCache();
		}
		return instance;
	}
	
	private PartCache()
	{
	}
	
	public static Part getPart(Context context, int partId)
	{
		
		Part part = getInstance().cache.get(partId);
		if ( part == null )
		{
			part = PartDao.getPartByPartId(context, partId);
			if ( part != null )
			{
				getInstance().cache.put(partId, part);
			}
		}
		
		return part;
	}
}
