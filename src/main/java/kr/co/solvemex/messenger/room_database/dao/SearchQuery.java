/*
 * Builds raw SQLite search queries over units joined to their cross-reference rows, over groups
 * and over favorites, all from a search text. Each builder asks ChoSearchQuery.a for a condition
 * on its column. When hasSearchText finds that result non-blank, it becomes the WHERE clause.
 * Otherwise the clause falls back to a LIKE '%text%' match, with single quotes doubled by
 * escapeQuote. The finished SQL string is wrapped in a SimpleSQLiteQuery with no bound arguments,
 * to be passed to a DAO method that takes a raw query.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;

import kr.co.solvemex.messenger.utils.ChoSearchQuery;

public class SearchQuery {


    /**
     * units dao
     */
    public static SimpleSQLiteQuery buildUnitsQuery(String search){
        String whereStatement = "WHERE ";
        String queryWho = "r.name";
        String sqlText = "SELECT * FROM units AS u " +
                "INNER JOIN units_and_users_cross_ref AS r " +
                "ON u.unique_id = r.unit_unique_id ";

        String queryReadySearch = ChoSearchQuery.a(queryWho, search);

        String SUB_QUERY = " like '%";

        // Example of the fallback: if ChoSearchQuery.a gives a blank result for O'Neil, the clause
        // becomes r.name like '%O''Neil%'.
        String subFix = hasSearchText(queryReadySearch) ? queryReadySearch : (queryWho+SUB_QUERY+escapeQuote(search)+"%'");

        // GROUP BY keeps one row per r.solvemex_user_no, so a user linked to several matching
        // units appears once.
        String result = sqlText +
                whereStatement +
                subFix +
                " GROUP BY r.solvemex_user_no";

        return new SimpleSQLiteQuery(result);
    }

    /**
     * groups dao
     */
    public static SimpleSQLiteQuery buildGroupsQuery(String search){
        String whereStatement = "WHERE ";
        String queryWho = "group_name";
        // Reads the groups table alone, so the result fits GroupDao.query and its lenient row
        // converter.
        String sqlText = "SELECT * FROM groups ";

        String queryReadySearch = ChoSearchQuery.a(queryWho, search);
        String SUB_QUERY = " like '%";
        String subFix = hasSearchText(queryReadySearch) ? queryReadySearch : (queryWho+SUB_QUERY+escapeQuote(search)+"%'");

        String result = sqlText +
                whereStatement +
                subFix ;

        return new SimpleSQLiteQuery(result);
    }

    /**
     * favorites dao
     */
    public static SimpleSQLiteQuery buildFavoritesQuery(String search){
        String whereStatement = "WHERE ";
        String queryWho = "r.name";
        String sqlText = "SELECT * FROM favorites AS u " +
                "INNER JOIN favorites_and_users_cross_ref AS r " +
                "ON u.solvemex_favorites_no = r.solvemex_favorites_no ";

        String queryReadySearch = ChoSearchQuery.a(queryWho, search);
        String SUB_QUERY = " like '%";
        String subFix = hasSearchText(queryReadySearch) ? queryReadySearch : (queryWho+SUB_QUERY+escapeQuote(search)+"%'");


        // Unlike the units query, there is no GROUP BY, so a favorite comes back once per matching
        // cross-reference row.
        String result = sqlText +
                whereStatement +
                subFix ;

        return new SimpleSQLiteQuery(result);
    }

    /**
     * Matches when either r.name or u.name fits the search. Each side picks the ChoSearchQuery.a
     * result or the LIKE fallback on its own, and the two are joined with OR, with no parentheses
     * and no GROUP BY.
     */
    public static SimpleSQLiteQuery buildUnitsAndUsersQuery(String search){
        String whereStatement = "WHERE ";
        String queryWho = "r.name";
        String sqlText = "SELECT * FROM units AS u " +
                "INNER JOIN units_and_users_cross_ref AS r " +
                "ON u.unique_id = r.unit_unique_id ";

        String queryReadySearch = ChoSearchQuery.a(queryWho, search);
        String SUB_QUERY = " like '%";
        String subFix_first = hasSearchText(queryReadySearch) ? queryReadySearch : (queryWho+SUB_QUERY+escapeQuote(search)+"%'");


        String result_first = sqlText +
                whereStatement +
                subFix_first ;

        String queryWho_second = "u.name";
        String concatStr = " OR ";
        String queryReadySearch_second = ChoSearchQuery.a(queryWho_second, search);
        String subFix_second = hasSearchText(queryReadySearch_second) ? queryReadySearch_second : (queryWho_second+SUB_QUERY+escapeQuote(search)+"%'");

        String query = result_first+concatStr+subFix_second;

        return new SimpleSQLiteQuery(query);
    }

    /**
     * Doubles single quotes so the text stays inside the SQL string literal.
     */
    private static String escapeQuote(String text) {
        // Example: O'Neil becomes O''Neil; null passes through as null.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Returns true only for a non-null string that still has a character after spaces are removed.
     * For null, the replaceAll call throws and the catch turns that into false. Only the space
     * character is stripped, so "   " gives false while a string of tabs counts as text.
     */
    private static boolean hasSearchText(String search) {
        boolean condition1 = true;
        boolean condition2 = true;

        if(search == null) {
            condition1 = false;
        } try{
            if(search.replaceAll(" ","").isEmpty()){
                condition1 = false;
            } if(search.replaceAll(" ","").equals("")) {
                condition2 = false;
            }
        } catch (Exception e) {
            return false;
        }

        return condition1 && condition2;
    }
}
