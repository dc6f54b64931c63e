/*
 * Query parameters for older endpoints, which toString() turns into a URL query string.
 */
package com.renrino.model;

/**
 * 旧接口的查询参数
 */
public class Parameter {

    public String searchKey;
    public String guid;
    public String type;
    public String module;
    public String mtype;
    public String utype;
    public String humantype;
    public String expertcasetype;
    public String pdf;
    /**
     * Defaults to 1 and, being an int, is written in every query string, even when every other
     * field is null.
     */
    public int page = 1;

    /** 非空字段拼成 URL 查询串，如 guid=home&type=1&module=2&page=1 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "guid", guid);
        append(sb, "type", type);
        append(sb, "module", module);
        append(sb, "mtype", mtype);
        append(sb, "utype", utype);
        append(sb, "humantype", humantype);
        append(sb, "expertcasetype", expertcasetype);
        // page always comes last, after any non-null fields written in the fixed order above.
        append(sb, "page", String.valueOf(page));
        return sb.toString();
    }

    /**
     * A null value writes nothing, while an empty string still writes "name=". '&' goes only
     * between pairs. Example: with only guid "a" set, the result is "guid=a&page=1".
     */
    private void append(StringBuilder sb, String name, String value) {
        if (value != null) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
    }
}
