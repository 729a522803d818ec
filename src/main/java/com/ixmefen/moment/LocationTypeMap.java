package com.ixmefen.moment;

import com.ixmefen.protocol.MomentType;

class LocationTypeMap
{
	/**
	 * Maps each MomentType ordinal to a case number; constants not listed stay 0.
	 */
	static final int[] $SwitchMap$com$ixmefen$protocol$MomentType = new int[MomentType.values().length];
	
	static
	{
		// NoSuchFieldError is caught so that a missing constant leaves only its own slot at 0.
		try
		{
			$SwitchMap$com$ixmefen$protocol$MomentType[MomentType.PHOTO.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$ixmefen$protocol$MomentType[MomentType.VIDEO.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$ixmefen$protocol$MomentType[MomentType.PLACE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
