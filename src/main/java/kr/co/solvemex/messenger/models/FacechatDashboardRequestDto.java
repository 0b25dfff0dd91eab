/*
 * Holds the office number and domain for a dashboard request and builds its URL.
 */
package kr.co.solvemex.messenger.models;

import kr.co.solvemex.messenger.networks.WebService;

public class FacechatDashboardRequestDto {

    private String domain;
    private String basicInfoNo;

    /**
     * Takes basicInfoNo first and domain second, the reverse of the field order.
     */
    public FacechatDashboardRequestDto(String basicInfoNo, String domain) {
        this.basicInfoNo = basicInfoNo;
        this.domain = domain;
    }

    public String getRequestUrl() {
        // basicInfoNo "123" gives "/api/v2/offices/123/dashboard", which is then built with
        // getVcApiUrl.
        String path = String.format("/api/v2/offices/%s/dashboard", basicInfoNo);
        return WebService.getVcApiUrl(domain, path);
    }
}
