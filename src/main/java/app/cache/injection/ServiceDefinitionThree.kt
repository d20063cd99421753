/*
 * Koin definition that creates a new Item with no dependencies.
 */
package app.cache.injection

import app.model.injection.model.Item
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceDefinitionThree : (Scope, ParametersHolder) -> Item {

    override fun invoke(parent: Scope, parameters: ParametersHolder): Item {
        // Ignores both the scope and any supplied parameters.
        return Item()
    }
}
