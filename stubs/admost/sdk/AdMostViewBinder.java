// Stand-in for AdMost's AdMostViewBinder: handed to AdMostView, read by nobody.
package admost.sdk;

public class AdMostViewBinder {
}
