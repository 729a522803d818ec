/*
 * One slot of a MinMaxArray: it holds an integer value, weight, mark and extra plus a growable
 * list of ints, and keeps the index id the owning array gave it.
 */
package com.ixmefen.data;

import java.util.ArrayList;

public class ArrayNode
{	
	final MinMaxArray owner;
	
	/**
	 * A new node starts with value, weight and extra at 0, mark at -1 and an empty list.
	 */
	public ArrayNode(final MinMaxArray owner, final int id)
	{
		this.owner = owner;
		this.value = 0;
		this.weight = 0;
		this.extra = 0;
		this.mark = -1;
		this.list = null;
		this.id = id;
		list = new ArrayList();
		this.value = 0;
		this.weight = 0;
		this.extra = 0;
		this.mark = -1;
	}
	public int getValue()
	{
		return value;
	}
	public int getExtra()
	{
		return extra;
	}
	public int getMark()
	{
		return mark;
	}
	public int getListSize()
	{
		return list.size();
	}
	public int getWeight()
	{
		return weight;
	}
	public int getID()
	{
		return id;
	}
	public void setWeight(final int weight)
	{
		this.weight = weight;
	}
	public void setValue(final int value)
	{
		this.value = value;
	}
	public void subtractValue(final int value)
	{
		this.value -= value;
	}
	public void addWeight(final int weight)
	{
		this.weight += weight;
	}
	public void setExtra(final int extra)
	{
		this.extra = extra;
	}
	public void setMark(final int mark)
	{
		this.mark = mark;
	}
	public void addToList(int index)
	{
		list.add(index);
	}
	/**
	 * An out-of-range index, including any index on an empty list, yields -1 instead of throwing,
	 * so a stored -1 and a miss look the same.
	 */
	public int getFromList(int index)
	{
		if (index < 0 || index >= list.size()) return -1;
		return (Integer) list.get(index);
	}
	private int value;
	private int weight;
	private int mark;
	private int extra;
	private ArrayList list;
	private int id;
}
