/*
 * FacechatBaseModel subtype with no fields, whose only content is its type.
 */
package kr.co.solvemex.messenger.models;

public class FacechatNoMoreRoom extends FacechatBaseModel{
    public FacechatNoMoreRoom() {
    }
}
