/*
 * Builds a new d0.b_2 request with its j field set to f.c_2.a and hands it to one of two c.j_2
 * targets, chosen by condition.
 */
package com.calterix.app.ui.create;

public final class ConditionalDispatch implements T3.a {
    public final int condition;
    public final c.j_2 first;
    public final c.j_2 second;

    public ConditionalDispatch(int condition, c.j_2 first, c.j_2 second) {
        this.condition = condition;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object c() {
        d0.b_2 request = new d0.b_2(1, false);
        request.j = f.c_2.a;
        // Any condition of 1 or less, including zero and negatives, picks first; condition 2 or
        // above picks second.
        c.j_2 target = this.condition <= 1 ? this.first : this.second;
        target.G(request);
        return G3.n_2.a;
    }
}
