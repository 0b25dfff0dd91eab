/*
 * Jackson binding target for an office list response. The JSON keys "code", "mesg" and "result"
 * map to a code, a message and a list of Office entries. Each Office reads "no", "office_id" and
 * "office_name". The getters and setters let Jackson and callers reach the private fields.
 */
package kr.co.solvemex.messenger.models.responseDto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown top-level JSON keys are skipped instead of failing the read. This annotation is on the
 * outer class only, not on Office.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficeListResponseDto {

    @JsonProperty("code")
    private String code;

    @JsonProperty("mesg")
    private String mesg;

    @JsonProperty("result")
    private List<Office> office = new ArrayList<>();

    /**
     * Static because Jackson cannot build a non-static inner class without an instance of the
     * outer class.
     */
    static public class Office {
        @JsonProperty("no")
        private Integer no;

        @JsonProperty("office_id")
        private String officeId;

        @JsonProperty("office_name")
        private String officeName;

        public Integer getNo() {
            return no;
        }

        public String getOfficeId() {
            return officeId;
        }

        public String getOfficeName() {
            return officeName;
        }

        public void setNo(Integer no) {
            this.no = no;
        }

        public void setOfficeId(String officeId) {
            this.officeId = officeId;
        }

        public void setOfficeName(String officeName) {
            this.officeName = officeName;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMesg() {
        return mesg;
    }

    public List<Office> getOffice() {
        return office;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public void setOffice(List<Office> office) {
        this.office = office;
    }
}
