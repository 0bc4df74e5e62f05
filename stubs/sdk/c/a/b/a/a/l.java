// Stand-in for the mobile ads SDK's entry point, which is not served: starting it does nothing.
package c.a.b.a.a;

import android.content.Context;

public class l {
    public static void a(Context context) {
        // Nothing to start here.
    }
}
