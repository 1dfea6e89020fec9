/*
 * Parses deep links into a parameter map and joins lists of strings. Links are recognized by the
 * app scheme or by either configured host. Both hosts are read from resources when the class is
 * first loaded, so BaseApplication must have an instance by then.
 */
package il.co.calrivia.ui;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UrlUtils {

	private static final String liveDeepLinkHost = BaseApplication.getInstance().getResources().getString(R2.StringIds.deep_link_hots_live);

	private static final String devDeepLinkHost = BaseApplication.getInstance().getResources().getString(R2.StringIds.deep_link_hots_dev);

	/**
	 * StringUtils.split treats each character of the second argument as a separator and drops
	 * empty tokens, so "a&&b" gives [a, b].
	 */
	private static List<String> splitItems(String regex, String regEx){
		return Arrays.asList(org.apache.commons.lang3.StringUtils.split(regex, regEx));
	}

	public static HashMap<String, String> parseDeepLink(String queryString) {
		HashMap<String, String> data = new HashMap<>();
		// The app's second scheme (UrlHandler, the lineup screen) carries the same query as the first.
		if (queryString != null) queryString = queryString.replace("mhaifa://?", "exampleapp://?");
		boolean isDeepLink = queryString != null && (queryString.contains("exampleapp://?")
				|| queryString.contains(liveDeepLinkHost)
				|| queryString.contains(devDeepLinkHost));
		if (isDeepLink) {
			// Removes "amp;" so that HTML-escaped "&amp;" separators become plain "&".
			queryString = queryString.replace("amp;", "");
			// The scheme takes precedence over the live host, which takes precedence over the dev
			// host.
			String HOST = queryString.contains("exampleapp://?") ? "exampleapp://?" : queryString.contains(liveDeepLinkHost) ? liveDeepLinkHost : devDeepLinkHost;
			int pos = queryString.indexOf(HOST);
			// Keeps the text after the first occurrence of the host; the next line removes any
			// further occurrences.
			queryString = queryString.substring(pos + HOST.length(), queryString.length());
			queryString = queryString.replace(HOST, "");
			List<String> items = new ArrayList<>();
			if(HOST.equals("exampleapp://?")){ // passing all the params in one string
				items = splitItems(queryString, "&");
			}else{// queryString is in a form hotsDomain/page/[some id here]
				// Splits on either "\" or "/" and ignores empty segments, so "news/42" or
				// "/news/42" gives page=news and id=42; fewer than two segments add nothing.
				String[] details = org.apache.commons.lang3.StringUtils.split(queryString, "\\/");
				if(details.length > 1) {
					items.add("page=" + details[0]);
					items.add("id=" + details[1]);
				}
			}
			for (String item : items) {
				// Items without a value are skipped; from "a=b=c" only a=b is kept, and a repeated
				// key keeps its last value.
				String[] extract = org.apache.commons.lang3.StringUtils.split(item, "=");
				if (extract.length > 1) {
					data.put(extract[0], extract[1]);
				}
			}
		}
		return data;
	}

	/**
	 * Joins non-empty items with "," and no spaces: ["a", "", "b"] gives "a,b".
	 */
	public static String joinItems(List<String> list) {
		StringBuilder builder = new StringBuilder();
		for (String item : list) {
			if (!item.isEmpty()) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(item);
			}
		}
		return builder.toString();
	}

	public static String joinItemsWith(List<String> list, String divisionChar) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if (!item.isEmpty()) {
				if (builder.length() > 0) {
					// An empty separator falls back to " , ", so ["a", "b"] with "" gives "a , b".
					builder.append(divisionChar.isEmpty() ? " , " : divisionChar);
				}
				builder.append(item);
			}
		}
		return builder.toString();
	}

}
