/*
 * Turns an organisation-list JSON response into one OrgListResponseDto.Data subtype. parse takes
 * the first element of the "data" array and classifies it by two checks: whether its "treeinfo"
 * and "userinfos" values are empty, and whether treeinfo's uid_level is "hid". It writes that
 * class name into the element as "@type" and binds the element with a Jackson mapper that knows
 * the matching named subtypes. Any JSON or mapping error is printed, and parse then returns null,
 * so callers must handle a null result.
 */
package kr.co.solvemex.messenger.models.responseDto.responseParser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import kr.co.solvemex.messenger.models.responseDto.OrgListResponseDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgResponseParser implements ResponseParser<OrgListResponseDto.Data> {

    private boolean isAllEmpty(JSONObject jobData) {
        return isTreeinfosEmpty(jobData) && isUserEmpty(jobData);
    }

    /**
     * True only when "treeinfo" is a JSON object whose "uid_level" equals "hid" ignoring case. A
     * missing or non-object treeinfo gives false.
     */
    private boolean isHid(JSONObject jobData) {
        JSONObject jsonTreeInfo =  jobData.optJSONObject("treeinfo");
        if (jsonTreeInfo == null) {
            return false;
        }

        String uid_level = jsonTreeInfo.optString("uid_level");
        return !(uid_level == null || !uid_level.toLowerCase().equals("hid"));
    }

    /**
     * optString yields "" for a missing key as well as for an empty string value, so an absent
     * "treeinfo" also counts as empty. An object value converts to its non-empty JSON text.
     */
    private boolean isTreeinfosEmpty(JSONObject jobData) {
        String value = jobData.optString("treeinfo");
        return (value != null && value.equals(""));
    }

    private boolean isUserEmpty(JSONObject jobData) {
        String value = jobData.optString("userinfos");
        return (value != null && value.equals(""));
    }

    @Override
    public OrgListResponseDto.Data parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jArray = json.getJSONArray("data");
            JSONObject jobData = (JSONObject) jArray.get(0);

            // If both parts are empty the type is "empty". If only users are empty it is
            // "reorder", and if only treeinfo is empty it is "re_user". If neither is empty it
            // stays "full".
            String type = "full";
            if(isAllEmpty(jobData)){
                type = "empty";
            }else {
                if(isUserEmpty(jobData) && !isTreeinfosEmpty(jobData)){
                    type = "reorder";
                }else if (!isUserEmpty(jobData) && isTreeinfosEmpty(jobData)){
                    type = "re_user";
                }
            }

            // A hid tree overrides that choice, even when both parts were empty. Example: treeinfo
            // {uid_level:"HID"} with userinfos "" becomes "multi_reorder", and with users present
            // it becomes "multi".
            jobData.put("@type", isHid(jobData)
                    ?
                    (isUserEmpty(jobData)? "multi_reorder" : "multi")
                    : type);

            // The names registered below must match the @type strings written above. Unknown
            // properties are ignored, so extra server fields do not fail binding.
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataFull.class, "full"));
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataEmpty.class, "empty"));
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataReOrder.class, "reorder"));
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataReUser.class, "re_user"));
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataMulti.class, "multi"));
            mapper.registerSubtypes(new NamedType(OrgListResponseDto.OrgListResponseDtoDataMultiReOrder.class, "multi_reorder"));

            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            return mapper.readValue(jobData.toString(), OrgListResponseDto.Data.class);
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
