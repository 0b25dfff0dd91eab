/*
 * Empty common supertype extended by the guide-text, occupied-room and no-more-room models.
 */
package kr.co.solvemex.messenger.models;

public class FacechatBaseModel {
}
