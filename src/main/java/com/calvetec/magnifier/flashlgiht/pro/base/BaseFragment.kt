/*
 * Base for overlay fragments. show adds the fragment into a container view and fades that
 * container in over animDuration, and hide removes it and fades the container out. Once the view
 * exists, setViews and then setData run on the subclass.
 */
package com.calvetec.magnifier.flashlgiht.pro.base

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvetec.magnifier.flashlgiht.pro.R

abstract class BaseFragment : Fragment() {

    /**
     * Assigned by show, so reading it before show is called throws.
     */
    lateinit var mActivity: BaseActivity
    // Id of the view hosting this fragment; 0 means none
    var container: Int = 0

    abstract fun getLayoutId(): Int

    open val inAnim: Int get() = R.anim.fragment_in
    open val outAnim: Int get() = R.anim.fragment_out
    val animDuration: Long get() = 300L

    abstract fun setViews()

    abstract fun setData()

    open fun show(activity: BaseActivity, container: Int = 0) {
        mActivity = activity
        this.container = container
        // With no container, the activity is stored but nothing is added or animated.
        if (container == 0) return
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(inAnim, outAnim)
            .add(container, this)
            .commitAllowingStateLoss()

        val animator: ObjectAnimator = ObjectAnimator.ofFloat(activity.findViewById<View>(container), "alpha", 0.0f, 1.0f)
        animator.duration = animDuration
        animator.start()
    }

    /**
     * Acts on the container passed here rather than the field stored by show, so callers must pass
     * the id again or nothing happens.
     */
    open fun hide(activity: BaseActivity, container: Int = 0) {
        if (container == 0) return
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(inAnim, outAnim)
            .remove(this)
            .commitAllowingStateLoss()

        val animator: ObjectAnimator = ObjectAnimator.ofFloat(activity.findViewById<View>(container), "alpha", 1.0f, 0.0f)
        animator.duration = animDuration
        animator.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with no parent, so the container's layout parameters are not applied to the
        // root view.
        return View.inflate(context, getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
        setData()
    }
}
