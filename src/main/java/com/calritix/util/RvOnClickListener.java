/*
 * This is the callback for a tapped list item; it receives the adapter position and the tapped
 * view.
 */
package com.calritix.util;

import android.view.View;

public interface RvOnClickListener {

    void onItemClick(int position, View v);

}
