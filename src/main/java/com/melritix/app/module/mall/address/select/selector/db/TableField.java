/*
 * Holds the address dictionary's table and column names, and the CREATE statement built from them
 * that the open helper runs on first creation.
 */
package com.melritix.app.module.mall.address.select.selector.db;

public class TableField {
    public static final String TABLE_ADDRESS_DICT = "address_dict";

    /**
     * Holds the same string as ADDRESS_DICT_FIELD_CODE, not the id column's name.
     */
    public static final String FIELD_ID = "code";

    public static final String ADDRESS_DICT_FIELD_ID = "id";
    public static final String ADDRESS_DICT_FIELD_PARENTID = "parentId";
    public static final String ADDRESS_DICT_FIELD_CODE = "code";
    public static final String ADDRESS_DICT_FIELD_NAME = "name";

    /**
     * Builds a table whose id and parentId columns are non-null integers and whose code and name
     * columns are text.
     */
    public static final String CREATE_ADDRESS_DICT_SQL = "create table " + TABLE_ADDRESS_DICT + "("
            + ADDRESS_DICT_FIELD_ID + " integer not null,"
            + ADDRESS_DICT_FIELD_PARENTID + " integer not null,"
            + ADDRESS_DICT_FIELD_CODE + " text,"
            + ADDRESS_DICT_FIELD_NAME + " text)";

}
