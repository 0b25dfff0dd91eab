/*
 * Holds one contact entry as a plain mutable record of identity numbers, name, id, position, talk,
 * profile URL, belong and md5Belong strings, ordering and header values, a free-form tag and a
 * check flag. Besides getters and setters, it offers copy to overwrite every field from another
 * contact and an equality check over most fields. Two comparison helpers tell callers whether
 * memberOrder changed, or whether the profile URL or talk changed.
 */
package kr.co.solvemex.messenger.models;

import androidx.annotation.Nullable;

public class Contact {


  protected String mPhoneNumber;

  protected String mEmail;

  /**
   * Check state, false for a new contact; copy carries it over but equals ignores it.
   */
  protected boolean mIsCheck = false;

  protected int no;

  protected long userNo;

  protected String name;

  protected String id;

  protected String position;

  protected String talk;

  protected String key;

  protected int type;

  protected String detailType;

  protected int headerLevel;

  /**
   * Any object a caller attaches; copy shares the same reference, and equals compares it with the
   * object's own equals.
   */
  protected Object tag;

  protected boolean isAdmin;

  protected String profileUrl;

  protected int memberOrder;

  protected String belong;
  protected String md5Belong;


  /**
   * Overwrites all nineteen fields with the given contact's values; a null argument throws. Object
   * fields end up shared with the source, not cloned.
   */
  public void copy(Contact contact) {
    this.mPhoneNumber = contact.mPhoneNumber;
    this.mEmail = contact.mEmail;
    this.mIsCheck = contact.mIsCheck;
    this.no = contact.no;
    this.userNo = contact.userNo;
    this.name = contact.name;
    this.id = contact.id;
    this.position = contact.position;
    this.talk = contact.talk;
    this.isAdmin = contact.isAdmin;
    this.profileUrl = contact.profileUrl;
    this.belong = contact.belong;
    this.md5Belong = contact.md5Belong;
    this.memberOrder = contact.memberOrder;
    this.key = contact.key;
    this.type = contact.type;
    this.detailType = contact.detailType;
    this.headerLevel = contact.headerLevel;
    this.tag = contact.tag;
  }

  public String getBelong() {
    return belong;
  }

  public String getContactTypeName() {
    // Returns the part of belong before the first "___": "a___b___c" gives "a", "a" gives "a", and
    // "___b" gives an empty string. A null or empty belong gives null.
    if (belong == null || belong.length() < 1) {
      return null;
    }
    return belong.split("___", -1)[0];
  }

  public String getDetailType() {
    return detailType;
  }

  public String getEmail() {
    return mEmail;
  }

  public int getHeaderLevel() {
    return headerLevel;
  }

  public String getId() {
    return id;
  }

  public int getIntAdmin() {
    // Gives the admin flag as 1 or 0 for callers that need a number.
    return isAdmin ? 1 : 0;
  }

  public String getKey() {
    return key;
  }

  public String getMd5Belong() {
    return md5Belong;
  }

  public int getMemberOrder() {
    return memberOrder;
  }

  public String getName() {
    return name;
  }

  public int getNo() {
    return no;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public String getPosition() {
    return position;
  }

  public String getProfileUrl() {
    return profileUrl;
  }

  public Object getTag() {
    return tag;
  }

  public String getTalk() {
    return talk;
  }

  public int getType() {
    return type;
  }

  public long getUserNo() {
    return userNo;
  }

  public boolean isAdmin() {
    return isAdmin;
  }

  public boolean isCheck() {
    return mIsCheck;
  }

  public boolean isRefreshList(Contact target) {
    // True only when the given contact's memberOrder differs from this one's; changes to other
    // fields do not count. A null target throws.
    return target.memberOrder != this.memberOrder;
  }

  public boolean isUpdateContactProfileOrTalk(String profileUrl, String talk) {
    // True when the given profile URL or talk differs from the stored one. Two nulls count as
    // equal. Example: the same profile URL and talk "hi" against stored "hi" gives false; a null
    // talk against stored "hi" gives true.
    return !(
        (this.profileUrl == null ? profileUrl == null : this.profileUrl.equals(profileUrl))
            && (this.talk == null ? talk == null : this.talk.equals(talk))
    );
  }

  public void setBelong(String belong) {
    this.belong = belong;
  }

  public void setCheck(boolean isCheck) {
    this.mIsCheck = isCheck;
  }

  public void setDetailType(String detailType) {
    this.detailType = detailType;
  }

  public void setEmail(String email) {
    mEmail = email;
  }

  public void setHeaderLevel(int headerLevel) {
    this.headerLevel = headerLevel;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsAdmin(boolean isAdmin) {
    this.isAdmin = isAdmin;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setMd5Belong(String md5Belong) {
    this.md5Belong = md5Belong;
  }

  public void setMemberOrder(int memberOrder) {
    this.memberOrder = memberOrder;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNo(int no) {
    this.no = no;
  }

  public void setPhoneNumber(String number) {
    this.mPhoneNumber = number;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public void setProfileUrl(String profileUrl) {
    this.profileUrl = profileUrl;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public void setTalk(String talk) {
    this.talk = talk;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUserNo(long userNo) {
    this.userNo = userNo;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Compares no, userNo, name, id, position, talk, isAdmin, profileUrl, memberOrder, belong,
    // key, md5Belong, detailType and tag, with null-safe checks for the objects. Phone number,
    // email, check flag, type and headerLevel are left out. Null or a non-Contact gives false.
    if (obj != null && obj instanceof Contact) {
      Contact c = (Contact) obj;
      return (c.no == this.no)
          && (c.userNo == this.userNo)
          && (this.name == null ? c.name == null : this.name.equals(c.name))
          && (this.id == null ? c.id == null : this.id.equals(c.id))
          && (this.position == null ? c.position == null : this.position.equals(c.position))
          && (this.talk == null ? c.talk == null : this.talk.equals(c.talk))
          && (c.isAdmin == this.isAdmin)
          && (this.profileUrl == null ? c.profileUrl == null : this.profileUrl.equals(c.profileUrl))
          && (c.memberOrder == this.memberOrder)
          && (this.belong == null ? c.belong == null : this.belong.equals(c.belong))
          && (this.key == null ? c.key == null : this.key.equals(c.key))
          && (this.md5Belong == null ? c.md5Belong == null : this.md5Belong.equals(c.md5Belong))
          && (this.detailType == null ? c.detailType == null : this.detailType.equals(c.detailType))
          && (this.tag == null ? c.tag == null : this.tag.equals(c.tag))
          ;
    }

    return false;
  }


}
