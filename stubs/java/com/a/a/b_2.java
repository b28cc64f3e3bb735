// Stand-in for the house-ad SDK (an ad service; only these obfuscated names are known): the
// manager that asks for house ads. It has no ad service behind it, so its listener always hears
// an empty list.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;

public class b_2 {
    private a_2 listener;

    public b_2(Context context) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Asks for the house ads of the given package. */
    public void a(Context context, String packageName) {
        if (listener != null) {
            listener.a(new ArrayList<c_2>());
        }
    }

    public interface a_2 {
        void a(ArrayList<c_2> ads);

        void a(String error);

        void b(String error);
    }
}
