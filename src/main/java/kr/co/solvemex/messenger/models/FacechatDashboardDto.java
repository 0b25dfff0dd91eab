/*
 * Parses a dashboard JSON object into room counts, optional premium info and a list of rooms.
 * fromJson reads total_rooms and empty_rooms, which become 0 when absent, and passes premium_info
 * and each rooms entry to their own fromJson. It returns null only when an exception escapes. The
 * premium getters return null when no premium info is set, which is exactly when usePremium is
 * false.
 */
package kr.co.solvemex.messenger.models;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacechatDashboardDto {

    private int totalRooms;
    private int emptyRooms;
    private PremiumInfoDto premiumInfoDto;
    /**
     * Starts empty so that fromJson can add to it directly. getRooms returns this same list, so
     * callers that change it change the DTO, and setRooms replaces it.
     */
    ArrayList<FacechatRoomDto> rooms = new ArrayList<FacechatRoomDto>();

    public static FacechatDashboardDto fromJson(JSONObject object) {
        try {
            FacechatDashboardDto facechatDashboardDto = new FacechatDashboardDto();
            facechatDashboardDto.setTotalRooms(object.optInt("total_rooms"));
            facechatDashboardDto.setEmptyRooms(object.optInt("empty_rooms"));
            facechatDashboardDto.setPremiumInfoDto(PremiumInfoDto.fromJson(object.optJSONObject("premium_info")));

            JSONArray roomsJsonArray = object.optJSONArray("rooms");
            // A missing rooms array leaves the list empty. Entries whose parse gives null are
            // skipped, so the list can be shorter than the array.
            if( roomsJsonArray != null ){
                for (int i = 0; i < roomsJsonArray.length(); i++) {
                    FacechatRoomDto room = FacechatRoomDto.fromJson(roomsJsonArray.optJSONObject(i));
                    if (room != null)
                        facechatDashboardDto.rooms.add(room);
                }
            }
            return facechatDashboardDto;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and logged; callers must handle a null
        // result.
        return null;
    }

    public int getEmptyRooms() {
        return emptyRooms;
    }

    public Date getPremiumExpiresAt(){
        if( premiumInfoDto == null ) return null;
        return premiumInfoDto.expiresAt;
    }

    public PremiumInfoDto getPremiumInfoDto() {
        return premiumInfoDto;
    }

    public PremiumInfoType getPremiumInfoType(){
        if( premiumInfoDto == null ) return null;
        return premiumInfoDto.premiumInfoType;
    }

    public ArrayList<FacechatRoomDto> getRooms() {
        return rooms;
    }

    public int getTotalRooms() {
        return totalRooms;
    }

    public void setEmptyRooms(int emptyRooms) {
        this.emptyRooms = emptyRooms;
    }

    public void setPremiumInfoDto(PremiumInfoDto premiumInfoDto) {
        this.premiumInfoDto = premiumInfoDto;
    }

    public void setRooms(ArrayList<FacechatRoomDto> rooms) {
        this.rooms = rooms;
    }

    public void setTotalRooms(int totalRooms) {
        this.totalRooms = totalRooms;
    }

    public boolean usePremium(){
        return premiumInfoDto != null;
    }
}
