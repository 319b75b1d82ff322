/*
 * Shows the guide page from fragment_guide_two, a static layout with no data or click handling.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.fragment

import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment

class GuideTwoFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_two
    }

    override fun setData() {
    }

    override fun setViews() {
    }
}
