package injection

import com.ralsavia.paperlitsp.internal.utils.Injector

/**
 * The app's injector as the Kotlin screens call it; it sets their fields like Injector does.
 */
object AppInjector {

    /**
     * All four entries make the same Injector.inject call; only their names tell the callers
     * apart.
     */
    fun inject(target: Any) = Injector.inject(target)

    fun injectInAppRatingDialog(target: Any) = Injector.inject(target)

    fun injectInAppRatingBadPathDialog(target: Any) = Injector.inject(target)

    fun injectInAppRatingBadPathEndDialog(target: Any) = Injector.inject(target)
}
