/*
 * Fragment base that routes the view lifecycle through three hooks and sends every bound click to
 * widgetClick, because the fragment itself is the OnClickListener that AnnotateUtil attaches.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: the subclass inflates its root in inflaterView, then the @BindView fields are
 * bound on that root and initData and initWidget run.
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

    /**
     * Must return the fragment's root view; a null root leaves the fields unbound, since
     * initBindView returns early, yet initData and initWidget still run.
     */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, view);
        initData();
        initWidget(view);
        return view;
    }

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Starts the target without finishing the current page and without extras.
     */
    public void showActivity(Activity aty, Class<?> cls) {
        Intent it = new Intent();
        it.setClass(aty, cls);
        aty.startActivity(it);
    }
}
