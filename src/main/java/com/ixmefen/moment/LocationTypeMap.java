package com.ixmefen.moment;

import com.ixmefen.protocol.MomentType;

class LocationTypeMap
{
	/**
	 * Maps each MomentType ordinal to a case number; constants not listed stay 0.
	 */
	static final int[] MOMENT_TYPE_CASES = new int[MomentType.values().length];
	
	static
	{
		// NoSuchFieldError is caught so that a missing constant leaves only its own slot at 0.
		try
		{
			MOMENT_TYPE_CASES[MomentType.PHOTO.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			MOMENT_TYPE_CASES[MomentType.VIDEO.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			MOMENT_TYPE_CASES[MomentType.PLACE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
