package com.ixmefen.utility;

import java.io.Serializable;

public class DistanceWrapper$Place implements Serializable{ 

	/**
	 * Fixed serial ID; field changes affect instances passed or stored in serialized form.
	 */
	private static final long serialVersionUID = 7779759987127263693L;

	public String placeName;
	
	public String address;
	
	public float longitude;
	
	public float latitude;
}
