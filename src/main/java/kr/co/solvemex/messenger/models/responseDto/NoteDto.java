/*
 * Specializes the base note response so that each item of "data", or its single object, becomes a
 * Note, and reads paging figures from "meta.page". It extends the raw base type, so its hook
 * methods return Object.
 */
package kr.co.solvemex.messenger.models.responseDto;

import kr.co.solvemex.messenger.models.Note;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDto extends BaseNoteDto {

    /**
     * Has no initializer because parseMetaData assigns it while the superclass constructor runs;
     * an initializer would run afterwards and reset it. It stays null when meta has no "page" key.
     */
    PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public NoteDto(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    protected Object parseDataItem(JSONObject itemData) throws JSONException {
        return new Note(itemData);
    }

    @Override
    protected Object parseJsonData(JSONObject jsonData) throws JSONException {
        return new Note(jsonData);
    }

    @Override
    protected void parseMetaData(JSONObject metaData) {
        if (metaData.has("page")){
            pageInfo = new PageInfo(metaData.optJSONObject("page"));
        }
    }

    public class PageInfo {
        long limit;
        long offset;
        long total;

        /**
         * Each missing figure defaults to 0 through optLong.
         */
        PageInfo(JSONObject pageData) {
            limit = pageData.optLong("limit");
            offset = pageData.optLong("offset");
            total = pageData.optLong("total");
        }

        public long getOffset() {
            return offset;
        }

        public long getTotal() {
            return total;
        }
    }
}
