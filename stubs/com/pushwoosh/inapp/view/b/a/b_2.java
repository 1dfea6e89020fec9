// Stand-in for the push SDK's (obfuscated) in-app resource that the open chain builds: a page by url, or a
// rich media code, and the delay before it shows.
package com.pushwoosh.inapp.view.b.a;

public final class b_2 {
	public static final class a_2 {
		private String url;
		private String code;
		private long delay;

		public a_2 b(String url) {
			this.url = url;
			return this;
		}

		public a_2 a(String code) {
			this.code = code;
			return this;
		}

		public a_2 a(long delay) {
			this.delay = delay;
			return this;
		}

		public b_2 a() {
			return new b_2(url != null ? url : code, delay);
		}
	}

	private final String content;
	private final long delay;

	private b_2(String content, long delay) {
		this.content = content;
		this.delay = delay;
	}

	public String getContent() {
		return content;
	}

	public long getDelay() {
		return delay;
	}
}
