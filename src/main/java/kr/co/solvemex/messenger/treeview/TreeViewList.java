/*
 * A ListView that accepts only tree adapters and configures them from XML attributes. Construction
 * reads the styled attributes into fields through initAttributes. setAdapter then pushes those
 * values into the adapter with applyToAdapter before handing it to the ListView. setCollapsible
 * repeats the push and asks the adapter to refresh, and row clicks go to the adapter's
 * handleItemClick when item clicks are enabled.
 */
package kr.co.solvemex.messenger.treeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * @see ListView
 */
public class TreeViewList extends ListView {
    /**
     * Null until setAdapter succeeds; setCollapsible and applyToAdapter dereference it, so
     * setCollapsible must come after setAdapter.
     */
    private AbstractTreeViewAdapter<?> adapter;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private Drawable collapsedSubLevelDrawable;
    private Drawable expandedSubLevelDrawable;
    private Drawable indicatorBackgroundDrawable;

    /**
     * Pixel indent passed to the adapter; stays 0 when the attribute is absent.
     */
    private int indentWidth = 0;

    /**
     * Indicates if the tree is collapsible
     */
    private boolean collapsible;

    /**
     * Indicates if the click on the item is processed by the tree.
     */
    private boolean itemClickEnabled;

    public TreeViewList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TreeViewList(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setCollapsible(final boolean collapsible) {
        this.collapsible = collapsible;
        applyToAdapter();
        // The new flag is pushed to the adapter first so that refresh runs with it.
        adapter.refresh();
    }

    /**
     * Reads the styled attributes, falling back to the built-in drawables where none is set.
     */
    private void initAttributes(final Context context, final AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TreeViewList);

        // Each of the four indicator drawables falls back to a bundled icon resource when the
        // style leaves it unset.
        expandedDrawable = arr.getDrawable(7);

        if (expandedDrawable == null) {
            expandedDrawable = Utility.getDrawable(context, R.drawable.ic_file_etc);
        }

        collapsedDrawable = arr.getDrawable(6);
        if (collapsedDrawable == null) {
            collapsedDrawable = Utility.getDrawable(context, R.drawable.ic_file_png);
        }

        expandedSubLevelDrawable = arr.getDrawable(9);
        if (expandedSubLevelDrawable == null) {
            expandedSubLevelDrawable = Utility.getDrawable(context, R.drawable.ic_file_exe);
        }

        collapsedSubLevelDrawable = arr.getDrawable(8);
        if (collapsedSubLevelDrawable == null) {
            collapsedSubLevelDrawable = Utility.getDrawable(context, R.drawable.ic_file_ppt);
        }

        indentWidth = arr.getDimensionPixelSize(2, 0);
        arr.getInteger(4, 19);
        // Unlike the four indicators, the background drawable has no fallback and may stay null.
        indicatorBackgroundDrawable = arr.getDrawable(3);
        // Both flags default to true when the attribute is absent.
        collapsible = arr.getBoolean(0, true);
        itemClickEnabled = arr.getBoolean(1, true);
        // Recycled only after every attribute is read; the array must not be used afterwards.
        arr.recycle();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof AbstractTreeViewAdapter)) {
            throw new TreeConfigurationException("The adapter is not of TreeViewAdapter type");
        }
        this.adapter = (AbstractTreeViewAdapter<?>) adapter;
        // Configuration is pushed before super.setAdapter so the adapter has its drawables and
        // indent before the list asks it for views.
        applyToAdapter();
        super.setAdapter(this.adapter);
    }

    private void applyToAdapter() {
        adapter.setCollapsedDrawable(collapsedDrawable);
        adapter.setExpandedDrawable(expandedDrawable);
        adapter.setCollapsedSubLevelDrawable(collapsedSubLevelDrawable);
        adapter.setExpandedSubLevelDrawable(expandedSubLevelDrawable);
        adapter.setIndentWidth(indentWidth);
        adapter.setIndicatorBackgroundDrawable(indicatorBackgroundDrawable);
        adapter.setCollapsible(collapsible);

        // The listener is replaced on every call, so repeated calls never stack listeners; when
        // disabled, any earlier listener is removed.
        if (itemClickEnabled) {
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hands the clicked row and its tag to the adapter; position and id are
                    // ignored.
                    adapter.handleItemClick(view, view.getTag());
                }
            });
        } else {
            setOnItemClickListener(null);
        }
    }
}
