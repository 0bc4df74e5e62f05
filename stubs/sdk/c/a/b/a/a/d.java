// Stand-in for the mobile ads SDK's ad request, which is not served: it carries nothing.
package c.a.b.a.a;

public class d {

    /** The request's builder. */
    public static class a_2 {
        public d d() {
            return new d();
        }
    }
}
