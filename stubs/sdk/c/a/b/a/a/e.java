// Stand-in for the mobile ads SDK's ad sizes, which are not served.
package c.a.b.a.a;

public class e {
    public static final e m = new e(320, 50);

    public final int width, height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
