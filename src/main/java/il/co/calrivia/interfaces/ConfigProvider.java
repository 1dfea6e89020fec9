/*
 * Exposes a UserProfile as configuration through a single getter.
 */
package il.co.calrivia.interfaces;

import il.co.calrivia.user.UserProfile;

public interface ConfigProvider
{
	UserProfile getConfig();
}
