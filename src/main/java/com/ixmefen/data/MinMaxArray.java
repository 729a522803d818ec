/*
 * Fixed-size array of ArrayNode objects, each created with its own index, offering bulk value and
 * weight updates plus scans for the smallest weight and the largest value.
 */
package com.ixmefen.data;

public class MinMaxArray
{
	private ArrayNode nodes[] = null;
	public MinMaxArray()
	{
	}
	
	public MinMaxArray(final int size)
	{
		allocate(size);
	}
	
	public MinMaxArray(final int size, final int value)
	{
		allocate(size);
		for(int i = 0; i < size; i++)
		{
			getNode(i).setValue(value);
		}
	}
	
	/**
	 * Replaces any earlier nodes with fresh ones at value 0, weight 0 and mark -1.
	 */
	public void allocate(final int size)
	{
		nodes = new ArrayNode[size];
		for(int i = 0; i < size; i++)
		{
			nodes[i] = new ArrayNode(this, i);
		}
	}
	
	public void addToNode(final int i, final int inc)
	{
		nodes[i].setValue(nodes[i].getValue() + inc);
	}
	
	public void addToAll(final int inc)
	{
		for(int i = 0; i < nodes.length; i++)
		{
			nodes[i].setValue(nodes[i].getValue() + inc);
		}
	}
	
	/**
	 * weights needs at least size() entries; any extra entries are ignored.
	 */
	public void setWeights(final int[] weights)
	{
		for(int i = 0; i < nodes.length; i++)
		{
			nodes[i].setWeight(weights[i]);
		}
	}
	
	public ArrayNode getNode(final int i)
	{
		return nodes[i];
	}
	
	/**
	 * Returns 0 before allocate; the scanning methods below need at least one node.
	 */
	public int size()
	{
		return nodes != null ? nodes.length : 0;
	}
	
	/**
	 * Ties keep the lowest index, since only a strictly smaller weight moves the choice: weights
	 * 3, 1, 1 give index 1.
	 */
	public int indexOfMinWeight()
	{
		int selected = 0;
		for(int i = 1; i < nodes.length; i++)
		{
			if (nodes[selected].getWeight() > nodes[i].getWeight())
			{
				selected = i;
			}
		}
		return selected;
	}
	
	// scans from the last node down and keeps the node with the largest value
	public int indexOfMaxValue()
	{
		// Ties keep the highest index, since only a strictly larger value moves the choice: values
		// 5, 2, 5 give index 2.
		int selected = nodes.length - 1;
		for(int i = selected - 1; i >= 0; i--)
		{
			if (nodes[selected].getValue() < nodes[i].getValue())
			{
				selected = i;
			}
		}
		return selected;
	}
	
	public int maxWeight()
	{
		int max = 0;
		for(int i = 1; i < nodes.length; i++)
		{
			if (nodes[max].getWeight() < nodes[i].getWeight())
			{
				max = i;
			}
		}
		return nodes[max].getWeight();
	}
	
	public int minWeight()
	{
		return nodes[indexOfMinWeight()].getWeight();
	}
	
	public int maxValue()
	{
		return nodes[indexOfMaxValue()].getValue();
	}
}
