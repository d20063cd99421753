/*
 * Declares a type over Android's Menu that adds no methods of its own.
 */
package app.support.internal.menu;

import android.view.Menu;

public interface MenuBase extends Menu{

}
