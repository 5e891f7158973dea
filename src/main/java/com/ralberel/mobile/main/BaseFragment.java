/*
 * Base fragment with four jobs. A static flag switches off transition animations for all fragments
 * at once. It hides the soft keyboard when the activity is created and registers with EventBus
 * while resumed. It applies a Theme's background and status bar colors, optionally fading the
 * background from the color it stored last time.
 */
package com.ralberel.mobile.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.ArgbEvaluator;
import com.ralberel.mobile.common.EmptyPlaceholder;
import com.ralberel.mobile.theme.Theme;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment
{
	/**
	 * Static, so a single disableAnimations call affects every fragment until enableAnimations
	 * runs.
	 */
	private static boolean animationsDisabled;

	private int backgroundColor;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		Animation animation;
		if (animationsDisabled)
		{
			// A blank Animation with zero duration ends at once and replaces any transition
			// nextAnim would request.
			animation = new Animation()
			{
			};
			animation.setDuration(0);
		}
		else
		{
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return animation;
	}

	public static void disableAnimations()
	{
		animationsDisabled = true;
	}

	public static void enableAnimations()
	{
		animationsDisabled = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires the fragment to have a view; getView() is null for a fragment that returns none
		// from onCreateView.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

    /**
     * EventBus subscribers need at least one onEvent method, so this keeps registration working
     * for subclasses that declare none.
     */
    public void onEvent(EmptyPlaceholder ignored)
    {
        // Nothing to do.
    }

	protected void applyStatusAndBackground(Theme theme, boolean animate)
	{
		View view = getView();
		if (view != null)
		{
			// The background is applied only when the layout has a view with id container; the
			// status bar color is set either way.
			View root = view.findViewById(R.id.container);
			if (root != null)
			{
				int backgroundColor = theme.getBackgroundColor();
				if (animate)
				{
					// Animates from the color stored by the last call, or from 0 if
					// there was none.
					ObjectAnimator animator = ObjectAnimator.ofObject(root, "backgroundColor",
							new ArgbEvaluator(), this.backgroundColor, backgroundColor);
					animator.setDuration(300);
					animator.start();
					this.backgroundColor = backgroundColor;
				}
				else
				{
					this.backgroundColor = backgroundColor;
					root.setBackgroundDrawable(new ColorDrawable(backgroundColor));
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				Window window = getActivity().getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// Status bar coloring needs Lollipop (API 21), and the flag lets the window draw
				// the system bar background.
				window.setStatusBarColor(theme.getPrimaryColor());
			}
		}
	}
}
