/*
 * Controls which Fragment fills one container view, in one of two modes chosen by setBindShow. In
 * show/hide mode, one cached instance per class is added once and then shown while the current one
 * is hidden. In replace mode, fragments are swapped with replace and pushed on the back stack
 * under their class name, and showing a class already on the stack pops back to it. Instances are
 * shared through fmtMap by createFragment and getFragment, and currentFragment tracks the visible
 * one; it is cast to BaseFragment, so every shown class must extend it. onDestroy empties the back
 * stack and all cached state.
 */
package com.syrifen.liblibrary.helper;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syrifen.liblibrary.ui.fmt.BaseFragment;
import com.syrifen.liblibrary.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment 管理
 *
 */

public class FragmentHelper
{
    /***
     * 转换的方式
     */
    @IntDef({AnimType.DEFULT, AnimType.TOP_IN, AnimType.TOP_OUT, AnimType.BOTTOM_IN, AnimType.BOTTOM_OUT, AnimType.NONE, AnimType.MAIN_ANIM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType
    {
        // Source-only int constants checked by @IntDef; setAnim ignores them, so no value changes
        // a transaction.
        int TOP_IN = 1;

        int TOP_OUT = 2;

        int BOTTOM_IN = 3;

        int BOTTOM_OUT = 4;

        int NONE = 5;  //fragment不需要进行任何动画操作

        int MAIN_ANIM = 6;

        int DEFULT = 7;
    }

    /**
     * Filled by addFragment without duplicates and emptied by onDestroy; showing a fragment does
     * not consult it.
     */
    private List<Class<? extends Fragment>> fmtClass = new ArrayList<>();
    /**
     * One instance per class. getFragment and createFragment share it, so a fragment fetched early
     * is the same object shown later.
     */
    private Map<Class<? extends Fragment>, Fragment> fmtMap = new HashMap<>();

    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    @IdRes
    private int idRs;

    /**
     * Defaults to false, so replace mode applies unless setBindShow(true) is called before
     * showing.
     */
    private boolean isBindShow;//是否以绑定隐藏的方式实现 否的话，采用replace并加入返回栈的方式

    public FragmentHelper(FragmentManager fragmentManager, @IdRes int idRs)
    {
        this.fragmentManager = fragmentManager;
        this.idRs = idRs;
    }

    public void onPostResume()
    {

    }

    public void onSaveInstanceState(Bundle outState)
    {

    }

    /**
     * 添加fragment类型
     */
    public void addFragment(Class<? extends Fragment> cls)
    {
        if (fmtClass.contains(cls))
            return;
        fmtClass.add(cls);
    }

    public void setBindShow(boolean bindShow)
    {
        isBindShow = bindShow;
    }

    public void showFragment(Class<? extends Fragment> cls)
    {
        showFragment(cls, null);
    }

    public void showFragment(Class<? extends Fragment> cls, Bundle data)
    {
        showFragment(cls, data, AnimType.NONE);
    }

    public void showFragment(Class<? extends Fragment> cls, int anim)
    {
        showFragment(cls, null, anim);
    }

    /**
     * 显示fragment
     *
     * @param fmt  需要显示的fragment
     * @param data 设置给fragment的数据
     */
    public void showFragment(Fragment fmt, Bundle data)
    {
        if (fmt == null)
        {
            return;
        }
        if (data != null)
        {
            fmt.setArguments(data);
        }
        if (isBindShow)
            switchFragment(fmt, data).commitAllowingStateLoss();
        currentFragment = (BaseFragment) fmt;
    }

    /**
     * 显示fragment
     *
     * @param cls  需要显示的fragment
     * @param data 设置给fragment的数据
     */
    public void showFragment(Class<? extends Fragment> cls, Bundle data, int anim)
    {
        // 检查当前fragment是否重复
        if (currentFragment != null)
        {
            // Compares exact classes, so showing the visible class again does nothing, even with
            // new data.
            if (cls == currentFragment.getClass())
            {
                return;
            }
        }

        Fragment nFragment = createFragment(cls, data, isBindShow);
        // Null when cls could not be instantiated; nothing is shown then.
        if (nFragment == null)
        {
            return;
        }

        if (isBindShow)
        {
            switchFragment(nFragment, data).commitAllowingStateLoss();
        } else
        {
            // With stack names [A, B], showing A calls popBackStack("A", 0), which removes B but
            // keeps A's entry because the flag is 0, not inclusive.
            boolean popbackstack = hasFragmentExistsInStack(cls);
            String tag = getFragmentTag(cls);
            // A fragment the manager already holds as added commits nothing, yet it still becomes
            // currentFragment below.
            if (!nFragment.isAdded())
            {
                if (popbackstack)
                {
                    LogUtils.d("popbackstack " + cls);
                    fragmentManager.popBackStack(tag, 0);
                } else
                {
                    LogUtils.d("new fragment " + cls);
                    showNewFragment(idRs, tag, nFragment, anim);
                }
            }
        }
        currentFragment = (BaseFragment) nFragment;
    }

    /**
     * 分离fragment
     *
     * @param fragment 需要分离的fragment
     */
    private void detachFragment(Fragment fragment)
    {
        if (fragment == null)
        {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.detach(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换fragment
     *
     * @param nFragment 需要显示的fragment
     * @param data      设置给fragment的数据
     */
    private FragmentTransaction switchFragment(Fragment nFragment, Bundle data)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the first show, the fragment is added under a tag made from its identity hash. On
        // later shows, the already added instance is just shown again while the current one is
        // hidden.
        if (!nFragment.isAdded())
        {
            // 1. 当前离显示的fragment(currentFragment)
            // 2. 新fragment (nFragment)
            if (currentFragment != null)
            {
                transaction.hide(currentFragment);
            }
            transaction.add(idRs, nFragment, String.valueOf(nFragment.hashCode()));
        } else
        {
            transaction.hide(currentFragment).show(nFragment);
        }
        if (data != null)
        {
            nFragment.setArguments(data);
        }
        // currentFragment is updated before the caller commits, so a failed commit leaves this
        // field ahead of the screen.
        currentFragment = (BaseFragment) nFragment;
        return transaction;
    }

    private FragmentTransaction setAnim(FragmentTransaction transaction, int anim)
    {
        return transaction;
    }

    /**
     * 显示新开的fragment
     *
     * @param fid   fragmentid
     * @param tag   fragment的tag
     * @param fmt   新显示的fragment
     */
    private void showNewFragment(int fid, String tag, Fragment fmt, int anim)
    {
        if (currentFragment != null)
        {
            if (fmt == currentFragment)
            {
                return;
            }
        }
        // commitAllowingStateLoss lets the swap go through after the state is saved, at the cost
        // of losing it if the activity is restored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction = setAnim(transaction, anim);
        transaction.replace(fid, fmt, tag);
        // The back stack entry name equals the class-name tag, which is what
        // hasFragmentExistsInStack and popBackStack match on.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 创建fragment
     *
     * @param cls  需要创建的Fragment类型
     * @param data 传给创建的Fragment的数据
     * @return Fragment
     */
    @SuppressWarnings("rawtypes")
    private Fragment createFragment(Class<? extends Fragment> cls, Bundle data, boolean bindShow)
    {
        Fragment instantiate = null;
        if (bindShow)
        {
            try
            {
                // newInstance needs an accessible no-arg constructor; if it fails, the exception
                // is printed and null is returned.
                if (fmtMap.containsKey(cls))
                {
                    return fmtMap.get(cls);
                }
                instantiate = cls.newInstance();
                fmtMap.put(cls, instantiate);
                return instantiate;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // The manager is checked first, so a fragment still on the back stack is reused. New
            // data is merged into its arguments only if it already has some.
            String tag = getFragmentTag(cls);
            instantiate = fragmentManager.findFragmentByTag(tag);
            // 2. 设置传递参数
            if (data == null)
            {
                data = new Bundle();
            }
            //原先添加过
            if (instantiate != null)
            {
                if (instantiate.getArguments() != null)
                {
                    instantiate.getArguments().putAll(data);
                }
                return instantiate;
            }
            // 3. 创建Fragment
            try
            {
                // An instance that is cached but not in the manager gets its arguments replaced,
                // never merged.
                if (fmtMap.containsKey(cls))
                {
                    instantiate = fmtMap.get(cls);
                    instantiate.setArguments(data);
                    return instantiate;
                }

                instantiate = cls.newInstance();
                instantiate.setArguments(data);
                fmtMap.put(cls, instantiate);
                return instantiate;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instantiate;
    }

    /**
     * 检查fragment是否复返回栈重复
     *
     * @param cls 需要检查的Fragment类型
     * @return boolean true：fragment存栈，false：不在栈中
     */
    private boolean hasFragmentExistsInStack(Class<? extends Fragment> cls)
    {
        // Linear scan over back stack entry names, which here are the class-name tags given to
        // addToBackStack.
        int entryCount = fragmentManager.getBackStackEntryCount();
        String fgTag = getFragmentTag(cls);
        for (int i = 0; i < entryCount; i++)
        {
            String flag = fragmentManager.getBackStackEntryAt(i).getName();
            if (flag.equals(fgTag))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取Fragment的TAG
     *
     * @param cls 需要创建的Fragment类型
     * @return String
     */
    @SuppressWarnings("rawtypes")
    private String getFragmentTag(Class<? extends Fragment> cls)
    {
        // A null class maps to a null tag.
        if (cls == null)
        {
            return null;
        }
        return cls.getName();
    }

    /**
     * Returns the cached instance, or creates and caches one without arguments. The cast is
     * unchecked, and null is returned if instantiation fails.
     */
    public <T extends Fragment> T getFragment(Class<T> cls)
    {
        if (fmtMap.containsKey(cls))
        {
            return (T) fmtMap.get(cls);
        } else
        {
            Fragment newInstance = null;
            try
            {
                newInstance = cls.newInstance();
                fmtMap.put(cls, newInstance);
                return (T) newInstance;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Null before the first show and after onDestroy.
     */
    public BaseFragment getCurrentFragment()
    {
        return currentFragment;
    }

    public void onDestroy()
    {
        try
        {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Exceptions, such as
            // popping after the state is saved, are swallowed so the caches are still cleared.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e)
        {
        } finally
        {
            // 销毁所有FMT，并且重置FMT初始化状态
            fmtClass.clear();
            fmtMap.clear();
            currentFragment = null;
        }
    }
}
