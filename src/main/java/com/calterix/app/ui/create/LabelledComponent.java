/*
 * Replays CreateComponentsKt.RegenerateHint with the stored label and a0.o_2 content when j runs,
 * passing the fixed value O.d_2.W(49).
 */
package com.calterix.app.ui.create;

public final class LabelledComponent implements T3.e_2 {
    public final String label;
    public final a0.o_2 content;

    public LabelledComponent(String label, a0.o_2 content, int bits) {
        this.label = label;
        this.content = content;
    }

    @Override
    public final Object j(Object obj, Object flags2) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) flags2).getClass();
        CreateComponentsKt.RegenerateHint(this.label, this.content, composer, O.d_2.W(49));
        return G3.n_2.a;
    }
}
