/*
 * Builds a ViewModel by finding the initializer registered for the requested class and calling it
 * with the creation extras; the overload without extras always throws.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    /**
     * The fold keeps the last initializer whose class equals modelClass exactly, so with
     * duplicates the later one wins; no match leaves null and the call throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        var viewModel = initializers.fold(null as ViewModel?) { vm, initializer ->
            if (initializer.viewModelClass == modelClass) initializer.initializer(extras)
            else vm
        } as? T

        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            return viewModel
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }
}
