// Stand-in for the push SDK's (obfuscated) handler of a tapped push's bundle, the links of the open chain.
package com.pushwoosh.notification.d.b;

import android.os.Bundle;

public interface b_2 {
    void a(Bundle extras);
}
