// Stand-in for the mobile ads SDK's ad listener, which is not served.
package c.a.b.a.a;

public class b_2 {
    /** Runs when a shown interstitial is closed. */
    public void f() {
    }
}
