/*
 * Interface that lets a caller ask its host to show a screen by id.
 */
package com.mirera.versepager.new_nav;

public interface FragmentSwitcher {
    void switchFragment(int fragment);
}
