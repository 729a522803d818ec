/*
 * Kind of access request; only SET tasks can be held back by TaskRouter's join check.
 */
package com.ixmefen.api;

public enum AccessType
{
	SET, GET
}
