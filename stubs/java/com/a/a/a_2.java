// Stand-in for the house-ad SDK (an ad service; only these obfuscated names are known): the loader
// that shows a house ad. With no ads to show it loads nothing and calls no listener.
package com.a.a;

import android.app.Activity;

public class a_2 {
    public a_2(Activity activity) {
    }

    public void a(a_3 listener) {
    }

    public void a() {
    }

    public interface a_3 {
        void a(String html);
    }
}
