/*
 * Koin definition building a Wrapper from an Item resolved in the calling scope.
 */
package app.cache.injection

import app.model.injection.Wrapper
import app.model.injection.model.Item
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceDefinitionTwo : (Scope, ParametersHolder) -> Wrapper {

    override fun invoke(parent: Scope, parameters: ParametersHolder): Wrapper {
        // Any supplied parameters are ignored.
        return Wrapper(parent.get<Item>())
    }
}
