package zenlenia.settings;

/**
 * Declared by GameWorld (browseData) and not used yet.
 */
public class BrowseData {
}
