/*
 * A Contact with number, user number and member order set to zero and an empty name.
 */
package kr.co.solvemex.messenger.models;

public class TrickContact extends Contact {
    public TrickContact() {
        this.no = 0;
        this.userNo = 0L;
        this.name = "";
        this.memberOrder = 0;
    }
}
