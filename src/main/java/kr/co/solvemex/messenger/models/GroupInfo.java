/*
 * Value object for a group entry. equals compares all seven fields, treating two null strings as
 * equal, and hashCode folds the same seven fields, so instances behave consistently as HashMap
 * keys or HashSet members. The fields are package-private, so code in the same package can change
 * them without the setters. Changing any field after an instance is placed in a hashed collection
 * changes its hash, and the collection can then no longer find it.
 */
package kr.co.solvemex.messenger.models;

public class GroupInfo {

    String key;
    String name;
    String parentKeyBelong;
    int groupOrder;
    String detailType;
    String tag;
    int type;

    @Override
    public boolean equals(Object object) {
        // A subclass instance passes the instanceof test, so it can compare equal to a plain
        // GroupInfo with the same fields.
        if(object == null || !(object instanceof GroupInfo)) {
            return false;
        }
        GroupInfo tmp = (GroupInfo) object;

        // Each string pair matches when both are null or when equals holds. Two groups that differ
        // only in tag, or only in type, are unequal.
        return ( key == null ? tmp.key == null : key.equals(tmp.key) ) &&
                ( name == null ? tmp.name == null : name.equals(tmp.name) ) &&
                ( parentKeyBelong == null ? tmp.parentKeyBelong == null : parentKeyBelong.equals(tmp.parentKeyBelong) ) &&
                ( tmp.groupOrder == groupOrder) &&
                ( tmp.type == type ) &&
                ( detailType == null ? tmp.detailType == null : detailType.equals(tmp.detailType) ) &&
                ( tag == null ? tmp.tag == null : tag.equals(tmp.tag) );
    }

    @Override
    public int hashCode() {
        // The usual multiply-by-31 fold, in which null strings contribute 0. With every field null
        // or zero, each step computes 31 * 0 + 0, so the result is 0. Keep this field list
        // identical to the one in equals, or equal objects could hash differently.
        int result = key == null ? 0 : key.hashCode();
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (parentKeyBelong == null ? 0 : parentKeyBelong.hashCode());
        result = 31 * result + groupOrder;
        result = 31 * result + type;
        result = 31 * result + (detailType == null ? 0 : detailType.hashCode());
        result = 31 * result + (tag == null ? 0 : tag.hashCode());
        return result;
    }


    public String getDetailType() {
        return detailType;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getParentKeyBelong() {
        return parentKeyBelong;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentKeyBelong(String parentKeyBelong) {
        this.parentKeyBelong = parentKeyBelong;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }
}
