/*
 * Three states for a validated value: empty, valid or invalid.
 */
package il.co.calrivia.base;

public enum ValidationState {
    EMPTY ,
    VALID,
    INVALID,
}
