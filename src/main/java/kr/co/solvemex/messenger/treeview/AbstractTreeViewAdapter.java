package kr.co.solvemex.messenger.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter behind {@link TreeViewList}: rows are the visible nodes of a
 * {@link TreeStateManager}, and a row click expands or collapses the node it shows. Subclasses
 * build the row views.
 *
 * @param <T> the type of the identifier of the data items that populate this tree.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    protected final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private Drawable collapsedSubLevelDrawable;
    private Drawable expandedSubLevelDrawable;
    private Drawable indicatorBackgroundDrawable;
    private int indentWidth = 0;
    private boolean collapsible;

    public AbstractTreeViewAdapter(final Activity activity, final TreeStateManager<T> treeStateManager) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        treeStateManager.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        treeStateManager.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(final int position) {
        return treeStateManager.getVisibleNodes().get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void setCollapsedDrawable(final Drawable collapsedDrawable) {
        this.collapsedDrawable = collapsedDrawable;
    }

    public void setExpandedDrawable(final Drawable expandedDrawable) {
        this.expandedDrawable = expandedDrawable;
    }

    public void setCollapsedSubLevelDrawable(final Drawable collapsedSubLevelDrawable) {
        this.collapsedSubLevelDrawable = collapsedSubLevelDrawable;
    }

    public void setExpandedSubLevelDrawable(final Drawable expandedSubLevelDrawable) {
        this.expandedSubLevelDrawable = expandedSubLevelDrawable;
    }

    public void setIndentWidth(final int indentWidth) {
        this.indentWidth = indentWidth;
    }

    public void setIndicatorBackgroundDrawable(final Drawable indicatorBackgroundDrawable) {
        this.indicatorBackgroundDrawable = indicatorBackgroundDrawable;
    }

    public void setCollapsible(final boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void refresh() {
        treeStateManager.refresh();
    }

    /**
     * Expands a collapsed node, and collapses an expanded one when the tree is collapsible. The id
     * is the row's tag.
     */
    @SuppressWarnings("unchecked")
    public void handleItemClick(final View view, final Object id) {
        final T nodeId = (T) id;
        final TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodeId);
        if (info.hasChildren()) {
            if (info.isExpanded()) {
                if (collapsible) {
                    treeStateManager.collapseNode(nodeId);
                }
            } else {
                treeStateManager.expandNode(nodeId);
            }
        }
    }
}
