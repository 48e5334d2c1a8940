/*
 * Callback through which an implementer is given the currently selected TabAlbumEx fragment.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3;

public interface BackHandlerInterface {

    public void setSelectedFragment(TabAlbumEx selectedFragment);

}
