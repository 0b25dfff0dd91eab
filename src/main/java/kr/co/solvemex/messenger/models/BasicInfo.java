package kr.co.solvemex.messenger.models;

/**
 * Name and number of an office (basic info) as stored in the local database.
 */
public class BasicInfo {
    private final String name;
    private final Long no;

    public BasicInfo(String name, Long no) {
        this.name = name;
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public Long getNo() {
        return no;
    }
}
