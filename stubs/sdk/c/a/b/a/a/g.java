// Stand-in for the mobile ads SDK's banner, which is not served: an empty view of the ad's size that a
// load marks as loaded.
package c.a.b.a.a;

import android.content.Context;
import android.view.View;

public class g extends View {
    public e adSize;
    public String adUnitId;
    public boolean loaded;

    public g(Context context) {
        super(context);
    }

    public void setAdSize(e adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(d request) {
        loaded = true;
    }

    /** A banner takes its ad size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}
