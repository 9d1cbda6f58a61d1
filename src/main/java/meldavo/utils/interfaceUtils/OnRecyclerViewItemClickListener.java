/*
 * A single-method callback: onItemClick receives a View and a Mien.
 */
package meldavo.utils.interfaceUtils;

import android.view.View;

import meldavo.model.Mien;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Mien data);
}
