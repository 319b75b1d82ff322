/*
 * Feedback dialog shown as a fragment. Tapping the dimmed root or the close button hides it. The
 * confirm button opens an email to the address from the string resource, or copies that address to
 * the clipboard when no email app is found. Every path ends in hide(mActivity, container), and the
 * content frame swallows its own taps so only taps outside it dismiss.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.support.ActivityUtils
import app.support.FeedbackHelper
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView

class FeedBackDialog : BaseFragment() {

    /**
     * Replaces the primary clip with the address as plain text and tells the user with a toast.
     */
    private fun copyToClip(s: String) {
        val clipboard: ClipboardManager =
            mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", s)
        clipboard.setPrimaryClip(clip)
        ActivityUtils.showToast("Email address copied")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback
    }

    override fun setData() {
        requireView().findViewById<ConstraintLayout>(R.id.feedbackRoot).setOnClickListener {
            hide(mActivity, container)
        }
        requireView().findViewById<View>(R.id.closeBtn).setOnClickListener {
            hide(mActivity, container)
        }
        requireView().findViewById<CusTextView>(R.id.verifyBtn).setOnClickListener {
            val email = mActivity.getString(R.string.email)
            if (FeedbackHelper.hasEmailApp(email, "")) {
                FeedbackHelper.sendFeedbackEmail(email, "")
            } else {
                copyToClip(email)
            }

            hide(mActivity, container)
        }
        requireView().findViewById<FrameLayout>(R.id.contentRoot)
            .setOnClickListener(BlankClickListener())
    }

    override fun setViews() {
    }
}
