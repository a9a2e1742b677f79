package app.sections;

/**
 * The view that hosts a group adapter; told when a group's rows change height.
 */
public interface GroupHost {
    void updateHeight(boolean group);
}
