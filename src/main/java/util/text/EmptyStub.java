/*
 * Declares an empty public class in util.text with no members.
 */
package util.text;

public class EmptyStub {
}
