/*
 * Maps an organization-tree response through Jackson and turns the tree into unit and user
 * database entities. The polymorphic Data type uses a type id to pick one of six subclasses. These
 * differ in whether "treeinfo" and "userinfos" arrive as structured objects, lists or plain
 * strings. A tree holds GroupInfos roots with users and nested Group nodes, which toUnitEntities
 * walks recursively, numbering them with a running order.
 */
package kr.co.solvemex.messenger.models.responseDto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.room_database.Role;
import kr.co.solvemex.messenger.room_database.entities.UnitEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.utils.Utility;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgListResponseDto {


    /**
     * Variant for responses with several roots: "groupinfos" is a list here, whereas TreeInfo
     * holds a single GroupInfos.
     */
    public static class TreeInfoMulti {
        @JsonProperty("uid_level")
        private String uidLevel;

        @JsonProperty("treename")
        private String treeName;

        @JsonProperty("groupinfos")
        private List<GroupInfos> groupInfos;

        public List<GroupInfos> getGroupInfos() {
            return groupInfos;
        }
    }

    public static class TreeInfo {
        @JsonProperty("uid_level")
        private String uidLevel;

        @JsonProperty("treename")
        private String treeName;

        @JsonProperty("groupinfos")
        private GroupInfos groupInfos;

        public GroupInfos getGroupInfos() {
            return groupInfos;
        }
    }

    /**
     * Both flags are kept as the raw strings of chat_delete_flag and buddy_flag; callers interpret
     * them.
     */
    public static class Setting {
        @JsonProperty("chat_delete_flag")
        private String isEnableDeleteMessage;

        @JsonProperty("buddy_flag")
        private String buddyFlag;

        public String getBuddyFlag() {
            return buddyFlag;
        }

        public String getIsEnableDeleteMessage() {
            return isEnableDeleteMessage;
        }
    }

    public static class GroupInfos {


        @JsonProperty("basic_info_no")
        public  Long basicInfoNo;

        @JsonProperty("name")
        public String name;
        @JsonProperty("id")
        public String id;
        @JsonProperty("users")
        public List<User> users = new ArrayList<>();
        @JsonProperty("groups")
        public List<Group> groups = new ArrayList<>();

        /**
         * Public and unannotated, so Jackson binds it to a JSON key named exactly "exist".
         */
        public String exist;

        /**
         * Returns the root unit followed by the top-level groups in input order; deeper groups sit
         * in each unit's subUnits, not in this list. The root uses one generated id as both its
         * parent id and its own id, and has order 0. Root users are numbered 1 to n. Before each
         * group, the counter moves forward by one for the group plus that group's user count.
         * Example: two root users get 1 and 2, and a following group with three users gets order 2
         * + 1 + 3 = 6.
         */
        public List<UnitEntity> toUnitEntities () {
            List<UnitEntity> list = new ArrayList<>();
            Long parentId = Utility.generateLongId();
            UnitEntity entity = new UnitEntity(basicInfoNo, parentId, parentId, name, 0);
            // Flags this unit as the tree root; the top-level groups receive its generated id as
            // their parent id.
            entity.root = true;
            list.add(entity);
            int order = 0;
            for (User user : users) {
                entity.userList.add(user.setOrder(++order));
            }
            for (Group group : groups) {
                order = order + 1 + group.users.size();
                list.add(group.toUnitEntity(basicInfoNo, parentId, order));
            }
            return list;
        }
    }

    public static class Group {
        public String name;
        public List<User> users = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();

        /**
         * order is a local copy. The unit takes the value passed in, its users take the following
         * values, and each sub-group takes one more than the last value used, then recurses with
         * its own copy, so no increment reaches the caller. Example: order 5 with two users
         * numbers them 6 and 7, and the first two sub-groups get 8 and 9.
         */
        public UnitEntity toUnitEntity (long basicInfoNo, long parentId, int order) {
            final Long unitId = Utility.generateLongId();
            final UnitEntity entity = new UnitEntity(basicInfoNo, parentId, unitId, name, order);
            for (User user: users) {
                entity.userList.add(user.setOrder(++order));
            }

            for (Group group : groups) {
                ++order;
                entity.subUnits.add(group.toUnitEntity(basicInfoNo, unitId, order));
            }
            return entity;
        }
    }

    public static class User {
        @JsonProperty("user_no")
        private long userNo;

        @JsonProperty("name")
        private String name;
        @JsonProperty("no")
        private long no;
        @JsonProperty("adm")
        private String adm;
        @JsonProperty("id")
        private String id;
        @JsonProperty("pos")
        private String pos;
        private int order;

        public String getAdm() {
            return adm;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getNo() {
            return no;
        }

        public int getOrder() {
            return order;
        }

        public String getPos() {
            return pos;
        }

        public long getUserNo() {
            return userNo;
        }

        /**
         * Returns this so the call can go straight into userList.add while numbering.
         */
        public User setOrder(int order) {
            this.order = order;
            return this;
        }
    }

    public static class Userinfo {
        @JsonProperty("user_no")
        private long userNo;

        @JsonProperty("profile_image")
        private String profileImage;
        @JsonProperty("talk")
        private String talk;
        @JsonProperty("no")
        private String no;

        public String getNo() {
            return no;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getTalk() {
            return talk;
        }

        public long getUserNo() {
            return userNo;
        }

        /**
         * Puts the talk text into introduce, copies the profile image, and assigns Role.NORMAL.
         */
        public UserEntity toUserEntity () {
            final UserEntity entity = new UserEntity(userNo);
            entity.introduce = talk;
            entity.profileImage = profileImage;
            entity.role = Role.NORMAL;
            return entity;
        }
    }


    @JsonSubTypes({
            @JsonSubTypes.Type(value = OrgListResponseDtoDataFull.class, name = "full"),
            @JsonSubTypes.Type(value = OrgListResponseDtoDataEmpty.class, name = "empty"),
            @JsonSubTypes.Type(value = OrgListResponseDtoDataReOrder.class, name = "reorder"),
            @JsonSubTypes.Type(value = OrgListResponseDtoDataMulti.class, name = "multi"),
            @JsonSubTypes.Type(value = OrgListResponseDtoDataMultiReOrder.class, name = "multi_reorder"),
            @JsonSubTypes.Type(value = OrgListResponseDtoDataReUser.class, name = "re_user")
    })
    @JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME)
    public static class Data {
        @JsonProperty("result")
        private String result;

        @JsonProperty("setting")
        private Setting setting;

        // treeinfo_key and userinfo_key are kept as opaque strings, and every subtype inherits
        // them.
        @JsonProperty("treeinfo_key")
        private String treeInfoKey;

        @JsonProperty("userinfo_key")
        private String userInfoKey;

        public String getResult() {
            return result;
        }

        public Setting getSetting() {
            return setting;
        }

        public String getTreeInfoKey() {
            return treeInfoKey;
        }

        public String getUserInfoKey() {
            return userInfoKey;
        }
    }

    /**
     * Full payload: a structured single-root tree plus the list of user details.
     */
    @JsonTypeName("full")
    public static class OrgListResponseDtoDataFull extends Data {
        @JsonProperty("treeinfo")
        private TreeInfo treeInfo;

        @JsonProperty("userinfos")
        private List<Userinfo> userInfos = new ArrayList<>();

        public TreeInfo getTreeInfo() {
            return treeInfo;
        }

        public List<Userinfo> getUserInfos() {
            return userInfos;
        }
    }

    /**
     * Here tree info arrives as a string, while user details come as a list.
     */
    @JsonTypeName("re_user")
    public static class OrgListResponseDtoDataReUser extends Data {
        @JsonProperty("treeinfo")
        private String treeInfo;

        @JsonProperty("userinfos")
        private List<Userinfo> userInfos = new ArrayList<>();

        public String getTreeInfo() {
            return treeInfo;
        }

        public List<Userinfo> getUserInfos() {
            return userInfos;
        }
    }

    /**
     * A structured single-root tree, with userinfos delivered as a string instead of a list.
     */
    @JsonTypeName("reorder")
    public static class OrgListResponseDtoDataReOrder extends Data {
        @JsonProperty("treeinfo")
        private TreeInfo treeInfo;

        @JsonProperty("userinfos")
        private String userInfos;

        public TreeInfo getTreeInfo() {
            return treeInfo;
        }

        public String getUserInfos() {
            return userInfos;
        }
    }

    @JsonTypeName("multi_reorder")
    public static class OrgListResponseDtoDataMultiReOrder extends Data {
        @JsonProperty("treeinfo")
        private TreeInfoMulti treeInfo;

        /**
         * Unlike the other string-typed userinfos fields, this one has a non-null default when the
         * key is missing.
         */
        @JsonProperty("userinfos")
        private String userInfos = "";

        public TreeInfoMulti getTreeInfo() {
            return treeInfo;
        }

        public String getUserInfos() {
            return userInfos;
        }
    }

    /**
     * Several GroupInfos roots plus the list of user details.
     */
    @JsonTypeName("multi")
    public static class OrgListResponseDtoDataMulti extends Data {
        @JsonProperty("treeinfo")
        private TreeInfoMulti treeInfo;

        @JsonProperty("userinfos")
        private List<Userinfo> userInfos = new ArrayList<>();

        public TreeInfoMulti getTreeInfo() {
            return treeInfo;
        }

        public List<Userinfo> getUserInfos() {
            return userInfos;
        }
    }

    /**
     * Both treeinfo and userinfos are plain strings here, with no tree to convert.
     */
    @JsonTypeName("empty")
    public static class OrgListResponseDtoDataEmpty extends Data {
        @JsonProperty("treeinfo")
        private String treeInfo;

        @JsonProperty("userinfos")
        private String userInfos;

        public String getTreeInfo() {
            return treeInfo;
        }

        public String getUserInfos() {
            return userInfos;
        }
    }
}
