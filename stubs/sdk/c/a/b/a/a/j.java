// Stand-in for the mobile ads SDK's interstitial ad, which is not served: plain and local, no
// network. A load makes it loaded; showing it uses it up, closes it at once and calls the listener.
package c.a.b.a.a;

import android.content.Context;

public class j {
    public String adUnitId;
    public b_2 listener;
    public boolean loaded;
    public int shown;

    public j(Context context) {
    }

    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(d request) {
        loaded = true;
    }

    public void d(b_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        if (listener != null) {
            listener.f();
        }
    }
}
