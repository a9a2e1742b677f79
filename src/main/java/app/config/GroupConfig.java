package app.config;

/**
 * Configuration of the group views (GroupView.config; nothing is configured yet).
 */
public class GroupConfig {
}
