/*
 * Builds a contact profile from a server JSON object and turns it into the rows of a contact
 * detail view. Parser.of fills every field, using empty strings and false flags when keys are
 * missing, and also unescapes the department names. getContactRowItems then works out what the
 * viewer may see. The viewer always holds Normal, gains Me when the queried user number equals
 * this profile's, and gains Admin when the profile's perm_view flag is affirmative. Each field
 * then passes through checkVisibility before it becomes a row.
 */
package kr.co.solvemex.messenger.models;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import kr.co.solvemex.android.common.StringUtils;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.adapters.ContactRecyclerAdapter.ContactRowItem;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are meant to come from Parser.of, which makes every String field non-null; an Office
 * made with new Office() keeps nulls, and getJobAndPosition would then throw.
 */
public class Office {
    private long userNo;
    private String userId;
    private String name;
    private String email;
    private String phone;
    private String cell;
    private String job;
    private String position;
    private boolean includeImage;
    private String ext;
    private String bindata;
    private String personalEmail;
    private String joinDate;
    private String companyNum;
    private String no;
    private String mailSize;
    private String birthday;
    private String basicInfoNo;
    private String domainGroup;
    private String introduce;
    private String address;

    /**
     * Set from the matching "*_visible" keys; false means ordinary viewers do not see that field,
     * although Me and Admin viewers still do.
     */
    private boolean isCellVisible;
    private boolean isPersonalEmailVisible;
    private boolean isJoindateVisible;
    private boolean isCompanyVisible;
    private boolean isIntroVisible;
    private boolean isAddressVisible;
    /**
     * Parsed from "perm_view"; when true, getContactRowItems gives the viewer the Admin
     * permission.
     */
    private boolean isPermissionVisible;
    private boolean isBirthVisible;

    private List<String> departments;
    /**
     * Stays true unless Parser reads a profile_modify_permission other than "personal".
     */
    private boolean shouldModifyProfile = true;

    /**
     * Adds a row only when checkVisibility allows it. The hidden mark records a row that is shown
     * only because of Me or Admin rights. Example: a cell flag of false seen by the owner gives a
     * row with hidden = true, while a null or true flag gives hidden = false.
     */
    private void addItemIfVisible(List<ContactRowItem> items,
                                          EnumSet<ContactRowItem.Permission> permissionSet,
                                          String title,
                                          Boolean flag,
                                          String data) {
        if (checkVisibility(flag, data, permissionSet)) {
            // Once checkVisibility has passed, a false flag implies rightPermission was true, so
            // this yields true for every false flag that reaches here.
            boolean hidden = flag != null && !flag ? rightPermission(permissionSet) : false;
            items.add(new ContactRowItem(title, data, hidden));
        }
    }

    /**
     * The order is: empty data is never shown, then Me or Admin sees any non-empty field, then a
     * null flag (always-public fields) is shown, and otherwise the owner's flag decides.
     */
    private boolean checkVisibility(Boolean flag,
                                    String data,
                                    EnumSet<ContactRowItem.Permission> permissionSet) {
        boolean nullOrEmpty = isNullOrEmpty(data);

        if (nullOrEmpty) {
            return false;
        }

        if (rightPermission(permissionSet)) {
            return true;
        }

        if (flag == null) {
            return true;
        }

        return flag;
    }

    private boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }

        if (value.isEmpty()) {
            return true;
        }

        return false;
    }

    private boolean rightPermission(EnumSet<ContactRowItem.Permission> permissionSet) {
        return permissionSet.contains(ContactRowItem.Permission.Admin)
                || permissionSet.contains(ContactRowItem.Permission.Me);
    }

    /**
     * Rows come out in a fixed order: email, workplace phone, cell, personal email, company
     * number, join date, birthday, address, introduction, and optionally the domain group last.
     */
    public List<ContactRowItem> getContactRowItems(boolean useDomain, long queryUserNo, Context context) {
        ArrayList<ContactRowItem> items = new ArrayList<>();
        // EnumSet.of returns a mutable set. Normal on its own grants nothing in rightPermission,
        // so such a viewer depends on the flags.
        EnumSet<ContactRowItem.Permission> permissionSet =
                EnumSet.of(ContactRowItem.Permission.Normal);

        if (queryUserNo == this.userNo) {
            permissionSet.add(ContactRowItem.Permission.Me);
        }

        if (this.isPermissionVisible) {
            permissionSet.add(ContactRowItem.Permission.Admin);
        }

        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_email), null, email);
        addItemIfVisible(items, permissionSet, context.getString(R.string.contacts_my_workplace), null, phone);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_cell), isCellVisible, cell);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_personal_email), isPersonalEmailVisible, personalEmail);
        addItemIfVisible(items, permissionSet, context.getString(R.string.contacts_my_number), isCompanyVisible, companyNum);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_join_date), isJoindateVisible, joinDate);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_birthday), isBirthVisible, birthday);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_address), isAddressVisible, address);
        addItemIfVisible(items, permissionSet, context.getString(R.string.profile_introduce), isIntroVisible, introduce);

        // The domain group is added only when at least one earlier row exists, so a profile whose
        // other fields are all empty or hidden gets no rows at all.
        if (useDomain && items.size() != 0) {
            addItemIfVisible(items, permissionSet, context.getString(R.string.profile_domain_group), null, domainGroup);
        }

        return items;
    }

    public List<String> getDepartments() {
        return departments;
    }


    /**
     * Puts the position before the job and joins them with "/". For example, position "Manager"
     * and job "Sales" give "Manager/Sales", only one non-empty gives just that value, and both
     * empty give "".
     */
    public String getJobAndPosition() {
        ArrayList<String> components = new ArrayList<>();

        if (!position.isEmpty()) {
            components.add(position);
        }

        if (!job.isEmpty()) {
            components.add(job);
        }

        return TextUtils.join("/", components);
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public boolean isShouldModifyProfile() {
        return shouldModifyProfile;
    }

    public static class Parser {

        /**
         * Missing keys become "" for text fields or false for flags. userNo is parsed from its
         * string form with 0L passed as the fallback value.
         */
        public Office of(JSONObject object) {
            Office office = new Office();

            office.userNo = StringUtils.parseLong(object.optString("userNo", ""), 0L);
            office.userId = object.optString("userId", "");
            office.name = object.optString("name", "");
            office.email = object.optString("email", "");
            office.phone = object.optString("phone", "");
            office.cell = object.optString("cell", "");
            office.job = object.optString("job", "");
            office.position = object.optString("position", "");
            office.includeImage = Utility.isAffirmative(object.optString("includeImage", ""));
            office.ext = object.optString("ext", "");
            office.bindata = object.optString("bindata", "");
            office.personalEmail= object.optString("p_email", "");
            office.isCellVisible = Utility.isAffirmative(object.optString("cell_visible", ""));
            office.isPersonalEmailVisible = Utility.isAffirmative(object.optString("email_visible", ""));
            office.isBirthVisible = Utility.isAffirmative(object.optString("birth_visible", ""));
            office.isJoindateVisible = Utility.isAffirmative(object.optString("joindate_visible", ""));
            office.joinDate = object.optString("joindate", "");
            office.companyNum = object.optString("company_num", "");
            office.isCompanyVisible = Utility.isAffirmative(object.optString("company_visible", ""));
            office.isIntroVisible = Utility.isAffirmative(object.optString("intro_visible", ""));
            office.address = object.optString("address", "");
            office.isAddressVisible = Utility.isAffirmative(object.optString("address_visible", ""));
            office.no = object.optString("no", "");
            office.mailSize = object.optString("mail_size", "");
            office.birthday = object.optString("birthday", "");
            office.isPermissionVisible = Utility.isAffirmative(object.optString("perm_view", ""));
            office.basicInfoNo = object.optString("basic_info_no", "");
            office.domainGroup = object.optString("domain_group", "");
            office.introduce = object.optString("introduce", "");

            // When the key is absent, the default "personal" applies, so editing stays allowed.
            // The comparison is case-sensitive.
            String modifyPerm = object.optString("profile_modify_permission", "personal");
            office.shouldModifyProfile = modifyPerm.equals("personal");

            ArrayList<String> departments = new ArrayList<>();
            // Takes const_name from each entry in order; a missing array, entries that are not
            // objects and empty names add nothing.
            JSONArray nodes = object.optJSONArray("nodes");

            if (nodes != null) {
                for (int i = 0; i < nodes.length(); i++) {
                    JSONObject node = nodes.optJSONObject(i);

                    if (node != null) {
                        String nodeName = node.optString("const_name", "");

                        if (!nodeName.equalsIgnoreCase("")) {
                            // Replacement order matters: "&amp;" is undone after "&gt;" but before
                            // "&lt;". So "&amp;gt;" ends as "&gt;" while "&amp;lt;" ends as "<".
                            // "R&amp;D &gt; Lab" becomes "R&D > Lab".
                            departments.add(nodeName.isEmpty() ? "" :
                                    nodeName.replace("&gt;", ">")
                                            .replace("&nbsp;", " ")
                                            .replace("&amp;", "&")
                                            .replace("&quot;", "\"")
                                            .replace("&lt;", "<")
                            );
                        }
                    }
                }
            }

            // A new list is built on every parse, so Office objects never share a departments
            // list.
            office.departments = departments;

            return office;
        }
    }
}
