/*
 * Joins MenuBase and Android's SubMenu, so an implementation must satisfy both interfaces.
 */
package app.support.internal.menu;

import android.view.SubMenu;

public interface SubMenuBase extends MenuBase, SubMenu{

}
