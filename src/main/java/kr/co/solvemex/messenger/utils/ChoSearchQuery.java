package kr.co.solvemex.messenger.utils;

/**
 * Korean initial-consonant (chosung) search: "ㄱㅎ" finds names starting with 가..깋 then 하..힣.
 */
public class ChoSearchQuery {
    private static final char HANGUL_BASE = 0xAC00;
    private static final int SYLLABLES_PER_INITIAL = 21 * 28;
    /** The 19 initial consonants in syllable order, as compatibility jamo. */
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    /**
     * SQL condition matching column values that start with syllables of the given initials, or
     * null when the search is not made of initial consonants only (the caller then searches the
     * text itself). The condition holds only syllable ranges computed here, no search text.
     */
    public static String a(String column, String search) {
        if (search == null) {
            return null;
        }
        String initials = search.replace(" ", "");
        if (initials.isEmpty()) {
            return null;
        }
        StringBuilder where = new StringBuilder("(");
        for (int i = 0; i < initials.length(); i++) {
            int index = INITIALS.indexOf(initials.charAt(i));
            if (index < 0) {
                return null;
            }
            char first = (char) (HANGUL_BASE + index * SYLLABLES_PER_INITIAL);
            char last = (char) (first + SYLLABLES_PER_INITIAL - 1);
            if (i > 0) {
                where.append(" AND ");
            }
            where.append("substr(").append(column).append(", ").append(i + 1).append(", 1) BETWEEN '")
                    .append(first).append("' AND '").append(last).append("'");
        }
        return where.append(")").toString();
    }
}
