/*
 * Wraps the platform ad-services MeasurementManager in suspend functions. The abstract class
 * declares the source, trigger and status calls. Its nested implementation gets the manager from
 * the Context once at construction and turns each callback call into a coroutine suspension. Every
 * call passes Runnable::run as the executor, so the outcome callback runs on the thread that hands
 * it over. Each call also passes a ContinuationOutcomeReceiver, which resumes the waiting
 * coroutine with the result or the error. Deletion and web registration exist only on the
 * implementation.
 */
package app.measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.sdk.compat.ContinuationOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementProvider {
    /**
     * Registers an attribution source.
     *
     * @param attributionSource The Uri of the attribution source.
     * @param inputEvent The input event that goes with the registration, if any.
     */
    abstract suspend fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?
    )

    /**
     * Registers an attribution trigger.
     *
     * @param triggerUri The Uri of the trigger.
     */
    abstract suspend fun registerTrigger(triggerUri: Uri)

    /**
     * @return the measurement service API status as an integer.
     */
    abstract suspend fun getMeasurementApiStatus(): Int

    @SuppressLint("NewApi", "ClassVerificationFailure")
    class MeasurementManagerImpl(context: Context) : MeasurementProvider() {
        /**
         * Assigned in init from the Context's system services, and every method below calls
         * through this one instance.
         */
        private val mMeasurementManager: MeasurementManager
        override suspend fun registerSource(
            attributionSource: Uri,
            inputEvent: InputEvent?
        ) {
            // The delivered value is ignored, so the function just returns once the receiver
            // reports success, and an error from the service is rethrown here as an exception.
            suspendCancellableCoroutine<Any> {
                mMeasurementManager.registerSource(attributionSource, inputEvent, Runnable::run,
                    ContinuationOutcomeReceiver(it))
            }
        }

        override suspend fun registerTrigger(triggerUri: Uri) {
            suspendCancellableCoroutine<Any> {
                mMeasurementManager.registerTrigger(triggerUri, Runnable::run,
                    ContinuationOutcomeReceiver(it)
                )
            }
        }

        /**
         * Unlike the other calls, the value delivered to the receiver is returned here as the
         * status.
         */
        override suspend fun getMeasurementApiStatus(): Int = suspendCancellableCoroutine {
            mMeasurementManager.getMeasurementApiStatus(Runnable::run,
                ContinuationOutcomeReceiver(it)
            )
        }

        suspend fun deleteRegistrations(deletionParam: DeletionRequestParams) {
            suspendCancellableCoroutine<Any> {
                // Every field of the request is copied from deletionParam before the request goes
                // to the service.
                val deletionRequest = DeletionRequest.Builder().apply {
                    setOriginUris(deletionParam.originUris)
                    setDomainUris(deletionParam.domainUris)
                    setStart(deletionParam.start)
                    setEnd(deletionParam.end)
                    setDeletionMode(deletionParam.deletionMode)
                    setMatchBehavior(deletionParam.matchBehavior)
                }.build()
                mMeasurementManager.deleteRegistrations(deletionRequest,
                    Runnable::run,
                    ContinuationOutcomeReceiver(it)
                )
            }
        }

        suspend fun registerWebSource(request: ThumbKeyCache) {
            suspendCancellableCoroutine<Any> {
                mMeasurementManager.registerWebSource(request.mSourceRequestWebParam2,
                    Runnable::run, ContinuationOutcomeReceiver(it))
            }
        }

        suspend fun registerWebTrigger(request: ThumbRange) {
            suspendCancellableCoroutine<Any> {
                mMeasurementManager.registerWebTrigger(request.thumbRangeParam,
                    Runnable::run, ContinuationOutcomeReceiver(it))
            }
        }

        init {
            mMeasurementManager = context.getSystemService(MeasurementManager::class.java)
        }
    }
}
