/*
 * Exposes a session token together with its list of HTTP cookies.
 */
package il.co.calrivia.interfaces;

import java.util.List;

import org.apache.http.cookie.Cookie;

public interface CookieSession
{
	String getToken();
	
	List<Cookie> getCookies();
}
