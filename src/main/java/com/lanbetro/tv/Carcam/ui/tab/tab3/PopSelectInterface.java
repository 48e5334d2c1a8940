/*
 * Callback through which an implementer receives the integer id of a selected item.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3;

public interface PopSelectInterface {

    public void OnPopSelected(int item_id);

}
