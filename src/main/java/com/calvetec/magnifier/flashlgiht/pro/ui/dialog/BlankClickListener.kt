package com.calvetec.magnifier.flashlgiht.pro.ui.dialog

import android.view.View

// Consumes clicks on the content area so they don't reach the dismissing root.
class BlankClickListener : View.OnClickListener {
    /**
     * Empty on purpose: having a listener is what consumes the click.
     */
    override fun onClick(v: View?) {
    }
}
