/*
 * Supplies a ViewPager with fragments from the given list by position. getCount fixes the page
 * count at three, so the list needs at least three entries, and only the visible page reaches the
 * resumed state.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment

class GuideAdapter(val fragments: List<BaseFragment>, val manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int {
        return 3
    }
}
