/*
 * A RecyclerView adapter that shows a forest of TreeNodes as a flat list. visibleNodes holds the
 * roots plus the descendants of every expanded node, in display order. flattenNodes builds this
 * list, and a click on a branch inserts its children (expandNode) or removes them (collapseNode)
 * with matching range notifications. A row's view type is its content's layout id, and the binder
 * with the same getLayoutId creates and fills its holder. Every bind also receives a map of
 * selected Nodes keyed by user id.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The TreeNodes in display order. An index into this list is a row position.
     */
    private ArrayList visibleNodes;
    private final List<? extends TreeViewBinder> binders;
    /**
     * Indent in pixels per depth level, 30 unless setPadding changes it.
     */
    private int padding;
    /**
     * Keyed by userId, so nodes sharing a user id take one entry. Binders read this map to draw
     * check states.
     */
    private HashMap<Long, Node> selectedNodes;
    private TreeViewAdapter.OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.padding = 30;
        this.selectedNodes = new HashMap<>();
        this.visibleNodes = new ArrayList();
        if (nodes != null) {
            this.flattenNodes(nodes);
        }

        this.binders = binders;
    }

    public interface OnTreeNodeListener {
        void onNodeClick(final TreeNode node, final RecyclerView.ViewHolder holder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType is a layout id (see getItemViewType), so it is inflated directly.
        final View view = inflater.inflate(viewType, parent, false);

        // A single binder handles every type. Otherwise the first binder with the matching layout
        // is used, and the first binder is the fallback. An empty binder list throws on get(0).
        if (binders.size() == 1) {
            return binders.get(0).createViewHolder(view);
        } else {
            for (final TreeViewBinder binder : binders) {
                if (binder.getLayoutId() == viewType) {
                    return binder.createViewHolder(view);
                }
            }
        }
        return binders.get(0).createViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int depth = ((TreeNode) this.visibleNodes.get(position)).getDepth();
        View view = viewHolder.itemView;
        // The start side is indented by depth times padding, so depth 2 with padding 30 gives 60
        // px. The other sides get 3 px.
        view.setPaddingRelative(depth * this.padding, 3, 3, 3);
        // The listener is replaced on every bind. It looks up the node by the holder's layout
        // position at click time, so rows inserted or removed above it do not make it pick the
        // wrong node.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                ArrayList nodes = TreeViewAdapter.this.visibleNodes;
                RecyclerView.ViewHolder holder = viewHolder;
                int adapterPosition = holder.getLayoutPosition();
                TreeNode node = (TreeNode) nodes.get(adapterPosition);

                // Ignore clicks repeated within 500 ms
                try
                {
                    // On a first click the tag is null, so unboxing it in the subtraction throws;
                    // the exception is caught and the time is stored. For example, clicks at 1000
                    // and 1300 ms: the second returns (300 < 500) without updating the tag, so a
                    // third click at 1550 ms goes through.
                    Long lastClickTime = (Long) holder.itemView.getTag ();

                    if((System.currentTimeMillis () - lastClickTime) < 500)
                    {
                        return;
                    }
                }
                catch (Exception e) {
                    holder.itemView.setTag (System.currentTimeMillis ());
                }

                holder.itemView.setTag (System.currentTimeMillis ());

                // The listener runs before expanding or collapsing, so it sees the node's previous
                // expanded state.
                if (listener != null) {
                    listener.onNodeClick(node, holder);
                }

                if (node.isLeaf()) {
                }
                else {
                    boolean isExpanded = node.isExpanded();

                    // The children go directly after the node's current row.
                    int nextPosition = TreeViewAdapter.this.visibleNodes.indexOf(node) + 1;
                    if (!isExpanded) {
                        int size = TreeViewAdapter.this.expandNode(node, nextPosition);
                        // The inserted count includes descendants of children that were already
                        // expanded.
                        TreeViewAdapter.this.notifyItemRangeInserted(nextPosition, size);
                    } else {
                        // All removed rows form one block right after the node, so one range
                        // removal starting at nextPosition covers nested descendants too.
                        int size = TreeViewAdapter.this.collapseNode(node, true);
                        TreeViewAdapter.this.notifyItemRangeRemoved(nextPosition, size);
                    }
                }
            }
        });

        // Every binder whose layout id matches the content's is called, so two binders sharing an
        // id would both bind the row.
        for (TreeViewBinder binder : this.binders) {
            if (binder.getLayoutId() == ((TreeNode) this.visibleNodes.get(position)).getContent().getLayoutId()) {
                binder.bindViewHolder(viewHolder, position, (TreeNode) this.visibleNodes.get(position), this.selectedNodes);
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The content's layout id doubles as the view type that onCreateViewHolder inflates.
        return ((TreeNode) this.visibleNodes.get(position)).getContent().getLayoutId();
    }

    @Override
    public final int getItemCount() {
        // Null-checked, although the constructor always creates the list.
        return this.visibleNodes == null ? 0 : this.visibleNodes.size();
    }

    /**
     * Rebuilds the whole list. Expanded flags live in the nodes, so branches that were open
     * reappear open.
     */
    public final void resetNodes(List<TreeNode> nodes) {
        this.visibleNodes.clear();
        this.flattenNodes(nodes);
        this.notifyDataSetChanged();
    }

    /**
     * Inserts the children from startPosition onward, recursing into children already marked
     * expanded, and returns the rows added. For a child A that is expanded with two children,
     * followed by a child B: A goes to start, A's children to start+1 and start+2, B to start+3,
     * and the result is 4. An already expanded node is not toggled back.
     */
    private int expandNode(TreeNode node, int startPosition) {
        int size = 0;
        for (TreeNode treeNode : (List<TreeNode>) node.getChildList()) {
            int insertPosition = startPosition + size++;
            this.visibleNodes.add(insertPosition, treeNode);
            if (treeNode.isExpanded()) {
                size += this.expandNode(treeNode, startPosition + size);
            }
        }

        if (!node.isExpanded()) {
            node.toggleExpanded();
        }

        return size;
    }

    /**
     * Returns the number of rows removed: the children plus the visible descendants of expanded
     * children. Only the top-level call toggles; descendants keep their expanded flags, so
     * reopening the node restores them.
     */
    private int collapseNode(TreeNode node, boolean toggleExpand) {
        if (node.isLeaf()) {
            return 0;
        } else {
            int size = 0;
            List childList = node.getChildList();
            size += childList.size();
            // Removes the children from the display list in one call. The recursion then reaches
            // deeper rows through each child's own list.
            this.visibleNodes.removeAll(childList);
            Iterator iterator = childList.iterator();

            while (iterator.hasNext()) {
                TreeNode child = (TreeNode) iterator.next();
                if (child.isExpanded()) {
                    size += collapseNode(child, false);
                }
            }

            if (toggleExpand) {
                node.toggleExpanded();
            }

            return size;
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Adds nodes depth-first, each node before its subtree, and descends only into nodes that are
     * expanded and have children.
     */
    private void flattenNodes(List<TreeNode> nodes) {
        Iterator<TreeNode> iterator = nodes.iterator();

        while (iterator.hasNext()) {
            TreeNode node = iterator.next();
            this.visibleNodes.add(node);
            if (!node.isLeaf() && node.isExpanded()) {
                this.flattenNodes(node.getChildList());
            }
        }
    }

    public void setOnTreeNodeListener(TreeViewAdapter.OnTreeNodeListener listener) {
        this.listener = listener;
    }

    public final void addSelectedNodes(ArrayList nodes) {
        // Every element must be a Node, or the cast in the loop throws. A later node with the same
        // userId replaces an earlier one.
        for (Node node : (ArrayList<Node>) nodes) {
            selectedNodes.put(node.getUserId(), node);
        }
    }

    public final void addSelectedNode(Node node) {
        selectedNodes.put(node.getUserId(), node);
    }

    public final void clearSelectedNodes() {
        this.selectedNodes.clear();
    }

    /**
     * The long is boxed to Long, so it matches the map's keys.
     */
    public final void removeSelectedNode(long userId) {
        this.selectedNodes.remove(userId);
    }

    public final boolean isSelectedNode(long userId) {
        return this.selectedNodes.containsKey(userId);
    }

    public final boolean hasSelectedNodes() {
        return this.selectedNodes.size() > 0;
    }

    /**
     * Returns the live map, so changes made by the caller show up in the next bind.
     */
    public final HashMap<Long, Node> getSelectedNodes() {
        return this.selectedNodes;
    }
}
