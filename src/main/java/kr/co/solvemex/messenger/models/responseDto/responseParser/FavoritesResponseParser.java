package kr.co.solvemex.messenger.models.responseDto.responseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.models.responseDto.FavoriteResponseDto;

/**
 * Turns a favorites/v2/List body, {"code": ..., "result": [group, ...]}, into one
 * FavoriteResponseDto per group, in response order. The result is null when the body cannot be
 * parsed.
 */
public class FavoritesResponseParser implements ResponseParser<List<FavoriteResponseDto>> {
    @Override
    public List<FavoriteResponseDto> parse(String response) {
        try {
            JSONArray groups = new JSONObject(response).getJSONArray("result");
            List<FavoriteResponseDto> list = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                list.add(FavoriteResponseDto.parseFrom(groups.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
