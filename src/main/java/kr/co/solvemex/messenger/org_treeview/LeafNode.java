/*
 * A tree leaf carrying an image URL, position, department, type, checked flag and online status on
 * top of Node's id, parent, name and depth. After the constructor, the with* methods return the
 * same instance so optional fields can be chained. updateOnlineStatus looks up the node id in the
 * OnlineUserInfo singleton and stores a Status, which binders read through getStatus after calling
 * it. isGroup and isFavorites depend only on the type string.
 */
package kr.co.solvemex.messenger.org_treeview;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.OnlineUserInfo;

public class LeafNode extends Node {
    /**
     * None means no status indicator; the other four map to status icons in the binder.
     */
    public enum Status { None, Online, Absent, Offline, Mobile };
    private String position;
    public LeafNode(Long parentId, Long id, String name, String image_url, int depth) {
        super(parentId, id, name, depth);
        this.imageUrl = image_url;
    }

    /**
     * Returns this so the chain continues; the argument is not stored.
     */
    public LeafNode withIgnoredName(String ignored_name){
        return this;
    }

    public LeafNode withPosition(String position){
        this.position = position;
        return this;
    }

    public LeafNode withType(String type){
        this.type = type;
        return this;
    }


    public LeafNode withShowStatus(boolean show_status){
        this.showStatus = show_status;
        return this;
    }

    public void setShowProfile(boolean withProfile){}

    public void setShowPosition(boolean withPosition){}

    public LeafNode withDepartment(String department){
        this.department = department;
        return this;
    }

    @Override
    public int a() {
        return R.layout.item_banshee_tree_leaf;
    }

    /**
     * Defaults to "" so isGroup and isFavorites return false until withType sets a value.
     */
    public String type = "";
    public void setImageUrl(String image_url){
        imageUrl = image_url;
    }

    public String imageUrl;
    /**
     * Stays None until updateOnlineStatus runs.
     */
    private Status status = Status.None;
    public String department;
    private boolean checked = false;
    /**
     * When false, updateOnlineStatus always yields None.
     */
    private boolean showStatus = true;

    public void setDepartment(String department){
        this.department = department;
    }

    public String getType(){
        return type;
    }
    public String getPosition(){
        return position;
    }

    public String getImageUrl(){
        return imageUrl;
    }
    public Status getStatus(){
        return status;
    }
    public String getDepartment(){return department;}
    public boolean isChecked(){ return checked;}
    /**
     * The null check covers a null passed to withType.
     */
    public boolean isFavorites() {
        if(type == null)
            return false;
        return type.equals("favorites");
    }

    public boolean isGroup() {
        if(type == null)
            return false;
        return type.equals("group");
    }

    /**
     * Group nodes and nodes with status hidden get None without any lookup. Otherwise a stored
     * value of "1" gives Online and "2" gives Absent. Any other value, or no value, gives Mobile
     * when the id is in the device set, and Offline otherwise.
     */
    public void updateOnlineStatus() {
        if(!showStatus || type.equals("group")){
            status = Status.None;
            return;
        }

        String u_online = OnlineUserInfo.getInstance().getOnlineUserMapAtValue(getId());
        if (u_online != null && u_online.equals("1"))
            status = Status.Online;
        else if (u_online != null && u_online.equals("2"))
            status = Status.Absent;
        else {
            // Reached only when the online value is missing or is neither "1" nor "2".
            if(OnlineUserInfo.getInstance().containsDeviceSet(getId()))
                status = Status.Mobile;
            else
                status = Status.Offline;
        }
    }

    public void setChecked(boolean isChecked){
        checked = isChecked;
    }
}
