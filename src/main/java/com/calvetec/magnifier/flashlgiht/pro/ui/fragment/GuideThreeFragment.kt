package com.calvetec.magnifier.flashlgiht.pro.ui.fragment

import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment

/**
 * Static guide page; everything comes from the layout, no bindings.
 */
class GuideThreeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return 2131492974
    }

    override fun setData() {
    }

    override fun setViews() {
    }
}
