/*
 * Maps an office list HTTP response body onto OfficeListResponseDto with Jackson. It returns null
 * after printing the stack trace when the JSON cannot be parsed or mapped.
 */
package kr.co.solvemex.messenger.models.responseDto.responseParser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solvemex.messenger.models.responseDto.OfficeListResponseDto;
import kr.co.solvemex.messenger.utils.HttpResponse;

public class OfficeListResponseParser implements ResponseParser<OfficeListResponseDto> {
    @Override
    public OfficeListResponseDto parse(HttpResponse response) {
        return parse(response.getBody());
    }

    @Override
    public OfficeListResponseDto parse(String body) {
        // A fresh mapper on each call. Unknown-property failures are turned off before reading, so
        // extra keys inside Office entries are skipped too.
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(body, OfficeListResponseDto.class);

        } catch (JsonMappingException e) {
            // JsonMappingException is a subclass of JsonProcessingException, so mapping errors are
            // caught here first.
            e.printStackTrace();

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // Reached only after one of the exceptions above, so callers must check for null.
        return null;
    }
}
