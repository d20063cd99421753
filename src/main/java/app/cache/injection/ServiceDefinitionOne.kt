/*
 * Koin definition building a Rect from an Item resolved in the calling scope.
 */
package app.cache.injection

import app.data.injection.app.Rect
import app.model.injection.model.Item
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceDefinitionOne : (Scope, ParametersHolder) -> Rect {

    override fun invoke(parent: Scope, parameters: ParametersHolder): Rect {
        // Resolution throws if no Item definition is reachable.
        return Rect(parent.get<Item>())
    }
}
