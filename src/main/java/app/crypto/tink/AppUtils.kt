/*
 * Groups stateless helpers: a lock-free walk that finds or appends a segment in an atomically
 * linked chain, resuming a continuation with a state's value or failure, and overflow-checked
 * decimal parsing into unsigned 32- and 64-bit values. It also holds binary search over the sorted
 * prefix of an array, capacity rounding, and null-tolerant bitmap and equality checks. The only
 * shared values are the closed marker and the empty arrays, which callers can compare against or
 * reuse.
 */
package app.crypto.tink

import android.graphics.Bitmap

import app.crypto.tink.l2_2

import ig.v_2

import thumb.ThumbSupplier

object AppUtils : l2_2 {

    /**
     * Marker held in a segment's next link; findSegment compares it by identity and returns it
     * instead of a segment.
     */
    val closedToken = x1.p("CLOSED")

    @JvmField
    val EMPTY_INT_ARRAY = IntArray(0)

    val EMPTY_OBJECT_ARRAY = Array<Any>(0) { }

    /**
     * The message supplier is only called when the condition supplier returns false.
     */
    fun requireOrThrow(msg: ThumbSupplier<String>, cond: ThumbSupplier<Boolean>) {
        if (!cond.get()) throw RuntimeException(msg.get())
    }

    /**
     * Walks forward from this segment until it reaches one whose u is at least targetId and whose
     * e() returns false, appending segments with consecutive ids where the chain ends; returns
     * that segment, or closedToken if a link holds it. Example: from id 3 with targetId 5 and no
     * successors, it links 4 and then 5.
     */
    fun ig.t_2.findSegment(
        targetId: Long,
        createNewSegment: (id: Long, prev: ig.t_2) -> ig.t_2,
    ): Any {
        var result: ig.t_2 = this

        while (result.u < targetId || result.e()) {
            val curNext = ig.b_2.s.get(result)

            if (curNext === closedToken) return closedToken
            var next = curNext as ig.t_2?

            if (next == null) {
                // The new segment gets the next id and this one as its predecessor; if another
                // thread wins the link below, it is discarded.
                next = createNewSegment(result.u + 1, result)

                // Retry until our segment is linked or another thread has linked one first
                var newNextCreated = false
                while (true) {
                    if (ig.b_2.s.compareAndSet(result, null, next)) {
                        newNextCreated = true
                        break
                    }
                    if (ig.b_2.s.get(result) != null) break
                }

                if (newNextCreated) {
                    // Only the thread whose segment was linked calls g() on the predecessor, and
                    // only while e() still returns true for it.
                    if (result.e()) result.g()
                } else {
                    // Re-reading the link picks up the other thread's segment, or closedToken.
                    continue
                }
            }

            result = next
        }

        return result
    }

    fun recycleBitmap(bitmap: Bitmap?) {
        // The isRecycled check keeps an already recycled bitmap from being recycled again.
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    fun <T> dispatchResume(
        state: dg.i0, delegate: nf.d_2<T>, undispatched: Boolean,
    ) {
        // The taken value is passed to both d and e, so h() is called once per resume.
        val taken = state.h()
        val exception = state.d(taken)
        val result = if (exception != null) b7.b0.k(exception) else state.e(taken)
        // On the undispatched path the context is changed through v_2.b before resuming and
        // restored in the finally block even if resumeWith throws, unless undispatchedCompletion
        // exists and its i0() returns false.
        if (undispatched) {
            val c = delegate as ig.f_2
            val continuation = c.w
            val ctx = continuation.context
            val oldValue = v_2.b(ctx, c.y)
            val undispatchedCompletion =
                if (oldValue !== v_2.a_5) dg.t_2.d(continuation, ctx, oldValue) else null
            try {
                c.w.resumeWith(result)
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.i0()) v_2.a(
                    ctx, oldValue
                )
            }
        } else {
            delegate.resumeWith(result)
        }
    }


    fun toUIntOrNull(value: String): lf.o_2? {
        b7.b0.i()
        val length = value.length
        if (length == 0) return null
        var start = 0
        val firstChar = value[0]
        if (firstChar < '0') {
            // A leading '+' is skipped; any other first character below '0', or a lone '+', gives
            // null.
            if (length == 1 || firstChar != '+') return null
            start = 1
        }
        // A cheap first limit; the exact one is only computed when it is exceeded
        var limitBeforeMul = 119304647u
        var result = 0u
        var i = start
        while (i < length) {
            val code = Character.digit(value[i], 10)
            if (code < 0) return null
            if (result > limitBeforeMul) {
                // Once the exact limit is in use, exceeding it again means another multiply by 10
                // would overflow.
                if (limitBeforeMul != 119304647u) return null
                limitBeforeMul = 4294967295u / 10u
                if (result > limitBeforeMul) return null
            }
            result *= 10u
            val beforeAdding = result
            result += code.toUInt()
            if (result < beforeAdding) return null
            i++
        }
        return lf.o_2(result)
    }

    /**
     * Same digit loop as toUIntOrNull over ULong, with the exact limit 18446744073709551615 / 10;
     * a null parse goes to bg.f_2.k(value) before s is read.
     */
    fun toULong(value: String): Long {
        b7.b0.i()
        val length = value.length
        val parsed: lf.q_2? = run parse@{
            if (length == 0) return@parse null
            var start = 0
            val firstChar = value[0]
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return@parse null
                start = 1
            }
            val uRadix = 10uL
            // A cheap first limit; the exact one is only computed when it is exceeded
            var limitBeforeMul = 512409557603043100uL
            var result = 0uL
            var i = start
            while (i < length) {
                val code = Character.digit(value[i], 10)
                if (code < 0) return@parse null
                if (result > limitBeforeMul) {
                    if (limitBeforeMul != 512409557603043100uL) return@parse null
                    limitBeforeMul = 18446744073709551615uL / uRadix
                    if (result > limitBeforeMul) return@parse null
                }
                result *= uRadix
                val beforeAdding = result
                result += code.toUInt()
                if (result < beforeAdding) return@parse null
                i++
            }
            lf.q_2(result)
        }
        if (parsed == null) bg.f_2.k(value)
        return parsed.s
    }

    override fun a(): Any {
        val flags = b7.n2_2.b
        return w6.db_2.t.a_6().b()
    }

    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        // Searches only indexes 0 until size, which must be sorted ascending; returns the match
        // index or the inverted insertion point. Example: [1, 3, 5] with value 4 ends with lo = 2
        // and returns -3.
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint non-negative even when lo + hi exceeds
            // Int.MAX_VALUE.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid  // value found
            }
        }
        return lo.inv()  // value not present
    }

    /**
     * Same contract as binarySearchInts, for a LongArray.
     */
    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid  // value found
            }
        }
        return lo.inv()  // value not present
    }

    fun isBitmapAlive(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    fun safeEquals(first: Any?, second: Any?): Boolean {
        // Identity is checked first, so two nulls are equal and a null first argument never equals
        // a non-null second.
        return first === second || (first != null && first.equals(second))
    }

    /**
     * Rounds the scaled size up to the first (1 shl i) - 12 that fits, then divides back. Example:
     * 10 gives 40, rounded to 52, so 13.
     */
    fun computeArrayCapacity4(initialCapacity: Int): Int {
        var size = initialCapacity * 4
        for (i in 4 until 32) {
            val possibleCapacity = (1 shl i) - 12
            if (size <= possibleCapacity) {
                size = possibleCapacity
                break
            }
        }
        return size / 4
    }

    /**
     * Same rounding with a factor of 8: 10 gives 80, rounded to 116, so 14.
     */
    fun computeArrayCapacity8(initialCapacity: Int): Int {
        var size = initialCapacity * 8
        for (i in 4 until 32) {
            val possibleCapacity = (1 shl i) - 12
            if (size <= possibleCapacity) {
                size = possibleCapacity
                break
            }
        }
        return size / 8
    }

    fun isTerminalState(i: Int): Boolean {
        // Only 1 and 2 count as terminal.
        return i == 1 || i == 2
    }

}
