/*
 * Hosts child fragments in one frame container and keeps its own stack of them for back
 * navigation. navigateTo reads AppOptions flags to decide whether to push the fragment, trim the
 * stack to its root and animate the swap. replaceFragment performs each swap through the child
 * fragment manager and records the shown fragment. onBackPressed first offers the press to the
 * fragment on top of the stack and pops only when that fragment does not handle it.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import il.co.calrivia.R2;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.ui.TranslationManager;

import java.util.Stack;

public class NavigationFragment
	extends BaseFragment
{
	private final Stack<BaseFragment> fragmentStack = new Stack<>();
	private FrameLayout containerView;
	private BaseFragment currentFragment;
	
	@Override
	protected final int getLayoutRes()
	{
		return R2.layout.fragment_contianer;
	}
	
	@Override
	protected void applyLocalizedStrings(TranslationManager translationManager)
	{
		
	}
	
	@Override
	protected void setupViews()
	{
	}
	
	@Override
	protected void initViews(View view)
	{
		containerView = (FrameLayout)view.findViewById(R2.id.flFragment);
	}
	
	/**
	 * The flags are applied in order, push and then trim. With both set, a pushed fragment is
	 * dropped again unless it is the root: for a stack [A,B], pushing C and trimming leaves [A]
	 * while C is still displayed.
	 */
	public void navigateTo(BaseFragment fragment, AppOptions options)
	{
		if (options.isLocationEnabled())
		{
			fragmentStack.push(fragment);
		}
		if (options.isDebugMode())
		{
			dispatchCreate();
		}
		if (options.isNotificationsEnabled())
		{
			replaceFragment(fragment, R2.anim.slide_in_left, R2.anim.slide_out_right);
		}
		else
		{
			replaceFragment(fragment, -1, -1);
		}
	}
	
	// Drops every fragment above the root one.
	private void dispatchCreate()
	{
		if (fragmentStack.size() > 1)
		{
			// Pops size-1 times; for example, a size of 4 pops three entries and leaves only index
			// 0.
			for (int i = fragmentStack.size() - 1; i > 0; i--)
			{
				fragmentStack.pop();
			}
		}
	}
	
	public void popFragment()
	{
		getChildFragmentManager().getFragments().clear();
		if (fragmentStack.size() > 1)
		{
			fragmentStack.pop();
			// After the pop, the new top (the last element) is shown with the reverse slide
			// animations.
			replaceFragment(fragmentStack.get(fragmentStack.size() - 1),
							R2.anim.slide_in_right,
							R2.anim.slide_out_left);
		}
	}
	
	private void replaceFragment(BaseFragment fragment, int animIn, int animOut)
	{
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// A value of -1 in either argument means the swap has no custom animation.
		if (animIn != -1 && animOut != -1)
		{
			transaction.setCustomAnimations(animIn, animOut);
		}
		transaction.replace(containerView.getId(), fragment, fragment.getClass().getSimpleName());
		// Committing with state loss allowed lets the swap happen even after the fragment state
		// was saved, at the cost of the change possibly being lost on restore.
		transaction.commitAllowingStateLoss();
		// Recorded so that onBackPressed can tell whether the stack's top is already on screen.
		currentFragment = fragment;
	}
	
	@Override
	public boolean onBackPressed()
	{
		if (!fragmentStack.isEmpty())
		{
			boolean isHandled = registerWithActivity().onBackPressed();
			if (!isHandled)
			{
				if (fragmentStack.size() > 1)
				{
					popFragment();
					return true;
				}
				else if (fragmentStack.size() == 1 && !currentFragment.equals(registerWithActivity()))
				{
					replaceFragment(fragmentStack.pop(), -1, -1);
					return true;
				}
			}
			// Reached when the child handled the press, or when the single remaining fragment is
			// already shown; the child's result is returned either way.
			return isHandled;
		}
		else
		{
			return super.onBackPressed();
		}
	}
	
	// Top of the stack, or this fragment when the stack is empty.
	private BaseFragment registerWithActivity()
	{
		if (!fragmentStack.isEmpty())
		{
			return fragmentStack.lastElement();
		}
		else
		{
			return this;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
