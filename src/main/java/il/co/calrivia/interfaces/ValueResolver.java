/*
 * Looks up a string by key, with a resource id passed alongside.
 */
package il.co.calrivia.interfaces;

public interface ValueResolver
{
	String resolve(String key, int resourceId);
}
