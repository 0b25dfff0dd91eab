/*
 * Mutable holder for an integer result code, which is 1 until setResult changes it.
 */
package kr.co.solvemex.messenger.networks;

public class SolvemexResult {
    private int result;

    public SolvemexResult() {
        this.result = 1;
    }
    public final int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }
}
