/*
 * Keeps the most recent elements in a fixed-size ring over an ArrayList. The list grows until it
 * is full. After that, each add overwrites the slot at first, which holds the oldest element, and
 * then moves first on by one. Both add and getTail lock on the list.
 */
package edu.zenvero.ssl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the N most recent elements. This class is thread safe.
 *
 * @param <E> element type
 */
public class TailBuffer<E>
{
	private final int length;

	private final List<E> buffer;

	private int first;

	public TailBuffer(int length)
	{
		if (length <= 0)
		{
			throw new IllegalArgumentException("length has to be greater than 0, bu is " + length);
		}
		this.length = length;
		buffer = new ArrayList<E>(length);
	}

	public void add(E e)
	{
		synchronized (buffer)
		{
			if (buffer.size() == length)
			{
				buffer.set(first, e);
				first = getNext(first);
			}
			else
			{
				buffer.add(e);
			}
		}
	}

	public int getSize()
	{
		return buffer.size();
	}

	/**
	 * @return maximum <code>length</code> most recent elements
	 */
	public List<E> getTail()
	{
		return getTail(length);
	}

	public List<E> getTail(int maxSize)
	{
		assert maxSize > 0;
		synchronized (buffer)
		{
			int qty = Math.min(maxSize, buffer.size());
			if (qty > 0)
			{
				List<E> tail = new ArrayList<E>(qty);
				// Starts qty slots back from the newest element. For example, with length 4, first
				// 1 and qty 2, (1+4-2)%4 = 3 picks slots 3 and 0, oldest first.
				int current = (first + buffer.size() - qty) % buffer.size();
				for (int i = 0; i < qty; i++)
				{
					tail.add(buffer.get(current));
					current = getNext(current);
				}
				return tail;
			}
			else
			{
				return new ArrayList<E>();
			}
		}
	}

	public boolean isEmpty() { if (getSize() == 0) { return true; } else { return false; } }

	private int getNext(int current)
	{
		if (current != length - 1) { return current + 1; }
		else                       { return 0; }
	}
}
