/*
 * Pairs a name with a numeric sequence and an optional type. The type is "" when the two-argument
 * constructor is used. The setters return this so calls can be chained, as in new NameAndSeq("a",
 * 1).setType("x").
 */
package kr.co.solvemex.messenger.models;

public class NameAndSeq {
    private String name;
    private long seq;
    private String type = "";

    public NameAndSeq(String name, long seq) {
        this.name = name;
        this.seq = seq;
    }

    /**
     * Passing null for type replaces the "" default, and getType then returns null.
     */
    public NameAndSeq(String name, long seq, String type) {
        this.name = name;
        this.seq = seq;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getSeq() {
        return seq;
    }

    public String getType() {
        return type;
    }

    public NameAndSeq setName(String name) {
        this.name = name;
        return this;
    }

    public NameAndSeq setSeq(long seq) {
        this.seq = seq;
        return this;
    }

    public NameAndSeq setType(String type) {
        this.type = type;
        return this;
    }
}
