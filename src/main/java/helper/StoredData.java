/*
 * Holds fixed strings shared across the program: an API key name with its value, a base URL, and a
 * set of key names.
 */
package helper;

public class StoredData {
    public static final String API_KEY = "api";
    public static final String API_VALUE = "YOUR_API_VALUE";

    public static final String URL = "https://backend.example/mobile/";

    /**
     * Each value below is a key name rather than data.
     */
    public static final String MYPREF = "MyPref";
    public static final String USERNAME = "UserName";
    public static final String LANGUAGE = "Language";
    public static final String USER_ID = "UserId";
    public static final String COUNTRY = "Country";
    public static final String BOOLEAN_VAL = "B_VAL";
    public static final String REVIEW_VAL = "R_VAL";

    /**
     * The key text differs from the constant's name.
     */
    public static final String NOTFIRSTTIME = "NOFIRSTTIMEUSER";

}
