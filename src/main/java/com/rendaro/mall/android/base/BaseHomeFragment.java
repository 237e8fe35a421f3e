package com.rendaro.mall.android.base;

/**
 *
 *     这个类是家的所有fragment的父类
 *         一些特定的功能在这里写   这个fragment只能被有底部主菜单栏的activity使用
 *         目前有两个有底部菜单的加载:MainActivity   HomeActivity(新 的主页)
 *
 *
 */
public abstract class BaseHomeFragment extends BaseFragmentV4 implements OnBackPressedListener {


}
