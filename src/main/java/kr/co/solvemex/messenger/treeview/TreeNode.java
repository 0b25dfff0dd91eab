/*
 * A tree wrapper around a layout item. It keeps the parent link, the child TreeNodes, an expanded
 * flag and a cached depth. TreeViewAdapter walks the child lists to flatten expanded branches, and
 * uses getDepth for indentation.
 */
package kr.co.solvemex.messenger.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> implements Cloneable {

	private TreeNode parent;

	/**
	 * A raw list of child TreeNodes. The constructor creates it, and addChild creates it again if
	 * it is null.
	 */
	private ArrayList childList;

	private T content;

	private boolean isExpand;

	private int depth = -1;

	public TreeNode(T content) {
		this.content = content;
		this.childList = new ArrayList();
	}

	public final void addChild(TreeNode node) {
		if (childList == null) {
			childList = new ArrayList();
		}
		childList.add(node);
		// Sets this node as the parent. The node is not removed from any earlier parent's list.
		node.parent = this;
	}

	public final List<TreeNode> getChildList() {
		return childList;
	}

	public final T getContent() {
		return content;
	}

	@Override
	protected final Object clone() {
		// Copies only the content and the expanded flag. The clone has no parent and no children,
		// so its depth is 0.
		TreeNode clonedNode = new TreeNode(content);
		clonedNode.isExpand = isExpand;
		return clonedNode;
	}

	/**
	 * A root returns 0. Any other node computes its parent's depth plus 1 once and caches it, so a
	 * grandchild of a root gets 2. A later setParent does not refresh the cached value.
	 */
	public final int getDepth() {
		final boolean isRoot = parent == null;
		if (isRoot) {
			depth = 0;
		} else if (depth == -1) {
			depth = parent.getDepth() + 1;
		}
		return depth;
	}

	public final boolean isExpanded() {
		return isExpand;
	}

	public final boolean isLeaf() {
		return childList == null || childList.isEmpty();
	}

	public final void toggleExpanded() {
		isExpand = !isExpand;
	}

	public void setContent(T content) {
		this.content = content;
	}

	/**
	 * Clears the current children, then adds each new one through addChild so its parent becomes
	 * this node. Removed children keep their old parent link.
	 */
	public void setChildList(List<TreeNode> childList) {
		this.childList.clear ();

		for (TreeNode node : childList)
		{
			addChild (node);
		}
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public final String toString() {
		return "TreeNode{" +
				"content=" + content +
				", parent=" + (parent == null ? "null" : parent.content.toString()) +
				", childList=" + (childList != null ? childList.toString() : "null") +
				", isExpand=" + isExpand +
				'}';
	}
}
