/*
 * The layout id an item reports. The adapter uses it both as the view type and to choose a binder.
 */
package kr.co.solvemex.messenger.treeview;

public interface LayoutItemType {
	int getLayoutId();
}
