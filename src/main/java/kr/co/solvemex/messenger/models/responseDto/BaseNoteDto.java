/*
 * Parses a JSON response body with an optional "data" member, which may be a single object or an
 * array, and an optional "meta" object. The constructor checks the runtime type of "data" and
 * hands it to hook methods that subclasses override. The base hooks return null and ignore meta.
 * Because these hooks run inside the superclass constructor, subclass field initializers have not
 * yet run when they are called.
 */
package kr.co.solvemex.messenger.models.responseDto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseNoteDto<T> {
    protected T data;
    /**
     * Created only when "data" is an array, so it stays null when data is an object or is missing.
     */
    private ArrayList<T> dataList;

    public T getData() {
        return data;
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    /**
     * 어레이 형식일 경우 반복해서 파싱을 시도한다.
     */
    protected void parseArrayData(JSONArray arrayData) throws JSONException {
        // Needs dataList to be non-null; the constructor creates it just before it calls this
        // method.
        for (int i = 0; i < arrayData.length(); i++) {
            T item = parseDataItem(arrayData.getJSONObject(i));
            dataList.add(item);
        }
    }

    /**
     * json 형식일 경우 파싱을 시도한다.
     */
    protected T parseJsonData(JSONObject jsonData) throws JSONException {
        return null;
    }

    /**
     * data 배열일 경우 아이템을 파싱한다.
     */
    protected T parseDataItem(JSONObject itemData) throws JSONException {
        return null;
    }

    protected void parseMetaData(JSONObject metaData) {

    }

    public BaseNoteDto(JSONObject jsonBody) throws JSONException {
        String body = jsonBody.toString();
        if (jsonBody.has("data")) {
            Object dataValue = jsonBody.opt("data");
            if (dataValue instanceof JSONObject) {
                data = parseJsonData((JSONObject) dataValue);
            } else if (dataValue instanceof JSONArray) {
                // Created here, before parseArrayData runs, because that method appends to the
                // list. An empty array gives an empty list.
                dataList = new ArrayList<>();
                parseArrayData((JSONArray) dataValue);
            }
        }
        // Meta is read after data, so a subclass's parseMetaData can rely on data or dataList
        // already being set.
        if (jsonBody.has("meta")) {
            Object dataValue = jsonBody.opt("meta");
            if (dataValue instanceof JSONObject) {
                parseMetaData((JSONObject) dataValue);
            }
        }
    }
}
