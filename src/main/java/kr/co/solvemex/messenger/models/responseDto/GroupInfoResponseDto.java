/*
 * Describes, through Jackson annotations, a group-info response whose "data" array holds Datum
 * entries. Each entry carries a result, a message and a list of Groupinfo records, and each record
 * lists its User members. Jackson builds these types through the no-arg constructors and fills
 * them through the annotated setters or fields. On serialization, NON_NULL drops null values. The
 * no-arg constructors create empty lists so the getters return a list when a key is missing from
 * the input, and toGroupEntity turns a Groupinfo into a database row.
 */
package kr.co.solvemex.messenger.models.responseDto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

/**
 * ignoreUnknown applies only to this outer type. The nested classes carry no such annotation, so
 * whether unknown keys inside them are accepted depends on the ObjectMapper configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data"
})
public class GroupInfoResponseDto {

    @JsonProperty("data")
    private List<Datum> data;

    /**
     * No args constructor for use in serialization
     */
    public GroupInfoResponseDto() {
        // Starts as an empty list so getData returns a list when the input has no "data" key. An
        // explicit JSON null passed through setData would still replace it with null.
        data = new ArrayList<Datum>();
    }

    @JsonProperty("data")
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(List<Datum> data) {
        this.data = data;
    }

    // Keeps the caller's list by reference, so later changes to that list show through getData.
    public GroupInfoResponseDto(List<Datum> data) {
        this.data = data;
    }


    // Every member field, including user_no and no, is held as a string, so a caller that needs a
    // number must parse it.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "user_id",
            "user_no",
            "name",
            "no",
            "flag"
    })
    public static class User {

        @JsonProperty("user_id")
        private String userId;
        @JsonProperty("user_no")
        private String userNo;
        @JsonProperty("name")
        private String name;
        @JsonProperty("no")
        private String no;
        @JsonProperty("flag")
        private String flag;

        /**
         * No args constructor for use in serialization
         */
        public User() {
        }

        // For building instances by hand; Jackson uses the no-arg constructor and the setters,
        // since this constructor has no creator annotation.
        public User(String userId, String userNo, String name, String no, String flag) {
            this.userId = userId;
            this.userNo = userNo;
            this.name = name;
            this.no = no;
            this.flag = flag;
        }

        @JsonProperty("flag")
        public String getFlag() {
            return flag;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("no")
        public String getNo() {
            return no;
        }

        @JsonProperty("user_id")
        public String getUserId() {
            return userId;
        }

        @JsonProperty("user_no")
        public String getUserNo() {
            return userNo;
        }

        @JsonProperty("flag")
        public void setFlag(String flag) {
            this.flag = flag;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("no")
        public void setNo(String no) {
            this.no = no;
        }

        @JsonProperty("user_id")
        public void setUserId(String userId) {
            this.userId = userId;
        }

        @JsonProperty("user_no")
        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "group_info_no",
            "group_name",
            "type",
            "main_img",
            "room_type",
            "users"
    })
    public static class Groupinfo {

        // Bound only through this field annotation. It has no getter or setter, is not in the
        // property order and is not set by the all-args constructor, so it stays null unless the
        // JSON supplies it.
        @JsonProperty("basic_info_no")
        private String basicInfoNo;

        @JsonProperty("group_info_no")
        private String groupInfoNo;
        @JsonProperty("group_name")
        private String groupName;
        @JsonProperty("type")
        private String type;
        @JsonProperty("main_img")
        private String mainImg;
        @JsonProperty("room_type")
        private String roomType;
        @JsonProperty("users")
        private List<User> users;

        /**
         * No args constructor for use in serialization
         */
        public Groupinfo() {
            // Starts as an empty list so getUsers, and code that loops over it, sees an empty list
            // when the JSON has no "users" key.
            users = new ArrayList<User>();
        }

        public Groupinfo(String groupInfoNo, String groupName, String type, String mainImg, String roomType, List<User> users) {
            this.groupInfoNo = groupInfoNo;
            this.groupName = groupName;
            this.type = type;
            this.mainImg = mainImg;
            this.roomType = roomType;
            this.users = users;
        }

        @JsonProperty("group_info_no")
        public String getGroupInfoNo() {
            return groupInfoNo;
        }

        @JsonProperty("group_name")
        public String getGroupName() {
            return groupName;
        }

        @JsonProperty("main_img")
        public String getMainImg() {
            return mainImg;
        }

        @JsonProperty("room_type")
        public String getRoomType() {
            return roomType;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        @JsonProperty("users")
        public List<User> getUsers() {
            return users;
        }

        @JsonProperty("group_info_no")
        public void setGroupInfoNo(String groupInfoNo) {
            this.groupInfoNo = groupInfoNo;
        }

        @JsonProperty("group_name")
        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @JsonProperty("main_img")
        public void setMainImg(String mainImg) {
            this.mainImg = mainImg;
        }

        @JsonProperty("room_type")
        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        @JsonProperty("type")
        public void setType(String type) {
            this.type = type;
        }

        @JsonProperty("users")
        public void setUsers(List<User> users) {
            this.users = users;
        }

        // groupInfoNo is parsed as a decimal long; for example "42" gives 42. A null or
        // non-numeric value makes Long.parseLong throw NumberFormatException. The sort order comes
        // from the caller, and type, room type and users are not carried into the entity.
        public GroupEntity toGroupEntity(int sortOrder) {
            GroupEntity entity = new GroupEntity(Long.parseLong(groupInfoNo), groupName, mainImg, sortOrder);
            return entity;
        }
    }

    // One entry of the top-level "data" array: a result string, a message and the group records
    // the response returned.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "result",
            "groupinfos",
            "message"
    })
    public static class Datum {

        @JsonProperty("result")
        private String result;
        @JsonProperty("groupinfos")
        private List<Groupinfo> groupinfos;
        @JsonProperty("message")
        private String message;

        /**
         * No args constructor for use in serialization
         */
        public Datum() {
            // Starts as an empty list so getGroupinfos returns a list when "groupinfos" is missing
            // from the input.
            groupinfos = new ArrayList<Groupinfo>();
        }

        public Datum(String result, List<Groupinfo> groupinfos, String message) {
            this.result = result;
            this.groupinfos = groupinfos;
            this.message = message;
        }

        @JsonProperty("groupinfos")
        public List<Groupinfo> getGroupinfos() {
            return groupinfos;
        }

        @JsonProperty("message")
        public String getMessage() {
            return message;
        }

        @JsonProperty("result")
        public String getResult() {
            return result;
        }

        @JsonProperty("groupinfos")
        public void setGroupinfos(List<Groupinfo> groupinfos) {
            this.groupinfos = groupinfos;
        }

        @JsonProperty("message")
        public void setMessage(String message) {
            this.message = message;
        }

        @JsonProperty("result")
        public void setResult(String result) {
            this.result = result;
        }

    }

}
