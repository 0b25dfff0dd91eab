/*
 * Flattens a FacechatDashboardDto into a response with the room list, the empty and total room
 * counts, and premium details. usePremium records whether the DTO carried premium info, and the
 * premium type and expiry are filled only in that case.
 */
package kr.co.solvemex.messenger.models;

import java.util.ArrayList;
import java.util.Date;

public class FacechatDashboardResponse extends FacechatBaseResponse {
    /**
     * The constructor replaces this empty list with the DTO's list reference.
     */
    ArrayList<FacechatRoomDto> rooms
            = new ArrayList<>();
    private double emptyRooms;
    private double totalRooms;
    private boolean usePremium;
    private PremiumInfoType premiumInfoType;
    private Date premiumExpiresAt;

    public FacechatDashboardResponse(int httpStatus,
                                     boolean isSucceed,
                                     String message,
                                     FacechatDashboardDto facechatDashboardDto) {
        super(httpStatus, isSucceed, message);

        // A null DTO throws here, before any field is set.
        this.rooms = facechatDashboardDto.rooms;
        this.emptyRooms = facechatDashboardDto.getEmptyRooms();
        this.totalRooms = facechatDashboardDto.getTotalRooms();
        // With no premium info, premiumInfoType and premiumExpiresAt stay null, so callers should
        // check usePremium before reading them.
        this.usePremium = facechatDashboardDto.getPremiumInfoDto() != null;
        if (this.usePremium) {
            this.premiumInfoType = facechatDashboardDto.getPremiumInfoDto().premiumInfoType;
            this.premiumExpiresAt = facechatDashboardDto.getPremiumInfoDto().expiresAt;
        }
    }

    public double getEmptyRooms() {
        return emptyRooms;
    }

    public Date getPremiumExpiresAt() {
        return premiumExpiresAt;
    }

    public PremiumInfoType getPremiumInfoType() {
        return premiumInfoType;
    }

    public ArrayList<FacechatRoomDto> getRooms() {
        return rooms;
    }

    public double getTotalRooms() {
        return totalRooms;
    }

    public boolean usePremium() {
        return usePremium;
    }
}
