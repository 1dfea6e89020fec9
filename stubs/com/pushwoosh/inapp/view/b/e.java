// Stand-in for the push SDK's (obfuscated) in-app view starter that the open chain calls: shows the
// resource as rich media (the code standing as its address, as RichMediaAction does) after its delay.
package com.pushwoosh.inapp.view.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pushwoosh.inapp.view.b.a.b_2;
import com.pushwoosh.inapp.view.richmedia.RichMediaFactory;
import com.pushwoosh.inapp.view.richmedia.RichMediaView;
import com.pushwoosh.inapp.view.richmedia.model.RichMediaParams;

public final class e {
	public static void b(b_2 resource) {
		final String content = resource.getContent();
		if (TextUtils.isEmpty(content))
			return;
		final RichMediaView view = RichMediaFactory.create(new RichMediaParams.Builder().setUrl(content).build());
		if (view != null)
			new Handler(Looper.getMainLooper()).postDelayed(() -> view.show(content), resource.getDelay());
	}
}
