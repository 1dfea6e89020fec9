/*
 * Declares an empty public class with no fields or methods.
 */
package il.co.calrivia.ui;

public class NoOpHolder {
}
