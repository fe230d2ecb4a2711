package image

import com.calterix.app.data.ImagePart
import com.calterix.app.data.StyleTemplate
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.MessageEntity
import java.util.UUID
import m.H
import m.M_2
import m.N_2
import m.O_2
import m.b0_2
import m.d0_2
import n.A0

/** Small value transforms and transitions; [mode] selects which one. */
class ValueMapper(val mode: Int) : T3.c_2 {
    override fun b(o: Any?): Any? = when (mode) {
        0 -> G3.n_2.a
        // A non-null value of another type throws here, where mode 2 yields null instead.
        1 -> o as ImageState?
        2 -> o as? c4.s_2
        // Gives two lowercase hex digits per byte. A negative byte wraps, so -1 gives "ff" and 10
        // gives "0a".
        3 -> "%02x".format(o as Byte)
        4 -> (o as ImagePart).copy(key = null, status = "pending", error = null)
        // A new id makes the copy a distinct part, and operationId is cleared too. Mode 4 keeps
        // the id.
        5 -> (o as ImagePart).copy(id = UUID.randomUUID().toString(), key = null, operationId = null, status = "pending", error = null)
        6 -> "%02x".format(o as Byte)
        // Keeps status and error and clears only the key.
        7 -> (o as ImagePart).copy(id = UUID.randomUUID().toString(), key = null)
        8 -> {
            val raw = o as String
            when {
                // Any casing of "llm" maps to "Chat". Otherwise only the first character is
                // uppercased, so "image" gives "Image" and "" stays "".
                raw.lowercase() == "llm" -> "Chat"
                else -> raw.replaceFirstChar { it.uppercase() }
            }
        }
        9 -> b4.i_2.x0((o as b4.d_2).a.group(), '.', ',', '，', '。')
        10 -> {
            val builder = G2.b_2()
            builder.E(o as String)
            builder.i()
        }
        11 -> H.b(n.e_2.r(200, 0, null, 6), 2)
        12 -> H.a(n.e_2.r(200, 0, null, 6), 2)
        13 -> H.d(n.e_2.r(220, 0, null, 6), 0.92f, 0L, 4).a(H.b(n.e_2.r(220, 0, null, 6), 2))
        // Integer division truncates toward zero, so 100 gives -25 and 6 gives -1.
        14 -> -(o as Int) / 4
        15 -> {
            val spec: A0 = n.e_2.r(320, 0, null, 6)
            M_2(d0_2(null, b0_2(Y.b_2(3, ValueMapper(19)), spec), null, null, null, 61))
        }
        16 -> {
            val spec: A0 = n.e_2.r(320, 0, null, 6)
            val slide = N_2(d0_2(null, b0_2(Y.b_2(5, ValueMapper(20)), spec), null, null, null, 61))
            val fadeSpec: A0 = n.e_2.r(320, 0, null, 6)
            slide.a(N_2(d0_2(O_2(0.6f, fadeSpec), null, null, null, null, 62)))
        }
        17 -> {
            val spec: A0 = n.e_2.r(320, 0, null, 6)
            val slide = M_2(d0_2(null, b0_2(Y.b_2(3, ValueMapper(14)), spec), null, null, null, 61))
            val fadeSpec: A0 = n.e_2.r(320, 0, null, 6)
            slide.a(M_2(d0_2(O_2(0.6f, fadeSpec), null, null, null, null, 62)))
        }
        18 -> {
            val spec: A0 = n.e_2.r(320, 0, null, 6)
            N_2(d0_2(null, b0_2(Y.b_2(5, ValueMapper(19)), spec), null, null, null, 61))
        }
        19 -> o as Int
        20 -> -(o as Int) / 4
        21 -> H.c(n.e_2.r(260, 0, null, 6), 4).a(H.a(n.e_2.r(260, 0, null, 6), 2))
        22 -> (o as MessageEntity).id
        23 -> -(o as Int)
        24 -> -(o as Int)
        25 -> o as String
        26 -> (o as GenerationEntity).id
        // 3 gives "3 张".
        27 -> (o as Int).toString() + " 张"
        28 -> (o as StyleTemplate).id
        else -> (o as GenerationEntity).id
    }
}
