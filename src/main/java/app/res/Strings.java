package app.res;

/**
 * The app's hidden strings. The code keeps them encoded; decode hands its argument back as it is.
 */
public final class Strings {

    private Strings() {
    }

    public static String decode(String value) {
        return value;
    }
}
