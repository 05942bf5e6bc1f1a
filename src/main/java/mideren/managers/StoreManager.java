/*
 * Declares an empty class with no fields or methods.
 */
package mideren.managers;

public class StoreManager {

}
