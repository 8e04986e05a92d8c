/*
 * Collects static helpers in the companion of a0_2, whose instances report a registry-derived SDK
 * code and log consent form load failures. The helpers call a named function on a script object,
 * compare and hash values with null handling, size capacities for a 0.75 load factor, and cancel
 * or check coroutine Jobs. The duration helpers share one packed Long format: the value is shifted
 * left one bit, with the low bit clear for nanoseconds (j) and set for milliseconds (h). q, p and
 * i pick the form by range, and e parses ISO-8601 text one component at a time through o, q and p.
 */
package androidx.activity

import android.content.Context
import android.os.Looper
import android.util.Log
import app.consent.ConsentFormError
import app.consent.FormLoadFailureListener
import app.crypto.tink.ValueSupplier
import app.measurement.Registry
import app.measurement.ScriptArgs
import app.measurement.ScriptFunction
import app.measurement.ScriptObject
import app.measurement.ScriptScope
import app.measurement.ScriptString
import app.measurement.ScriptValue
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import objects.ObjectUtils
import runtime.RuntimeHelpers

open class a0_2() : ValueSupplier, com.bumptech.glide.manager.g_2, FormLoadFailureListener {

    /**
     * The Context argument is ignored, so this builds the same object as the no-argument
     * constructor.
     */
    constructor(context: Context) : this()

    /**
     * Returns the registry flags' secondary value converted to Int and boxed as Any.
     */
    override fun getSdkCode(): Any =
        Registry.INSTANCE.flags().secondaryValue().toInt()

    override fun onFormLoadFailure(error: ConsentFormError) {
        Log.e("UserMessagingPlatform", "Failed to load and cache a form, error=" + error.message)
    }

    override fun c() {}

    companion object {

        /**
         * Calls the function stored under the string name on target with args. The only built-in
         * fallback is hasOwnProperty, which takes exactly one argument and returns
         * ScriptValue.TRUE or FALSE.
         */
        @JvmStatic
        fun t(target: ScriptObject, value: ScriptValue, callScope: ScriptScope, args: List<*>): ScriptValue {
            val call = value as ScriptString
            if (target.has(call.value)) {
                val fn = target.get(call.value)
                // A property with that name that holds no function is rejected, not skipped.
                if (fn !is ScriptFunction) {
                    throw IllegalArgumentException(
                        java.lang.String.format(
                            "%s is not a function",
                            call.value
                        )
                    )
                }
                return fn.call(callScope, args)
            }
            // A name the object lacks is accepted only when it is hasOwnProperty; any other name
            // throws.
            if ("hasOwnProperty" != call.value) {
                throw IllegalArgumentException(
                    java.lang.String.format(
                        "Object has no function %s",
                        call.value
                    )
                )
            }
            ScriptArgs.checkCount("hasOwnProperty", 1, args)
            // The single argument is evaluated in callScope and its string form is looked up on
            // target. args must be a java.util.ArrayList or the cast throws.
            return if (target.has(callScope.evaluate((args as java.util.ArrayList<*>)[0] as ScriptValue).stringValue())) {
                ScriptValue.TRUE
            } else {
                ScriptValue.FALSE
            }
        }

        /**
         * True only when called on the thread that runs the main Looper.
         */
        @JvmStatic
        fun u(): Boolean = Looper.myLooper() === Looper.getMainLooper()

        /**
         * True when both are the same reference, which includes both null, or when first equals
         * second. A null first with a non-null second gives false.
         */
        @JvmStatic
        fun v(first: Any?, second: Any?): Boolean {
            if (first !== second) {
                if (first == null) {
                    return false
                }
                if (first != second) {
                    return false
                }
            }
            return true
        }

        /**
         * Reports whether any slot of array matches element under ObjectUtils.areEqual. A null
         * array gives false.
         */
        @JvmStatic
        fun g(array: Array<Any?>?, element: Any?) =
            array?.let { items ->
                items.indices.any {
                    ObjectUtils.areEqual(items[it], element)
                }
            } ?: false

        // time unit conversion

        @JvmStatic
        fun d(value: Long): Long = value * 1000000

        // Packs a millisecond value; the set low bit marks the millisecond form.
        @JvmStatic
        fun h(value: Long): Long = (value shl 1) + 1L

        // Packs a nanosecond value; the low bit stays clear.
        @JvmStatic
        fun j(value: Long): Long = value shl 1

        // Interleaves the characters of both strings, starting with the first one.
        @JvmStatic
        fun n(result: String, text: String): String {
            // The first string must be equal in length to the second or one character longer. For
            // example, "abc" and "de" give "adbec", while "ab" and "abc" throw.
            require(result.length - text.length in 0..1) { "Invalid input received" }
            return buildString(result.length + text.length) {
                for (i in result.indices) {
                    this.append(result[i])
                    if (text.length > i) {
                        this.append(text[i])
                    }
                }
            }
        }

        /**
         * Parses an optionally signed decimal Long, saturating very long all-digit inputs instead
         * of parsing them.
         */
        @JvmStatic
        fun o(value: String): Long {
            val length = value.length
            val start = if (length > 0 && value[0] in "+-") 1 else 0
            // With more than 16 digits after the sign, an all-digit string returns Long.MIN_VALUE
            // if it starts with '-' and Long.MAX_VALUE otherwise. For example, "-" followed by 17
            // ones gives Long.MIN_VALUE.
            if (length - start > 16) {
                val digitsOnly = (start..value.lastIndex).all {
                    value[it] in '0'..'9'
                }
                if (digitsOnly) return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
            }
            val unsignedValue = if (value.startsWith("+")) value.drop(1) else value
            return unsignedValue.toLong()
        }

        /**
         * Packs a whole value in unit, using nanosecond form while it fits and millisecond form
         * beyond that.
         */
        @JvmStatic
        fun q(value: Long, unit: DurationUnit): Long {
            // Finds the largest magnitude in unit whose nanosecond equivalent stays within
            // ±4611686018426999999; TimeUnit.convert truncates when converting to a coarser unit.
            val maxInUnit = unit.toTimeUnit().convert(4611686018426999999L, DurationUnit.NANOSECONDS.toTimeUnit())
            if (value in -maxInUnit..maxInUnit) {
                // For example, q(3, SECONDS) converts to 3000000000 ns, and j packs that as
                // 6000000000.
                return j(DurationUnit.NANOSECONDS.toTimeUnit().convert(value, unit.toTimeUnit()))
            }
            // A value too large for nanoseconds is converted to milliseconds, passed through
            // RuntimeHelpers.coerceMillis, and packed with the low bit set.
            return h(RuntimeHelpers.coerceMillis(DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())))
        }

        /**
         * The fractional counterpart of q: it converts the value to nanoseconds as a double, then
         * rounds.
         */
        @JvmStatic
        fun p(value: Double, unit: DurationUnit): Long {
            val nanos = RuntimeHelpers.convertUnit(value, unit, DurationUnit.NANOSECONDS)
            require(!nanos.isNaN()) { "Duration value cannot be NaN." }
            val longNanos = nanos.roundToLong()
            return if (longNanos in -4611686018426999999L..4611686018426999999L)
                j(longNanos)
            else {
                // Out of nanosecond range, the original double is converted to milliseconds,
                // rounded, and handed to i, which checks the range again.
                i(RuntimeHelpers.convertUnit(value, unit, DurationUnit.MILLISECONDS).roundToLong())
            }
        }

        /**
         * Milliseconds in range become nanoseconds: i(2) gives j(2000000), which is 4000000.
         * Larger magnitudes stay in millisecond form.
         */
        @JvmStatic
        fun i(millis: Long): Long =
            if (millis in -4611686018426L..4611686018426L)
                j(millis * 1000000)
            else h(RuntimeHelpers.coerceMillis(millis))

        // Parses an ISO-8601 duration such as "PT1H30M" into the packed representation.
        @JvmStatic
        fun e(text: String): Long {
            val length = text.length
            if (length == 0) throw IllegalArgumentException("The string is empty")
            val first = text[0]
            // Allows an optional leading sign; start marks where 'P' must appear.
            val start = if (first == '+' || first == '-') 1 else 0
            // Only '-' makes the result negative; '+' is accepted and has no effect.
            val negative = start > 0 && text.length > 0 && text[0].equals('-', ignoreCase = false)
            if (length <= start) throw IllegalArgumentException("No components")
            if (text[start] != 'P') throw IllegalArgumentException()
            var position = start + 1
            // A 'P' with no component after it is rejected.
            if (position == length) throw IllegalArgumentException()

            var result = 0L
            var timeComponentEncountered = false
            var prevUnit: DurationUnit? = null

            while (position < length) {
                if (text[position] == 'T') {
                    // A second 'T', or a 'T' at the end of the text, is rejected; after it,
                    // letters are read as time units.
                    if (timeComponentEncountered || ++position == length) throw IllegalArgumentException()
                    timeComponentEncountered = true
                    continue
                }

                var numEnd = position
                // Collects the numeric token from digits and any '+', '-' or '.', so signs and
                // points inside a component reach o and p.
                while (numEnd < text.length) {
                    val c = text[numEnd]
                    if (!(c in '0'..'9' || c in "+-.")) break
                    numEnd++
                }

                val number = text.substring(position, numEnd)
                if (number.isEmpty()) throw IllegalArgumentException()
                position += number.length

                // If no character is left after the number, the unit letter is missing.
                if (position < 0 || position > text.lastIndex) {
                    throw IllegalArgumentException(z.a("Missing unit for value ", number))
                }

                val unitChar = text[position]
                position++

                val unit = if (!timeComponentEncountered) {
                    // Before 'T', only day components are accepted.
                    if (unitChar != 'D') {
                        throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                    }
                    DurationUnit.DAYS
                } else when (unitChar) {
                    'H' -> DurationUnit.HOURS
                    'M' -> DurationUnit.MINUTES
                    'S' -> DurationUnit.SECONDS
                    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                }

                // DurationUnit runs from NANOSECONDS up to DAYS, so units must strictly decrease.
                // "PT30M1H" fails because MINUTES <= HOURS, and a repeated unit also fails.
                if (prevUnit != null && prevUnit <= unit) throw IllegalArgumentException("Unexpected order of duration components")

                val dotIndex = number.indexOf('.')

                // For "PT1.5S", the whole part "1" goes through o and q and the fraction ".5"
                // through p as 0.5 seconds, each combined into result by Duration.i.
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    val wholeSeconds = Duration.i(result, q(o(number.substring(0, dotIndex)), unit))
                    result = Duration.i(wholeSeconds, p(number.substring(dotIndex).toDouble(), unit))
                } else {
                    // Other components are parsed whole by o, so a '.' in them makes toLong throw.
                    result = Duration.i(result, q(o(number), unit))
                }
                prevUnit = unit
            }

            if (negative) {
                // Negates the magnitude and keeps the unit bit. A millisecond 5 packed as 11
                // becomes -10 + 1 = -9, which is -5 in millisecond form.
                result = (-(result shr 1) shl 1) + (result.toInt() and 1)
            }
            return result
        }

        /**
         * Copies the map's first entry into an immutable singleton map; an empty map makes next()
         * throw NoSuchElementException.
         */
        @JvmStatic
        fun r(map: Map<*, *>): Map<*, *> {
            val (key, value) = map.entries.iterator().next()
            return java.util.Collections.singletonMap(key, value)
        }

        /**
         * Sums the element hash codes with null counting as 0, so the result does not depend on
         * iteration order.
         */
        @JvmStatic
        fun s(set: Set<*>): Int {
            var result = 0
            for (key in set) {
                result += key?.hashCode() ?: 0
            }
            return result
        }

        /**
         * Sizes a hash table for value entries: negative values pass through, 0 to 2 gain one, and
         * 12 gives (int)(16.0 + 1.0) = 17. From 2^30 up, the result is Int.MAX_VALUE.
         */
        @JvmStatic
        fun m(value: Int): Int {
            var mr = value
            return if (mr < 0) {
                mr
            } else if (mr < 3) {
                mr + 1
            } else if (mr < 1 shl 30) {
                (mr / 0.75f + 1.0f).toInt()
            } else {
                Int.MAX_VALUE
            }
        }

        /**
         * Cancels the context's Job if it has one; without a Job nothing happens.
         */
        @JvmStatic
        fun f(context: CoroutineContext) {
            val job = context[Job]
            job?.cancel(null)
        }

        /**
         * Does nothing when the context has no Job.
         */
        @JvmStatic
        fun l(context: CoroutineContext) {
            val job = context[Job]
            if (job != null) {
                k(job)
            }
        }

        /**
         * Throws the job's CancellationException once it is no longer active, such as after cancel
         * or completion.
         */
        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun k(job: Job) {
            if (!job.isActive) {
                throw job.getCancellationException()
            }
        }

        @JvmField
        var t: Boolean = false

        /**
         * Marked volatile, so a Context written on one thread is seen by reads on other threads.
         */
        @Volatile
        @JvmField
        var v: Context? = null

        @JvmField
        var w: List<*>? = null

        @JvmField
        var x: List<*>? = null

        @JvmField
        var y: List<*>? = null

        @JvmField
        var z_2 = true

        @JvmField
        val s = a0_2()

        @JvmField
        val u = a0_2()
    }
}
