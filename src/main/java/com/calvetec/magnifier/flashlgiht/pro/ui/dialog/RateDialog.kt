/*
 * Star-rating dialog where each child of starRoot is a star. Tapping one selects it and every star
 * before it, then after 500 ms either records the rating (index 4) or offers feedback by email,
 * closing the dialog in both cases. setData fills mViews in child order, so a star's list index is
 * its position in starRoot. setViews wires the close button and outside-tap handlers, and routes
 * the content frame to onClick, where it matches no star and is ignored.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.battery.flash.ThreadUtils
import app.support.ActivityUtils
import app.support.FeedbackHelper
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment

class RateDialog : BaseFragment(), View.OnClickListener {
    private val mViews = mutableListOf<View>()
    private var mJump: Runnable? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_rate
    }

    private fun delayJump(index: Int) {
        // A later tap within the delay replaces the pending action.
        mJump?.let { ThreadUtils.handler.removeCallbacks(it) }
        mJump = Runnable {
            // Index 4 is the fifth child; if starRoot has fewer than five children it never
            // occurs, and every tap takes the email path.
            if (index == 4) {
                FeedbackHelper.onRated(BaseApplication.getApp())
                hide(mActivity, container)
            } else {
                val email = BaseApplication.getApp().getString(R.string.email)
                if (FeedbackHelper.hasEmailApp(email, "")) {
                    FeedbackHelper.sendFeedbackEmail(email, "")
                } else {
                    ActivityUtils.showToast("Thanks for your rating!")
                }
                hide(mActivity, container)
            }
        }
        ThreadUtils.runDelayed(mJump!!, 500)
    }

    private fun select(index: Int) {
        mViews.forEach {
            // Tapping index 2 selects stars 0, 1 and 2 and clears any later ones.
            it.isSelected = mViews.indexOf(it) <= index
        }
        delayJump(index)
    }

    override fun onClick(v: View?) {
        val index = mViews.indexOf(v)
        if (index < 0) {
            return
        }
        select(index)
    }

    override fun setData() {
        val size = requireView().findViewById<LinearLayout>(R.id.starRoot).childCount
        for (index in 0 until size) {
            val child = requireView().findViewById<LinearLayout>(R.id.starRoot).getChildAt(index)
            child.setOnClickListener(this)
            mViews.add(child)
        }
    }

    override fun setViews() {
        requireView().findViewById<View>(R.id.closeBtn).setOnClickListener {
            hide(mActivity, container)
        }
        requireView().findViewById<ConstraintLayout>(R.id.rateRoot).setOnClickListener {
            hide(mActivity, container)
        }
        requireView().findViewById<FrameLayout>(R.id.contentRoot).setOnClickListener(this)
    }
}
