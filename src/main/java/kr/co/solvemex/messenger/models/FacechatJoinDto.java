/*
 * Carries a name and password and turns them into an ordered vector of name/value pairs keyed
 * "name" and "password", for the httpclient library's request parameters.
 */
package kr.co.solvemex.messenger.models;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.Vector;

public class FacechatJoinDto {
    private String name;
    private String password;
    private String avatarUrl;

    public FacechatJoinDto(String name, String password) {
        this.name = name;
        this.password = password;
    }

    /**
     * Builds a new vector on every call, so a caller can change the result without touching this
     * object.
     */
    public Vector<NameValuePair> toNameValuePairVector() {
        Vector<NameValuePair> params = new Vector<>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("password", password));
        return params;
    }
}
