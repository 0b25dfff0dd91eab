/*
 * Collects the fields of a face chat create request and turns them into the request URL and the
 * form parameters. The constructor sets every field except duration, which only setDuration fills.
 * domain is used only to build the URL through WebService.getMsgrpcUrl and is never sent as a
 * parameter.
 */
package kr.co.solvemex.messenger.models;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.Vector;

import kr.co.solvemex.messenger.networks.WebService;

public class FacechatCreateRequestDto {
    private String domain;
    private String basic_info_no;
    private String roomSeq;
    private String userSeq;
    private String roomName;
    private String duration;

    public FacechatCreateRequestDto(String domain, String basic_info_no, String roomSeq, String userSeq, String roomName) {
        this.domain = domain;
        this.basic_info_no = basic_info_no;
        this.roomSeq = roomSeq;
        this.userSeq = userSeq;
        this.roomName = roomName;
    }

    public String getRequestUrl() {
        // Reads domain at call time, so calling setDomain after construction changes the URL.
        return WebService.getMsgrpcUrl(domain, "/facechat/v2/create");
    }

    public void setBasic_info_no(String basic_info_no) {
        this.basic_info_no = basic_info_no;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomSeq(String roomSeq) {
        this.roomSeq = roomSeq;
    }

    public void setUserSeq(String userSeq) {
        this.userSeq = userSeq;
    }

    public Vector<NameValuePair> toNameValuePairVector() {
        // Builds a new vector on each call, with five pairs in a fixed order; roomName is sent
        // under the key "name". If setDuration was never called, duration is sent with a null
        // value.
        Vector<NameValuePair> nameValuePairs = new Vector<>();
        nameValuePairs.add(new BasicNameValuePair("basic_info_no", basic_info_no));
        nameValuePairs.add(new BasicNameValuePair("roomSeq", roomSeq));
        nameValuePairs.add(new BasicNameValuePair("userSeq", userSeq));
        nameValuePairs.add(new BasicNameValuePair("name", roomName));
        nameValuePairs.add(new BasicNameValuePair("duration", duration));
        return nameValuePairs;
    }
}
