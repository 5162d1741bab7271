/*
 * Supplies the item shown at a given adapter position.
 */
package com.peldavel.bluetooth.recyclerview.delegates;

public interface DelegateItemCallback<ITEM> {

    ITEM getDelegateItem(int position);
}
