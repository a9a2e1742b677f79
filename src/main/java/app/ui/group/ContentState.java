package app.ui.group;

/**
 * Object type shared by the group views that have none of their own.
 */
public class ContentState {
    public static String objectType;
}
