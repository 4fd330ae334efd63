/*
 * Holds a tree node with non-null content, a parent that may be null, and the children list passed
 * in, stored as given rather than copied; a node whose list is empty is a leaf.
 */
package edu.zenvero.ssl.utils;

import java.util.List;

/**
 * A generic tree.
 *
 * @param <N> tree node type
 */
public class TreeNode<N>
{
	private final N content;

	private final TreeNode<N> parent;

	private final List<TreeNode<N>> children;

	public TreeNode(N content, TreeNode<N> parent, List<TreeNode<N>> children)
	{
		if (content == null)  throw new IllegalArgumentException("content == null");
		if (children == null) throw new IllegalArgumentException("children == null");
		this.content = content;
		this.parent = parent;
		this.children = children;
	}

	public N getContent() { return content; }

	public TreeNode<N> getParent()
	{
		return parent;
	}

	public List<TreeNode<N>> getChildren() { return children; }

	public boolean isLeaf() { return children.isEmpty(); }
}
