/*
 * Maps a group-info JSON body onto the DTO with Jackson. Any processing failure is printed and
 * turned into a null result.
 */
package kr.co.solvemex.messenger.models.responseDto.responseParser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solvemex.messenger.models.responseDto.GroupInfoResponseDto;

/**
 * Turns a member_group_list body into a GroupInfoResponseDto. The result is null when the body
 * cannot be parsed.
 */
public class GroupInfoResponseParser implements ResponseParser<GroupInfoResponseDto> {
    @Override
    public GroupInfoResponseDto parse(String body) {
        // A new mapper is built on every call, so no configuration is shared between parses.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Fields in the body that the DTO does not declare are skipped instead of failing the
            // whole parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(body, GroupInfoResponseDto.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
