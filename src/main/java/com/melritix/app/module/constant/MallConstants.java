/*
 * Groups shared mall constants into nested holders: date-format patterns, paging defaults, and
 * keys for Intent and Bundle extras.
 */
package com.melritix.app.module.constant;

public class MallConstants {

    public static class DateFormat {
        /**
         * Pattern strings in SimpleDateFormat syntax; the second drops the seconds.
         */
        public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
        public static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm";
    }

    public static class RecyclerCount {
        /**
         * Pages are numbered from 1 and hold 10 items each.
         */
        public static final int FIRST_PAGE = 1;
        public static final int PAGE_SIZE = 10;
    }

    public static class ParamsKey {
        /**
         * EditAddressActivity writes the same "type_bundle" and "id_key" literals directly, so
         * changing these values here would put the two out of step.
         */
        public static final String TYPE_BUNDLE = "type_bundle";
        public static final String TYPE_KEY = "type_key";
        public static final String FROM_KEY = "from_key";
        public static final String INDEX_KEY = "index_key";
        public static final String TITLE_KEY = "title_key";
        public static final String BOOL_KEY = "bool_key";
        public static final String URL_KEY = "url_key";
        public static final String INFO_KEY = "info_key";
        public static final String ID_KEY = "id_key";
        public static final String GROUP_ID_KEY = "group_id_key";
        public static final String LIST_KEY = "list_key";
    }

}
