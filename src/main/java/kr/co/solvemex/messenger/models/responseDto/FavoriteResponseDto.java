/*
 * Builds a favorites group and its member users from a JSON object, and converts the group and its
 * users into database entities. parseFrom reads the group's scalar fields leniently and passes
 * each element of "user_list" through UserDto.parseFrom. A caller can then map the result with
 * toFavoriteEntity and UserDto.toUserEntity.
 */
package kr.co.solvemex.messenger.models.responseDto;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.room_database.Role;
import kr.co.solvemex.messenger.room_database.entities.FavoritesEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResponseDto {
    private long groupNo;
    private String groupType;
    private String groupName;
    private List<UserDto> userList;

    public String getGroupName() {
        return groupName;
    }

    public long getGroupNo() {
        return groupNo;
    }

    public String getGroupType() {
        return groupType;
    }

    public List<UserDto> getUserList() {
        return userList;
    }

    /**
     * A missing group_no becomes 0 and missing strings become empty through the opt readers. A
     * missing or non-array "user_list" throws JSONException, and an element that is not a JSON
     * object fails the cast with ClassCastException. An empty array gives an empty, non-null user
     * list.
     */
    public static FavoriteResponseDto parseFrom(JSONObject data) throws JSONException {
        FavoriteResponseDto dto = new FavoriteResponseDto();
        final long groupNo = data.optLong("group_no");
        final String groupType = data.optString("group_type");
        final String groupName = data.optString("group_name");
        ArrayList<UserDto> userList = new ArrayList<>();
        final JSONArray jsonArrayUser = data.getJSONArray("user_list");
        for(int i = 0; i < jsonArrayUser.length(); i++) {
            final JSONObject userJson = (JSONObject) jsonArrayUser.get(i);
            userList.add(UserDto.parseFrom(userJson));
        }
        dto.groupNo = groupNo;
        dto.groupType = groupType;
        dto.groupName = groupName;
        dto.userList = userList;
        return dto;
    }

    /**
     * The caller supplies the sort order, so the group's position comes from the caller, not from
     * the response.
     */
    public FavoritesEntity toFavoriteEntity(int sortOrder) {
        FavoritesEntity entity = new FavoritesEntity(groupNo, groupName, groupType, sortOrder);
        return entity;
    }

    public static class UserDto {
        private long userNo;
        private String name;
        private String today;
        private String profileImage;
        private String addType;

        public UserDto() {
        }

        public String getAddType() {
            return addType;
        }

        public String getName() {
            return name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getToday() {
            return today;
        }

        public long getUserNo() {
            return userNo;
        }

        /**
         * Every field is read with an opt reader, so a missing key never throws here: user_no
         * falls back to 0 and the strings fall back to empty.
         */
        public static UserDto parseFrom(JSONObject data) {
            UserDto dto = new UserDto();
            final long userNo = data.optLong("user_no");
            final String name = data.optString("name");
            final String today = data.optString("today");
            final String profileImage = data.optString("profile_image");
            final String addType = data.optString("add_type");
            dto.addType = addType;
            dto.today = today;
            dto.profileImage = profileImage;
            dto.userNo = userNo;
            dto.name = name;
            return dto;
        }

        /**
         * Puts the "today" text into the entity's introduce field, and assigns Role.NORMAL
         * whatever the response held.
         */
        public UserEntity toUserEntity() {
            UserEntity entity = new UserEntity(userNo);
            entity.introduce = today;
            entity.role = Role.NORMAL;
            entity.profileImage = profileImage;
            entity.addType = addType;
            return entity;
        }
    }
}
