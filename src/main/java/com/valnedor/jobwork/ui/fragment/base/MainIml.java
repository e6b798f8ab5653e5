/*
 * Contract for a host that can show or hide its menu on request.
 */
package com.valnedor.jobwork.ui.fragment.base;

public interface MainIml {
    void showMenu(boolean isShowMenu);
}
