/*
 * An abstract base for items in the organization tree. It stores id, parent id, name and depth,
 * plus selection and expansion flags, and implements LayoutItemType through a(). By default a()
 * returns item_node_default, which LeafNode overrides. withDepth, setSelected and setExpanded
 * return this so calls can be chained.
 */
package kr.co.solvemex.messenger.org_treeview;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

// make a base node class with key: id, level: how many levels from the root
public abstract class Node implements LayoutItemType{
    private String name;
    private int depth;
    private Long id;
    private boolean selected = false;
    private boolean expanded = false;
    /**
     * Protected so subclasses can read and set it directly; it is whatever the constructor
     * received, which can be null.
     */
    protected Long parentId = null;
    protected boolean root = false;

    public Node(Long parent, Long id, String name, int depth) {
        new ArrayList<>();
        this.parentId = parent;
        this.id = id;
        this.name = name;
        this.depth = depth;
    }

    /**
     * Chains after construction; this is the method that actually changes depth.
     */
    public Node withDepth(int depth) {
        this.depth = depth;
        return this;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isExpanded() {
        return expanded;
    }
    /**
     * The default row layout; subclasses override it to return their own layout.
     */
    @Override
    public int a() {
        return R.layout.item_node_default;
    }

    public Long getParentId(){
        return parentId;
    }

    public boolean isRoot() { return root; }

    public void setName(String name){
        this.name = name;
    }

    public void setUiPosition(int position){}
    /**
     * Returns this so selection can be set inside a chain.
     */
    public Node setSelected(boolean isSelected) {
        this.selected = isSelected;
        return this;
    }
    public boolean isSelected() {
        return selected;
    }
    /**
     * Only stores the flag, and returns this for chaining.
     */
    public Node setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        return this;
    }
    public void setDepth(int depth){}
}
